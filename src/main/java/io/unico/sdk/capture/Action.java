/*
 * Declares one action with no arguments, run through perform.
 */
package io.unico.sdk.capture;

public interface Action {
    void perform();
}
