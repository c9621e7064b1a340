/*
 * Generic single-method mapping from an input of type P to a result of type R.
 */
package io.unico.sdk.capture;

public interface Transformer<P, R> {
    R transform(P input);
}
