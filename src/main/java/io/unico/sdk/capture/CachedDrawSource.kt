/*
 * Forwards each fetch call to the wrapped DrawSource and returns its result without storing it.
 */
package io.unico.sdk.capture

class CachedDrawSource(private val draw: DrawSource) {

    suspend fun fetch(): DrawResult = draw.fetch()
}
