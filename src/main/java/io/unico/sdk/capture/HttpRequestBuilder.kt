package io.unico.sdk.capture

/** Builds a request step by step; execute sends it and gives the response read as the given type. */
interface HttpRequestBuilder {
    fun method(method: HttpMethod): HttpRequestBuilder

    fun url(url: String): HttpRequestBuilder

    fun path(path: String): HttpRequestBuilder

    fun body(body: Map<String, Any?>): HttpRequestBuilder

    suspend fun <T> execute(type: Class<T>): ApiResult<T>
}
