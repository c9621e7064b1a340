/*
 * Declares a receiver with an isReady check and an accept method taking a long.
 */
package io.unico.sdk.capture;

public interface LongReceiver {
    boolean isReady();

    void accept(long value);
}
