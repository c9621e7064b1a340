/*
 * A generic interface with type parameters P and R and no methods.
 */
package io.unico.sdk.capture;

public interface Converter<P, R> {
}
