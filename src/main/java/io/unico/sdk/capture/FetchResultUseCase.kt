/*
 * Wraps a ResultSource so that execute returns whatever its fetch produces.
 */
package io.unico.sdk.capture

class FetchResultUseCase(
    private val backgroundButton: ResultSource
) : ResultUseCase<SourceFetchResult> {

    override fun execute(): SourceFetchResult {
        return backgroundButton.fetch()
    }
}
