/*
 * Fetches capture data for a session from the remote data source and runs a successful response
 * through the mapper, so callers receive CaptureData inside the same ApiResult success-or-failure
 * shape.
 */
package io.unico.sdk.capture

class CaptureRepositoryImpl(
    private val remoteDataSource: CaptureRemoteDataSource,
    private val responseMapper: CaptureResponseMapper,
) : CaptureRepository {

    override suspend fun fetchCaptureData(
        unicoSessionId: String,
        supplierType: SupplierType,
        flowInfoIds: List<String>,
        sandbox: String,
        workflowId: String,
    ): ApiResult<CaptureData> {
        // All five arguments are forwarded unchanged; this method adds no validation or defaults
        // of its own.
        val result = remoteDataSource.fetch(unicoSessionId, supplierType, flowInfoIds, sandbox, workflowId)
        // Maps the remote response on success and passes the error through unchanged otherwise.
        return when (result) {
            is ApiResult.Success -> ApiResult.Success(responseMapper.map(result.value))
            is ApiResult.Failure -> ApiResult.Failure(result.error)
        }
    }
}
