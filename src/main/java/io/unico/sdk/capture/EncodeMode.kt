package io.unico.sdk.capture

/** How an EncodeRequest's value is encoded. */
enum class EncodeMode {
    STANDARD,
    ALTERNATE
}
