package io.unico.sdk.capture

/** The HTTP method of a request (RemoteDataSourceImpl, HttpNetworkClient). */
enum class HttpMethod {
    POST,
    PUT,
    PATCH;

    /** The method's name as HttpURLConnection.setRequestMethod takes it. */
    fun methodName(): String = name
}
