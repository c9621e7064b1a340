package io.unico.sdk.capture

/** Makes the overlay that CaptureController hands to the CaptureScreen. */
interface OverlayFactory {
    companion object {
        fun create(shape: Any, color: Int, message: String): CaptureOverlay = CaptureOverlay(shape, color, message)
    }
}
