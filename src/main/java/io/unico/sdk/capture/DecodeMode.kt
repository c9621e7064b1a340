package io.unico.sdk.capture

/** How a [DecryptRequest] is decoded. */
enum class DecodeMode {
    COMPONENT_NAME
}
