/*
 * Single-method contract that reports whether something is active.
 */
package io.unico.sdk.capture;

public interface getColorTextMessage {
    boolean isActive();
}
