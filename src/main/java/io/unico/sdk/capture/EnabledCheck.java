/*
 * Contract with one method that reports whether something is currently enabled.
 */
package io.unico.sdk.capture;

public interface EnabledCheck {
    boolean isEnabled();
}
