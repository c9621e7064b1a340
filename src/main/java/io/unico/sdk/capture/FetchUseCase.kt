/*
 * Passes the documentation, document id and server URL unchanged to the remote data source and
 * returns its CallResult.
 */
package io.unico.sdk.capture

class FetchUseCase(private val repository: DocumentRemoteDataSource) {

    suspend fun fetch(
        documentation: String?, documentId: String?, idvcServerUrl: String?
    ): CallResult<FetchResponse> {
        return repository.fetch(documentation, documentId, idvcServerUrl)
    }
}
