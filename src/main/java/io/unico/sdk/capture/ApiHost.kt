package io.unico.sdk.capture

/** The host a [HostRequestBuilder] request goes to. */
enum class ApiHost {
    DEFAULT,
}
