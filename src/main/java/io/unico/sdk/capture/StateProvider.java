/*
 * Single-method supplier whose provide call returns an untyped Object.
 */
package io.unico.sdk.capture;

public interface StateProvider {
    Object provide();
}
