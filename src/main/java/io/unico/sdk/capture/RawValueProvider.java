/*
 * Extends the raw ValueProvider, so provide returns an untyped Object.
 */
package io.unico.sdk.capture;

public interface RawValueProvider extends ValueProvider {}
