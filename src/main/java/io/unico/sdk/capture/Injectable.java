/*
 * Declares one callback with no arguments and no return value.
 */
package io.unico.sdk.capture;

public interface Injectable {
    void inject();
}
