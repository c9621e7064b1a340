package io.unico.sdk.capture

/** Executes an HTTP request and gives its response read as [T], or the network error (HttpNetworkClient). */
interface NetworkClient {
    suspend fun <T> execute(request: HttpRequest): NetworkResult<T>
}
