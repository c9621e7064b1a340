/*
 * Single-method contract reporting whether some work has been cancelled.
 */
package io.unico.sdk.capture;

public interface CancelChecker {
    boolean isCancelled();
}
