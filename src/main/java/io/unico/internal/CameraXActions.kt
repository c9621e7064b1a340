package io.unico.internal

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture

/** The actions that CameraXEnvironment runs through runCameraAction. */

/** Sends the camera's frames to the environment's frame recorder. */
internal fun startAnalysisAction(environment: CameraXEnvironment) {
    environment.analysis?.setAnalyzer(
        environment.executor,
        environment.FrameAnalyzer(environment.lazyDetector.value)
    )
}

/** Stops sending frames. */
internal fun stopAnalysisAction(environment: CameraXEnvironment) {
    environment.analysis?.clearAnalyzer()
}

/** Ends the running recording. */
internal fun stateChangedAction(environment: CameraXEnvironment) {
    environment.listener?.stop()
    environment.listener = null
    environment.licenseManager().set(false)
}

/**
 * Binds the preview (into [view]) and the frame analysis to the front camera for the environment's lifecycle,
 * on the main thread, once the camera provider ([future]) is ready; the frames go to the recorder from then on.
 */
internal fun onCameraReadyAction(
    environment: CameraXEnvironment,
    view: PreviewView,
    future: ListenableFuture<ProcessCameraProvider>
): () -> Unit = {
    val provider = future.get()
    ContextCompat.getMainExecutor(view.context).execute {
        try {
            bindCamera(environment, view, provider)
        } catch (e: Exception) {
            environment.onError(e)
        }
    }
}

private fun bindCamera(environment: CameraXEnvironment, view: PreviewView, provider: ProcessCameraProvider) {
    val preview = Preview.Builder().build().also { it.setSurfaceProvider(view.surfaceProvider) }
    val analysis = ImageAnalysis.Builder()
        .setTargetResolution(environment.getCameraSetup().getResolution())
        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
        .build()
    provider.unbindAll()
    provider.bindToLifecycle(
        environment.lifecycleOwner,
        CameraSelector.DEFAULT_FRONT_CAMERA,
        preview,
        analysis
    )
    environment.analysis = analysis
    startAnalysisAction(environment)
}
