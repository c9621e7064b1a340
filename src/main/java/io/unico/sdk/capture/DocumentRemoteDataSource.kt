package io.unico.sdk.capture

/** The remote data source that FetchUseCase fetches a document's response from. */
interface DocumentRemoteDataSource {
    suspend fun fetch(documentation: String?, documentId: String?, idvcServerUrl: String?): CallResult<FetchResponse>
}
