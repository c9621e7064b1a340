package io.unico.sdk.capture

/** Captures a face and calls back with the result; JalleLorFaceCapture does it through the JalleLor SDK. */
interface FaceCapture {
    fun capture(callback: (CaptureResult<Any?>) -> Unit)
}
