/*
 * Generic function from one input of type P to a result of type R.
 */
package io.unico.sdk.capture;

public interface Mapper<P, R> {
    R map(P input);
}
