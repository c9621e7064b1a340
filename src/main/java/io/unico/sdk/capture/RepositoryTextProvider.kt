/*
 * Fetches text by delegating straight to a TextRepository, passing its result and exceptions
 * through.
 */
package io.unico.sdk.capture

class RepositoryTextProvider(
    private val source: TextRepository
) : TextProvider {

    override suspend fun fetchText(): String {
        return source.fetch()
    }
}
