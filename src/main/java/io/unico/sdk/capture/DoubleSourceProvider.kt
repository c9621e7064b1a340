/*
 * Exposes a DoubleSource as a ValueProvider, passing each nullable read straight through without
 * change.
 */
package io.unico.sdk.capture

class DoubleSourceProvider(private val source: DoubleSource) : ValueProvider<Double?> {

    override fun provide(): Double? = readValue()

    private fun readValue(): Double? = source.read()
}
