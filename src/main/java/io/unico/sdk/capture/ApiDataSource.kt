package io.unico.sdk.capture

/** Submits a request to the API ([ApiDataSourceImpl]). */
interface ApiDataSource {
    suspend fun submit(request: SubmitRequest): ApiResult<SubmitResponse>
}
