/*
 * A generic marker interface with no members for implementers to supply.
 */
package io.unico.sdk.capture;

public interface Maybe<T> {
}
