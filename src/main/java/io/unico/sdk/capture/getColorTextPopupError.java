/*
 * Maps a getProjectNumber to a getHostInfo through one resolve call.
 */
package io.unico.sdk.capture;

public interface getColorTextPopupError {
    getHostInfo resolve(getProjectNumber number);
}
