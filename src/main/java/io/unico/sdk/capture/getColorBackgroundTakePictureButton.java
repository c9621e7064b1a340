/*
 * Single-getter contract that supplies an obtainStyledAttributes value.
 */
package io.unico.sdk.capture;

public interface getColorBackgroundTakePictureButton {
    obtainStyledAttributes getAttributes();
}
