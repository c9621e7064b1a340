package io.unico.sdk.capture

/** Called with the error that a validation step found. */
interface ErrorListener {
    fun onError(error: CaptureError)
}
