package io.unico.sdk.capture

/** How a [HostRequestBuilder] writes a request body. */
enum class BodyFormat {
    DEFAULT,
}
