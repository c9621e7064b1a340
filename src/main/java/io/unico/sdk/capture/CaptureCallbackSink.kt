package io.unico.sdk.capture

/** What CaptureController reports a capture to: the result, or the CaptureError it failed with. */
interface CaptureCallbackSink {
    fun onSuccess(result: String)

    fun onError(error: CaptureError)
}
