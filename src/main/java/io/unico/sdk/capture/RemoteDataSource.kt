/*
 * Suspending fetch that turns request parameters into an ApiResult-wrapped remote response.
 */
package io.unico.sdk.capture

interface RemoteDataSource {
    suspend fun fetch(params: RequestParams): ApiResult<RemoteResponse>
}
