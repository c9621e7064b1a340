/*
 * Generic factory whose create method returns a value of type R.
 */
package io.unico.sdk.capture;

public interface ValueFactory<R> {
    R create();
}
