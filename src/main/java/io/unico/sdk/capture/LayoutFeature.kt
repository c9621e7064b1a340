/*
 * Implements LayoutContract around a LayoutProvider passed in at construction.
 */
package io.unico.sdk.capture

class LayoutFeature(private val provider: LayoutProvider): LayoutContract
