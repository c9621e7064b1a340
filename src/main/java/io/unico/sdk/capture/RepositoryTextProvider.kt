package io.unico.sdk.capture

class RepositoryTextProvider(
    private val source: TextRepository
) : TextProvider {

    override suspend fun provide(): String {
        return source.fetch()
    }
}
