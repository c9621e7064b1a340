/*
 * Declares a marker interface with two type parameters and no members.
 */
package io.unico.sdk.capture;

public interface Validator<P, R> {
}
