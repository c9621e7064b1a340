/*
 * Adapts a ResultSource to LoadingResultProvider by suspending on its fetchResult.
 */
package io.unico.sdk.capture

class SourceResultProvider(
    private val source: ResultSource
) : LoadingResultProvider {
    override suspend fun loadResult(): SourceResult {
        return source.fetchResult()
    }
}
