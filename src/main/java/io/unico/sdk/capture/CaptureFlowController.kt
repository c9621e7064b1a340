package io.unico.sdk.capture

import io.unico.liveness.dorothy.presentation.DorothyActivity

/**
 * The capture flow that DorothyActivity hosts: [startCapture] starts the capture; after the try-again screen
 * (ShowTryAgainCoroutine) the flow starts it again.
 */
internal class CaptureFlowController(
    private val dorothyActivity: DorothyActivity,
    private val startCapture: () -> Unit,
) {
    fun restartCapture() = startCapture()

    companion object {
        @JvmStatic
        fun getDorothyActivity(flow: CaptureFlowController): DorothyActivity = flow.dorothyActivity
    }
}
