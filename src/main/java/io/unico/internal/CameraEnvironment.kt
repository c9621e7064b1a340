package io.unico.internal

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.Image
import android.util.Size
import io.unico.liveness.sdk.core.ErrorHandler
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.exceptions.OzException
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A liveness session's camera: shows the preview, hands each analysed frame to its [frameListener] and records the
 * action videos (onFileReady starts a recording into a file, onStateChanged ends it). CameraXEnvironment is the
 * CameraX one.
 */
internal abstract class CameraEnvironment(
    protected val frameListener: Listener,
    val tags: AdditionalTags,
) : ErrorHandler {

    /** Receives the camera's analysed frames. */
    fun interface Listener {
        fun onFrameProcessed(image: Image)
    }

    /** Set while a recording runs. */
    private val recording = AtomicBoolean(false)

    abstract fun getCameraSetup(): CameraSetup

    abstract fun showPreview(holder: CameraViewHolder, context: Context)

    abstract fun startAnalysis()

    abstract fun stopAnalysis()

    /** Starts recording into [file]. */
    abstract fun onFileReady(file: File)

    /** Ends the running recording ([hashStateS]: the event it ends on). */
    abstract fun onStateChanged(hashStateZ: Boolean, hashStateS: String)

    /** The recording flag: true while a recording runs. */
    fun licenseManager(): AtomicBoolean = recording

    /** Ends the recording if one runs and stops the frame analysis. */
    open fun release() {
        if (recording.get()) {
            onStateChanged(false, RELEASE_EVENT)
        }
        stopAnalysis()
    }

    /**
     * Runs a camera [action]. A failure of a [critical] one (opening the camera, starting or ending a recording)
     * goes to the error handler; others are logged.
     */
    protected fun runCameraAction(critical: Boolean, action: () -> Unit) {
        try {
            action()
        } catch (e: Exception) {
            if (critical) onError(e) else OzLivenessSDK.logger.logError(e.message)
        }
    }

    /** The front camera (else the first one), the largest frame size up to 1280x720 and its sensor orientation. */
    @Throws(OzException::class)
    protected fun getCameraInfo(context: Context): CameraSetup {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val ids = manager.cameraIdList
        val cameraId = ids.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) ==
                CameraCharacteristics.LENS_FACING_FRONT
        } ?: ids.firstOrNull() ?: throw OzException("No camera on this device")
        val characteristics = manager.getCameraCharacteristics(cameraId)
        val orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        val size = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.getOutputSizes(ImageFormat.YUV_420_888)
            ?.filter { it.width <= MAX_WIDTH && it.height <= MAX_HEIGHT }
            ?.maxByOrNull { it.width * it.height }
            ?: Size(DEFAULT_WIDTH, DEFAULT_HEIGHT)
        return CameraSetup(cameraId, size, CameraSetup.SensorInfo(orientation))
    }

    private companion object {
        const val RELEASE_EVENT = "release"
        const val MAX_WIDTH = 1280
        const val MAX_HEIGHT = 720
        const val DEFAULT_WIDTH = 640
        const val DEFAULT_HEIGHT = 480
    }
}
