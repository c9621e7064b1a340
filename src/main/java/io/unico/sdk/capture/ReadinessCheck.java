/*
 * Contract with one method that reports whether something is ready.
 */
package io.unico.sdk.capture;

public interface ReadinessCheck {
    boolean isReady();
}
