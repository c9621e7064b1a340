package io.unico.sdk.capture

class SourceResultProvider(
    private val source: ResultSource
) : ResultProvider {
    override suspend fun loadResult(): SourceResult {
        return source.fetchResult()
    }
}
