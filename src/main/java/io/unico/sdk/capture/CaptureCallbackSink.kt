package io.unico.sdk.capture

/** What CaptureController reports a capture to: the result, or the CaptureErrorType it failed with. */
interface CaptureCallbackSink {
    fun onSuccess(result: String)

    fun onError(error: CaptureErrorType)
}
