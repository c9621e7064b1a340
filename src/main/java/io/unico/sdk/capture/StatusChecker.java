/*
 * Single-method check reporting whether something is complete.
 */
package io.unico.sdk.capture;

public interface StatusChecker {
    boolean isComplete();
}
