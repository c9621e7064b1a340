/*
 * Declares no members; type parameter T only marks what it holds.
 */
package io.unico.sdk.capture;

public interface ItemSource<T> {
}
