package io.unico.sdk.capture

/** The HTTP method of a RequestSpec. */
enum class RequestMethod {
    POST
}
