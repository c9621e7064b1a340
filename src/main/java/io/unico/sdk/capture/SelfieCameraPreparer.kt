package io.unico.sdk.capture

/** Prepares the camera and takes the selfie for UnicoCheckCameraOpenerSelfie. */
interface SelfieCameraPreparer {
    fun capture(callback: (CameraCaptureResult) -> Unit)
}
