/*
 * Reads and writes a boolean visible flag through a getter and setter pair.
 */
package io.unico.sdk.capture;

public interface VisibilityController {
    boolean isVisible();

    void setVisible(boolean visible);
}
