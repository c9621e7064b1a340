/*
 * Narrows ValueSource to Double values and adds no members of its own.
 */
package io.unico.sdk.capture;

public interface DoubleSource extends ValueSource<Double> {
}
