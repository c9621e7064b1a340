/*
 * Final class declaring no members, so it cannot be subclassed.
 */
package io.unico.sdk.capture;

public final class Empty {
}
