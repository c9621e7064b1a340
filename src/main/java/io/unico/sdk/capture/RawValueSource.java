/*
 * Another raw ValueProvider, so its provide also returns an untyped Object.
 */
package io.unico.sdk.capture;

public interface RawValueSource extends ValueProvider {}
