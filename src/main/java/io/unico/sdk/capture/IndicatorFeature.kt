/*
 * Implements IndicatorContract around an IndicatorProvider passed in at construction.
 */
package io.unico.sdk.capture

class IndicatorFeature(
    private val provider : IndicatorProvider
): IndicatorContract
