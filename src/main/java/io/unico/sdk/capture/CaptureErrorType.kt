package io.unico.sdk.capture

/** How a CaptureController capture fails: the capture itself, or the request sending it. */
enum class CaptureErrorType {
    CaptureFailed,
    RequestFailed
}
