package io.unico.sdk.capture

/** The screen that CaptureController lays out, starts and reads the captured data from. */
interface CaptureScreen {
    fun setLayout(layout: Int)

    fun clear()

    fun showCamera()

    fun start(
        cameraType: Any,
        overlay: CaptureOverlay,
        duration: Long,
        animationSpec: Any,
        onCaptured: () -> Unit,
        onFailed: () -> Unit
    )

    fun capturedData(): String
}
