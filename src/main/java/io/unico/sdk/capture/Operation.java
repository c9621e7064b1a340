/*
 * A generic interface over types P and R, with no members.
 */
package io.unico.sdk.capture;

public interface Operation<P, R> {
}
