/*
 * Reads text from a TextReader for all of the text interfaces it implements, turning a null
 * result, an empty result or any exception into null.
 */
package io.unico.sdk.capture

class NonEmptyTextProvider(
    private val source: TextReader
) : TextSource, TextLookup, TextQuery,
    TextFetcher, LoadTextResolver,
    TextSupplier, TextAccess, TextOrigin,
    TextChannel {

    override suspend fun loadText(): String? {
        try {
            return source.read().takeIf { !it.isNullOrEmpty() }
        } catch (e: Exception) {
        }
        return null
    }
}
