/*
 * Looks up an Integer icon for a string identifier; it is boxed, so null is possible.
 */
package io.unico.sdk.capture;

public interface getDrawable {
    Integer resolveIcon(String identifier);
}
