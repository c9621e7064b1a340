package io.unico.sdk.capture

/** How a [CaptureRequest]'s observer is processed. */
enum class ProcessingMode {
    DEFAULT
}
