package io.unico.sdk.capture

/**
 * Keeps the repository and view passed in at construction, so request must be called from a
 * coroutine.
 */
class RequestPresenter(
    private val repository: RequestRepository,
    private val callback: RequestContract.View
) : RequestContract.Presenter {

    // Forwards the repository outcome to the view: data on success, the error otherwise.
    override suspend fun request(
        accessToken: String?,
        processId: String?,
        sdkLogger: String?
    ) {
        // The fetch is awaited before the view hears anything.
        when (val result = repository.fetch(accessToken, processId, sdkLogger)) {
            is RequestResult.Success -> {
                callback.onSuccess(
                    result.data()
                )
            }
            else -> {
                // Any result other than Success is cast to Failure here to reach its error.
                callback.onError((result as RequestResult.Failure).error)
            }
        }
    }
}
