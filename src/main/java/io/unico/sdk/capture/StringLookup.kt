/*
 * Passes each key unchanged to the wrapped StringSource and returns whatever it gives back.
 */
package io.unico.sdk.capture

internal class StringLookup(
    private val source: StringSource,
) {
    fun lookup(key: String) =
        source.lookup(key)
}
