package io.unico.sdk.capture

/** The HTTP method of a request (RemoteDataSourceImpl, HttpNetworkClient). */
enum class HttpMethod {
    POST,
    PUT,
    PATCH
}
