package io.unico.sdk.capture

/** The request builder that [ApiDataSourceImpl] is given: host, headers, path, option and body, then execute. */
interface HostRequestBuilder {
    fun withHost(host: ApiHost): HostRequestBuilder

    fun headers(headers: MutableMap<String, String>): HostRequestBuilder

    fun path(path: String): HostRequestBuilder

    fun option(option: String): HostRequestBuilder

    fun body(body: Any, format: BodyFormat): HostRequestBuilder

    suspend fun <T> execute(type: Class<T>): ApiResult<T>
}
