/*
 * Shows a CameraX preview and feeds camera frames to a recorder. showPreview swaps the visible
 * view to the PreviewView and waits for the CameraX provider on a private executor before binding.
 * The analysis, state and file callbacks each pass work through runCameraAction, and most of them
 * launch it in the given coroutine scope. One lazily built FrameRecorder receives frames from
 * FrameAnalyzer and writes the recording that onFileReady starts.
 */
package io.unico.internal

import android.annotation.SuppressLint
import android.content.Context
import android.media.Image
import android.view.View
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import io.unico.liveness.sdk.core.ErrorHandler
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.exceptions.OzException
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The Implementation of the [CameraEnvironment] that uses CameraX as the frame source.
 *
 * @constructor create a new CameraX environment.
 * @param analyses [CameraEnvironment.Listener] listener handed to the base environment and to the frame recorder.
 * @param errorHandler [ErrorHandler] handler that receives errors.
 * @param config [OzConfig] configuration for the SDK.
 *
 */
internal class CameraXEnvironment @Throws(OzException::class) constructor(
    context: Context,
    analyses: CameraEnvironment.Listener,
    private val errorHandler: ErrorHandler,
    tags: AdditionalTags,
    private val scope: CoroutineScope,
    private val config: OzConfig,
    private val swapUV: SwapUvMode,
    internal val lifecycleOwner: LifecycleOwner
) :
    CameraEnvironment(analyses, tags), ErrorHandler {

    /**
     * Holds the recording handle returned by startRecording in onFileReady. It stays null until a
     * file is ready.
     */
    internal var listener: FrameRecorder.Recording? = null
    /** The CameraX frame analysis use case, once the camera is bound. */
    internal var analysis: ImageAnalysis? = null
    /**
     * A single thread, so provider-ready callbacks queued by bindPreview run one at a time and in
     * order.
     */
    internal val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Computed once at construction. getCameraSetup returns this same object, so the recorder's
     * resolution and orientation come from one source.
     */
    private val defaults = getCameraInfo(context)

    override fun getCameraSetup(): CameraSetup = defaults

    /**
     * Built on first access and reused afterwards. Width and height are read from the camera setup
     * at that moment, and later accesses share the instance.
     */
    internal val lazyDetector = lazy {
        FrameRecorder(
            getCameraSetup().getResolution().width,
            getCameraSetup().getResolution().height,
            config,
            swapUV,
            false,
            analyses::onFrameProcessed
        )
    }

    /**
     * Returns before the camera is bound, because binding waits for the provider future.
     */
    override fun showPreview(holder: CameraViewHolder, context: Context) {
        val view: PreviewView = holder.previewView
        holder.textureView.visibility = View.GONE
        holder.previewView.visibility = View.VISIBLE
        view.bindPreview(context)
    }

    override fun startAnalysis() {
        // Launched in the scope, so startAnalysisAction runs asynchronously after runCameraAction
        // invokes start.
        fun start() = scope.launch { startAnalysisAction(this@CameraXEnvironment) }
        runCameraAction(false) { start() }
    }

    override fun onFileReady(file: File) {
        fun stop() {
            // The recorder is created here if it has not been yet. The returned recording is kept
            // in listener.
            listener = lazyDetector.value.startRecording(
                file,
                config.bitrate,
                getCameraSetup().getSensorInfo().getOrientation(),
                this@CameraXEnvironment
            )
            licenseManager().set(true)
        }
        runCameraAction(true) { stop() }
    }

    override fun onStateChanged(hashStateZ: Boolean, hashStateS: String) {
        fun onEvent() = scope.launch { stateChangedAction(this@CameraXEnvironment) }
        // The flag passed is the negation of hashStateZ; for example, false becomes true.
        runCameraAction(hashStateZ.not()) { onEvent() }
    }

    override fun stopAnalysis() {
        fun stop() = scope.launch { stopAnalysisAction(this@CameraXEnvironment) }
        runCameraAction(false) { stop() }
    }

    private fun PreviewView.bindPreview(context: Context) {
        val future = ProcessCameraProvider.getInstance(context)
        // When the future completes, the callback runs on executor rather than on the calling
        // thread.
        future.addListener(
            { onCameraProviderReady(this@CameraXEnvironment, this, future) },
            executor
        )
    }

    private fun onCameraProviderReady(
        connection: CameraXEnvironment,
        view: PreviewView,
        future: ListenableFuture<ProcessCameraProvider>
    ) {
        connection.runCameraAction(true, onCameraReadyAction(connection, view, future))
    }

    override fun onError(e: Throwable) = errorHandler.onError(e)

    @SuppressLint("UnsafeOptInUsageError")
    inner class FrameAnalyzer(private val detector: FrameRecorder) :
        ImageAnalysis.Analyzer {
        // Frames whose image is null are skipped, but the proxy is closed in every case. CameraX
        // needs each ImageProxy closed before it delivers the next frame to the analyzer.
        override fun analyze(proxy: ImageProxy) {
            val image: Image? = proxy.image
            if (image != null) {
                detector.addFrame(image)
            }
            proxy.close()
        }
    }
}
