package io.unico.sdk.capture

/** What SelfieCameraPreparer.capture gives back: the captured image, or the error code. */
sealed class CameraCaptureResult {

    class Captured(private val image: String) : CameraCaptureResult() {
        fun image(): String = image
    }

    class Failed(private val errorCode: Int) : CameraCaptureResult() {
        fun errorCode(): Int = errorCode
    }
}
