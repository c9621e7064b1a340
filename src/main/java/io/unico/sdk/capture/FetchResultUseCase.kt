package io.unico.sdk.capture

class FetchResultUseCase(
    private val backgroundButton: ResultSource
) : UseCase<FetchResult> {

    override fun execute(): FetchResult {
        return backgroundButton.fetch()
    }
}
