/*
 * Runs an Android Camera2 pipeline for a BaseCameraConnection. attachPreview starts a
 * HandlerThread, waits for the TextureView's SurfaceTexture and opens the camera. DeviceCallback
 * then builds a capture session whose outputs are the preview surface, the VideoEncoder input
 * surface and, in multi-output mode, a persistent MediaCodec surface. A repeating TEMPLATE_RECORD
 * request feeds those surfaces, and StartRecordingAction and StopRecordingAction, queued through
 * enqueue, either re-issue that request with or without the recorder target or start and stop a
 * VideoEncoder session. Camera callbacks and queued work share the mutable device, session,
 * recorder and surface fields, which release and closeCamera tear down. Log text, messages and
 * names come from decode routines in each companion object, and several private steps are routed
 * through the outer companion's dispatch.
 */
package io.unico.internal

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.Size
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.unico.liveness.sdk.core.ErrorHandler
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.exceptions.OzException
import java.io.File
import java.lang.reflect.Method
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import io.unico.sdk.capture.BlockMixer
import io.unico.sdk.capture.CharPermuter

/**
 * Implements ErrorHandler so it can pass itself to VideoEncoder.start as the error callback, and
 * onError forwards to the injected errorHandler. Constructor properties such as config and
 * compatibility are assigned before the property initializers below run. That matters because
 * cameraParameters calls usesSingleOutput while the object is still being built.
 */
class Camera2Connection(
    context: Context,
    listener: BaseCameraConnection.Listener,
    private val errorHandler: ErrorHandler,
    private val eventLog: EventLog,
    private val compatibility: CameraCompatibility,
    private val config: OzConfig,
    private val scope: CoroutineScope
) : BaseCameraConnection(listener, eventLog), ErrorHandler {

    /**
     * Recorder created and started by dispatch case 6 on the recorder path. StopRecordingAction
     * and release release it and set it back to null.
     */
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Handler bound to cameraThread's looper, set by openCameraThread. It is passed to openCamera,
     * createCaptureSession and setRepeatingRequest so camera callbacks run on that thread. It is
     * null before attachPreview and after quitCameraThread, and Camera2 then uses the calling
     * thread's looper.
     */
    private var cameraHandler: Handler? = null
    /**
     * DeviceCallback sets this to false in onOpened and to true in onClosed. While it is true,
     * startCaptureRequest logs and reports an error instead of building a request.
     */
    private var cameraClosed = false
    /**
     * Set by the session's onConfigured callback. StartRecordingAction's recorder path requires
     * it, while release only drops the reference without closing the session.
     */
    private var captureSession: CameraCaptureSession? = null
    /**
     * Session returned by VideoEncoder.start in startEncoder. StopRecordingAction stops it and
     * clears it inside a coroutine on scope.
     */
    private var encoderSession: VideoEncoder.Session? = null
    /**
     * Surface over the TextureView's SurfaceTexture, created in outputSurfaces.
     * startCaptureRequest dereferences it with !!, so a request can only be built after
     * outputSurfaces has run for the current session.
     */
    private var previewSurface: Surface? = null
    /**
     * Thread owning the looper behind cameraHandler. It exists between openCameraThread and
     * quitCameraThread.
     */
    private var cameraThread: HandlerThread? = null
    /**
     * Opened device, set in onOpened. It is nulled on disconnect, on error code 1, in closeCamera
     * and in release, each time after close is called on it.
     */
    private var cameraDevice: CameraDevice? = null

    /**
     * Computed once during construction, and parameters() returns this same instance from then on.
     * usesSingleOutput runs here, before cameraManager and the lazy fields below are initialized,
     * so the path it takes must not read them.
     */
    private val cameraParameters: CameraParameters = createParameters(context, usesSingleOutput())

    /**
     * Decode routines write their string into element 0 of a one-element array, so every decoded
     * value is read back from out[0] and interned. The service is looked up once and cast; if
     * getSystemService returns null or another type, the cast throws during construction.
     */
    private val cameraManager: CameraManager = run {
        val out = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 6 - KeyEvent.keyCodeFromString(""), out)
        context.getSystemService((out[0] as String).intern()) as CameraManager
    }

    /**
     * Created on first read of value by InputSurfaceFactory. That read happens in outputSurfaces
     * (multi-output mode), in startCaptureRequest with record set, or in dispatch case 6. Kotlin's
     * lazy(initializer) is synchronized by default, so concurrent first reads create a single
     * surface.
     */
    private val uploadingMedia: Lazy<Surface> = lazy(InputSurfaceFactory(this))

    /**
     * VideoEncoder sized to the configured video size, with decoded frames delivered to
     * listener::onFrame. Its input surface is an output of every session and a target of every
     * request, so the first camera session creates the encoder.
     */
    private val runningAnalysis: Lazy<VideoEncoder> = lazy {
        val size = parameters().videoSize()
        VideoEncoder(size.width, size.height, config, compatibility, true, listener::onFrame)
    }

    /**
     * Returns the instance built in the constructor; every camera id, size, orientation and fps
     * lookup in this class goes through here.
     */
    override fun parameters(): CameraParameters {
        val step = flowStep + 75
        flowTurn = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return cameraParameters
    }

    /**
     * Calls startCameraThread first so cameraHandler exists before openCamera passes it to
     * CameraManager. It then swaps the preview views so only the TextureView is shown, applies
     * aspect ratio and rotation, and arranges for openCamera to run once the SurfaceTexture is
     * ready.
     */
    override fun attachPreview(binding: PreviewBinding, context: Context) {
        startCameraThread()
        binding.previewView.visibility = View.GONE
        binding.textureView.visibility = View.VISIBLE
        // The preview size comes from CameraParameters.dispatch applied to parameters() and may be
        // null. When it is null the aspect ratio is left unchanged here, and outputSurfaces also
        // skips setting the buffer size.
        val previewSize = CameraParameters.dispatch(
            -1192282024, Process.getElapsedCpuTime().toInt(), arrayOf<Any?>(parameters()),
            SystemClock.uptimeMillis().toInt(), Thread.activeCount(), 1192282024, Process.myTid()
        ) as Size?
        if (previewSize != null) {
            val step = flowStep + 15
            flowTurn = step % 128
            // Height is passed before width, so a 1280x720 preview size calls setAspectRatio(720,
            // 1280).
            binding.textureView.setAspectRatio(previewSize.height, previewSize.width)
        }
        val textureView = binding.textureView
        // The rotation is read from the global OzLivenessSDK.config rather than the constructor's
        // config; a null setting leaves the view at 0 degrees.
        val previewRotation = OzLivenessSDK.config.previewRotation
        val rotation: Float
        if (previewRotation != null) {
            val step = flowStep + 119
            flowTurn = step % 128
            rotation = previewRotation.toFloat()
        } else {
            rotation = 0.0f
        }
        textureView.rotation = rotation
        // Only onSurfaceTextureAvailable does work; it opens the camera with the new texture, and
        // size changes and frame updates are ignored.
        val textureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                openCamera(texture)
            }

            // Returning true lets the TextureView release the SurfaceTexture itself after this
            // call; no camera teardown happens here.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture) = true
            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) = Unit
            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) = Unit
        }
        binding.textureView.surfaceTextureListener = textureListener
        // TextureView only calls onSurfaceTextureAvailable when the texture becomes available. If
        // it already is (for example, a view reused after layout), the listener is invoked by hand
        // so the camera still opens.
        val availableView = binding.textureView.takeIf { it.isAvailable }
        if (availableView != null) {
            val surfaceTexture = availableView.surfaceTexture
            if (surfaceTexture != null) {
                textureListener.onSurfaceTextureAvailable(
                    surfaceTexture,
                    binding.textureView.width,
                    binding.textureView.height
                )
            }
        }
    }

    /**
     * The queued block aborts captures first so pending requests stop before the device closes. It
     * then closes the device obtained through dispatch, clears cameraDevice and runs a second
     * dispatch on this, all in one queued step.
     */
    override fun closeCamera() {
        enqueue(false) {
            // abortCaptures discards pending and in-flight requests as fast as possible; with no
            // session yet the call is skipped.
            captureSession?.abortCaptures()
            val device = dispatch(
                Process.myUid(), Thread.currentThread().priority, 106965095, Thread.currentThread().priority,
                Runtime.getRuntime().totalMemory().toInt(), -106965092, arrayOf<Any?>(this)
            ) as CameraDevice?
            device?.close()
            cameraDevice = null
            dispatch(
                SystemClock.elapsedRealtime().toInt(), Random().nextInt(2111583126), 1993013738,
                Thread.activeCount(), Random().nextInt(1837180220), -1993013733, arrayOf<Any?>(this)
            )
        }
        val step = flowTurn + 91
        flowStep = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * The work runs as a queued StartRecordingAction. Validation failures, such as a missing or
     * read-only file, are thrown inside that action rather than from this call.
     */
    override fun startRecording(file: File) {
        enqueue(true, StartRecordingAction(this, file))
        val step = flowStep + 79
        flowTurn = step % 128
    }

    /**
     * Queues StopRecordingAction, which either stops the encoder session or drops the recorder
     * target and releases the MediaRecorder.
     */
    override fun stopRecording(analyze: Boolean, eventId: String) {
        val step = flowTurn + 105
        var next = step % 128
        flowStep = next
        var immediate = false
        val skip = if (step % 2 != 0) {
            23 / 0
            analyze
        } else {
            analyze
        }
        // The first argument to enqueue is true only when analyze is false.
        if (!skip) {
            next += 5
            flowTurn = next % 128
            immediate = true
        }
        enqueue(immediate, StopRecordingAction(this))
    }

    /**
     * Tear-down is queued and runs in order: the session reference is dropped, then the device is
     * closed, the recorder released, the persistent surface released and the preview surface
     * released.
     */
    override fun release() {
        enqueue(false) {
            captureSession = null
            // valueIfInitialized keeps release from building the persistent surface, and preparing
            // a throwaway recorder for it, only to release it at once.
            listOf<() -> Unit>(
                {
                    cameraDevice?.close()
                    cameraDevice = null
                },
                {
                    mediaRecorder?.release()
                    mediaRecorder = null
                },
                { valueIfInitialized(uploadingMedia)?.release() },
                {
                    previewSurface?.release()
                    previewSurface = null
                }
            ).forEach { it() }
        }
        val step = flowStep + 55
        flowTurn = step % 128
    }

    /**
     * Also serves as the ErrorHandler given to VideoEncoder.start, so encoder errors and this
     * class's own camera errors both reach errorHandler.
     */
    override fun onError(e: Throwable) {
        val step = flowTurn + 9
        flowStep = step % 128
        if (step % 2 != 0) {
            errorHandler.onError(e)
            throw NullPointerException()
        }
        errorHandler.onError(e)
        val next = flowStep + 83
        flowTurn = next % 128
    }

    /**
     * DeviceCallback keeps the texture so onOpened can build the session outputs from it.
     */
    private fun openCamera(texture: SurfaceTexture) {
        val callback = DeviceCallback(this, texture)
        // CameraManager.openCamera can throw CameraAccessException, IllegalArgumentException or
        // SecurityException. runCatching captures any of them and hands them to reportCameraError.
        // A normal return only means the open has started; the outcome arrives later on
        // DeviceCallback.
        val result = runCatching {
            cameraManager.openCamera(parameters().cameraId(), callback, cameraHandler)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            val step = flowTurn + 87
            flowStep = step % 128
            if (step % 2 != 0) {
                reportCameraError(error)
                throw NullPointerException()
            }
            reportCameraError(error)
        } else {
            val step = flowStep + 55
            flowTurn = step % 128
        }
    }

    /**
     * Builds and installs the repeating request. DeviceCallback calls it with record false once
     * the session is configured, StartRecordingAction calls it with record true, and
     * StopRecordingAction calls it with record false again to drop the recorder target.
     */
    private fun startCaptureRequest(session: CameraCaptureSession, record: Boolean = false) {
        val step = flowStep + 61
        flowTurn = step % 128
        // After onClosed has set cameraClosed, a request would target a closed device. Instead,
        // the camera id goes into a decoded message that is logged and reported as OzException
        // code 5.
        if (cameraClosed) {
            val prefixOut = arrayOfNulls<Any>(1)
            decodeXor("", 44381 - (ViewConfiguration.getPressedStateDuration() shr 16), prefixOut)
            val prefix = (prefixOut[0] as String).intern()
            val cameraId = parameters().cameraId()
            val suffixOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), TextUtils.lastIndexOf("", '0', 0, 0) + 8, suffixOut)
            val message = prefix + cameraId + (suffixOut[0] as String).intern()
            val tagOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), 12 - TextUtils.indexOf("", '0', 0), tagOut)
            eventLog.log((tagOut[0] as String).intern(), message)
            onError(OzException(5, message))
            return
        }
        runCatching {
            // TEMPLATE_RECORD is the Camera2 template for video recording, which favours a stable
            // frame rate. Every failure inside this block, including the !! below, is caught and
            // passed to reportCameraError.
            val builder = session.device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
            // Throws NullPointerException if outputSurfaces has not yet set previewSurface;
            // runCatching turns that into a reported camera error.
            builder.addTarget(previewSurface!!)
            // The first read of runningAnalysis.value constructs the VideoEncoder.
            builder.addTarget(runningAnalysis.value.inputSurface())
            if (record) {
                val next = flowTurn + 31
                flowStep = next % 128
                if (next % 2 != 0) {
                    builder.addTarget(uploadingMedia.value)
                    throw NullPointerException()
                }
                // Camera2 only accepts request targets that were outputs of the session.
                // outputSurfaces adds the persistent surface only when usesSingleOutput() is
                // false.
                builder.addTarget(uploadingMedia.value)
            }
            // A null range leaves auto-exposure on the device's default frame-rate range.
            val range = parameters().fpsRange()
            if (range != null) {
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range)
            }
            // setRepeatingRequest replaces any earlier repeating request on the session, so a
            // later call with record false stops feeding the recorder surface. No capture listener
            // is attached, and the handler keeps the work on the camera thread.
            session.setRepeatingRequest(builder.build(), null, cameraHandler)
        }.exceptionOrNull()?.let { reportCameraError(it) }
    }

    /**
     * Picks one decoded prefix for CameraAccessException, another for SecurityException and a
     * third for anything else. Each branch then appends the camera id, a decoded separator and the
     * exception's message. The result is reported as an OzException without the numeric code 5
     * used by startCaptureRequest and DeviceCallback.onError.
     */
    private fun reportCameraError(e: Throwable) {
        val message: String
        if (e is CameraAccessException) {
            val prefixOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), 32 - SystemClock.elapsedRealtime().compareTo(0L), prefixOut)
            val prefix = (prefixOut[0] as String).intern()
            val cameraId = parameters().cameraId()
            val separatorOut = arrayOfNulls<Any>(1)
            decodeBlocks(
                intArrayOf(-694165140, 1762260737),
                2 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                separatorOut
            )
            // Kotlin string concatenation writes a null e.message as the text "null" rather than
            // throwing.
            message = prefix + cameraId + (separatorOut[0] as String).intern() + e.message
        } else if (e is SecurityException) {
            val prefixOut = arrayOfNulls<Any>(1)
            decodeXor("", 54799 - TextUtils.indexOf("", "", 0), prefixOut)
            val prefix = (prefixOut[0] as String).intern()
            val cameraId = parameters().cameraId()
            val separatorOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(-694165140, 1762260737), (Process.myPid() shr 22) + 2, separatorOut)
            message = prefix + cameraId + (separatorOut[0] as String).intern() + e.message
        } else {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val prefixOut = arrayOfNulls<Any>(1)
            decodeXor(
                "",
                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 15990,
                prefixOut
            )
            val prefix = (prefixOut[0] as String).intern()
            val cameraId = parameters().cameraId()
            val separatorOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(-694165140, 1762260737), View.resolveSize(0, 0) + 2, separatorOut)
            message = prefix + cameraId + (separatorOut[0] as String).intern() + e.message
        }
        onError(OzException(message))
    }

    /**
     * MediaRecorder requires this call order: the source before the output format, the format
     * before the encoder, output file and video settings, and setInputSurface before prepare. The
     * orientation hint comes from the camera parameters and the frame rate is fixed at 30. The
     * recorder is returned unprepared, and each caller prepares it.
     */
    private fun createRecorder(surface: Surface, output: String): MediaRecorder {
        val recorder = MediaRecorder()
        recorder.setOrientationHint(parameters().orientation().degrees())
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        recorder.setOutputFile(output)
        val bitrate = config.bitrate
        // The bitrate is set only when positive; zero or a negative config value leaves the
        // recorder's own default.
        if (bitrate > 0) {
            val step = flowStep + 57
            flowTurn = step % 128
            if (step % 2 == 0) {
                recorder.setVideoEncodingBitRate(bitrate)
                throw NullPointerException()
            }
            recorder.setVideoEncodingBitRate(bitrate)
        }
        // The recording size matches the size given to the VideoEncoder, so both consumers receive
        // frames of the same dimensions.
        recorder.setVideoSize(parameters().videoSize().width, parameters().videoSize().height)
        recorder.setVideoFrameRate(30)
        recorder.setInputSurface(surface)
        return recorder
    }

    /**
     * Returns the outputs for createCaptureSession in a fixed order: the preview surface, the
     * encoder input surface, and then, in multi-output mode only, the persistent recorder surface.
     * It logs a decoded message first and records the preview surface for later requests and
     * release.
     */
    private fun outputSurfaces(texture: SurfaceTexture): List<Surface> {
        val tagOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 13 - TextUtils.getTrimmedLength(""), tagOut)
        val tag = (tagOut[0] as String).intern()
        val messageOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 22 - ExpandableListView.getPackedPositionType(0L), messageOut)
        eventLog.log(tag, (messageOut[0] as String).intern())
        val surfaces = ArrayList<Surface>()
        // For a SurfaceTexture output, Camera2 produces frames at the texture's default buffer
        // size. Setting it to the preview size picks the camera stream resolution; when the size
        // is null the texture keeps its current buffer size.
        val previewSize = CameraParameters.dispatch(
            -1192282024, Process.getElapsedCpuTime().toInt(), arrayOf<Any?>(parameters()),
            SystemClock.uptimeMillis().toInt(), Thread.activeCount(), 1192282024, Process.myTid()
        ) as Size?
        if (previewSize != null) {
            val step = flowTurn + 83
            flowStep = step % 128
            if (step % 2 != 0) {
                texture.setDefaultBufferSize(previewSize.width, previewSize.height)
                5 / 0
            } else {
                texture.setDefaultBufferSize(previewSize.width, previewSize.height)
            }
        }
        val surface = Surface(texture)
        // Kept so startCaptureRequest can target it and release can free it.
        previewSurface = surface
        surfaces.add(surface)
        // The encoder surface is always an output, which also forces creation of the VideoEncoder.
        surfaces.add(runningAnalysis.value.inputSurface())
        // When usesSingleOutput() is true, the session is configured without the persistent
        // recorder surface.
        if (!usesSingleOutput()) {
            surfaces.add(uploadingMedia.value)
            val step = flowStep + 1
            flowTurn = step % 128
        }
        return surfaces
    }

    /**
     * Starts an encoder session writing to the file with the configured bitrate and the camera's
     * orientation, and passes this as the ErrorHandler. The session is stored for
     * StopRecordingAction, and a decoded tag and message are logged after the start call returns.
     */
    private fun startEncoder(file: File) {
        val step = flowTurn + 57
        flowStep = step % 128
        encoderSession = runningAnalysis.value.start(
            file,
            config.bitrate,
            parameters().orientation().degrees(),
            this
        )
        val tagOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), (KeyEvent.getMaxKeyCode() shr 16) + 13, tagOut)
        val tag = (tagOut[0] as String).intern()
        val messageOut = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), ((Process.getThreadPriority(0) + 20) shr 6) + 29, messageOut)
        eventLog.log(tag, (messageOut[0] as String).intern())
        val next = flowStep + 55
        flowTurn = next % 128
    }

    /**
     * quitSafely lets messages already due on the looper finish and drops delayed ones; join then
     * blocks until the thread exits. Because join waits for the camera thread, this must not run
     * on that thread. Clearing both fields afterwards means later Camera2 calls get a null
     * handler.
     */
    private fun quitCameraThread() {
        val thread = cameraThread
        if (thread != null) {
            thread.quitSafely()
            val step = flowTurn + 67
            flowStep = step % 128
        }
        val joiningThread = cameraThread
        if (joiningThread != null) {
            val step = flowStep + 121
            flowTurn = step % 128
            if (step % 2 == 0) {
                joiningThread.join()
                50 / 0
            } else {
                joiningThread.join()
            }
        }
        cameraThread = null
        cameraHandler = null
    }

    /**
     * Routes through dispatch with this as the only argument.
     */
    private fun startCameraThread() {
        dispatch(
            Thread.currentThread().id.toInt(), Thread.currentThread().priority, 646772254, Process.myUid(),
            Runtime.getRuntime().freeMemory().toInt(), -646772253, arrayOf<Any?>(this)
        )
    }

    /**
     * Routes through dispatch with this and the target file.
     */
    private fun startRecorder(file: File) {
        dispatch(
            Random().nextInt(), SystemClock.uptimeMillis().toInt(), -145189160, Random().nextInt(),
            Runtime.getRuntime().maxMemory().toInt(), 145189166, arrayOf<Any?>(this, file)
        )
    }

    /**
     * The dispatch result is cast to Boolean, so the branch chosen must return a Boolean or the
     * cast throws.
     */
    private fun usesSingleOutput(): Boolean {
        return dispatch(
            Process.myUid(), Process.myUid(), 1030463692, Process.myUid(),
            Process.getElapsedCpuTime().toInt(), -1030463688, arrayOf<Any?>(this)
        ) as Boolean
    }

    /**
     * Serves as the initializer function of the uploadingMedia lazy; invoke creates the surface.
     */
    private class InputSurfaceFactory(private val owner: Camera2Connection) : () -> Surface {

        override fun invoke(): Surface {
            val step = flowStep + 47
            flowTurn = step % 128
            if (step % 2 == 0) {
                create()
                throw NullPointerException()
            }
            return create()
        }

        /**
         * Creates a persistent MediaCodec input surface and binds it once to a throwaway recorder,
         * so it is ready for the recorder built in dispatch case 6.
         */
        private fun create(): Surface {
            val step = flowStep + 85
            flowTurn = step % 128
            // StartRecordingAction and StopRecordingAction use this same dispatch call to choose
            // the encoder path. When it returns true, creating the recorder surface fails with
            // IllegalStateException.
            if (dispatch(
                    Random().nextInt(219233966), Thread.activeCount(), 908824503, Thread.currentThread().id.toInt(),
                    Runtime.getRuntime().maxMemory().toInt(), -908824501, arrayOf<Any?>(owner)
                ) as Boolean
            ) {
                throw IllegalStateException()
            }
            val next = flowStep + 21
            flowTurn = next % 128
            // A persistent input surface is not tied to one codec or recorder. The recorder
            // created here and the one created later by dispatch case 6 can both use it.
            val surface = MediaCodec.createPersistentInputSurface()
            val pathOut = arrayOfNulls<Any>(1)
            decodeShifted(
                "",
                Process.getGidForName("") + 126,
                SystemClock.elapsedRealtimeNanos().compareTo(0L) + 8,
                true,
                4 - (ViewConfiguration.getTapTimeout() shr 16),
                pathOut
            )
            // The persistent surface only becomes usable after a recorder has been prepared with it.
            val recorder = owner.createRecorder(surface, (pathOut[0] as String).intern())
            // The recorder is prepared only so the surface gets bound and configured, then
            // released at once. The persistent surface stays valid after the recorder is released,
            // and it is freed separately in Camera2Connection.release.
            recorder.prepare()
            recorder.release()
            val last = flowTurn + 109
            flowStep = last % 128
            return surface
        }

        /**
         * Each nested class keeps its own companion, so its counters and decode state are separate
         * from the outer companion's fields with the same names.
         */
        companion object {
            private var nameBytes: ByteArray? = null
            private var nameSeed = 0
            private var decodeStep = 0
            private var decodeTurn = 0
            /**
             * Every update stores a sum modulo 128, so both counters stay within 0..127.
             */
            private var flowStep = 0
            private var flowTurn = 0
            private var shiftKey = 0

            /**
             * The name table is set before the counters; methodName reads nameBytes when
             * MethodCache has no entry yet.
             */
            init {
                initNameTable()
                decodeStep = 0
                decodeTurn = 1
                flowStep = 0
                flowTurn = 1
                shiftKey = -1156253470
            }

            // Decodes an obfuscated string into out[0].
            private fun decodeShifted(
                text: String?,
                offset: Int,
                length: Int,
                reverse: Boolean,
                rotation: Int,
                out: Array<Any?>
            ) {
                val step = decodeTurn + 29
                decodeStep = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                // text must be non-null and hold at least length characters, since chars!! and
                // chars!![index] are read for every output position.
                val chars = text?.toCharArray()
                val state = ShiftDecodeState()
                var result = CharArray(length)
                state.index = 0
                // Each output character is the input character plus offset, then passed through a
                // reflective call together with shiftKey. Nothing else in the loop body changes
                // state.index, so the loop only advances through the second reflective call on
                // state.
                while (state.index < length) {
                    state.current = chars!![state.index]
                    result[state.index] = (offset + state.current.code).toChar()
                    val slot = state.index
                    val c = result[slot]
                    val key = shiftKey
                    result[slot] = try {
                        // The Method is looked up in MethodCache by its integer id and resolved on
                        // a miss; it is invoked as a static method with a null receiver.
                        var method = MethodCache.cached(-1712415145)
                        if (method == null) {
                            method = MethodCache.resolve(
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 3353,
                                (7556 - View.MeasureSpec.getMode(0)).toChar(),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 38,
                                -771108565, false, methodName(0, 1, 0),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, c.code, key) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps any exception thrown by the target in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // exception, and a bare lookup failure with no cause is rethrown
                        // unchanged.
                        throw e.cause ?: e
                    }
                    try {
                        var method = MethodCache.cached(7413036)
                        if (method == null) {
                            method = MethodCache.resolve(
                                3391 - KeyEvent.keyCodeFromString(""),
                                (Color.rgb(0, 0, 0) + 16777216).toChar(),
                                36 - (ViewConfiguration.getScrollBarSize() shr 8),
                                1268142672, false, methodName(0, 0, 0),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Rotates the result left by rotation places: for length 5 and rotation 2,
                // copy[0..1] move to result[3..4] and copy[2..4] move to result[0..2], so the
                // order abcde becomes cdeab.
                if (rotation > 0) {
                    val next = decodeStep + 55
                    decodeTurn = next % 128
                    state.rotation = rotation
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                    System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
                }
                // Writes the characters into a new array in reverse order. Here too only the
                // reflective call on state advances state.index.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = result[length - state.index - 1]
                        try {
                            var method = MethodCache.cached(7413036)
                            if (method == null) {
                                method = MethodCache.resolve(
                                    3391 - ExpandableListView.getPackedPositionGroup(0L),
                                    KeyEvent.normalizeMetaState(0).toChar(),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 36,
                                    1268142672, false, methodName(0, 0, 0),
                                    arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    result = reversed
                }
                out[0] = String(result)
            }

            // Builds the reflective method name from the name table.
            private fun methodName(count: Int, start: Byte, offset: Int): String {
                // Builds a byte array of 1 - 3*count bytes. It writes the running value, then
                // subtracts the next nameBytes entry and repeats. With count 0 the loop returns
                // after writing one byte, before the table is read.
                var position = 4 - offset * 4
                val tripled = count * 3
                var value = start * 3 + 118
                val table = nameBytes
                val bytes = ByteArray(1 - tripled)
                val last = 0 - tripled
                var index = -1
                if (table == null) {
                    position++
                    value = -value + last
                    index = -1
                }
                while (true) {
                    index++
                    bytes[index] = value.toByte()
                    if (index == last) {
                        // Masking with 0xff maps each byte to a character from 0 to 255, so
                        // negative bytes become characters 128 to 255.
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    val delta = table!![position]
                    position++
                    value = -delta + value
                }
            }

            /**
             * Resets the table and nameSeed, which the init block calls before anything in this
             * class can run methodName.
             */
            private fun initNameTable() {
                nameBytes = byteArrayOf()
                nameSeed = 119
            }
        }
    }

    private class StartRecordingAction(
        private val owner: Camera2Connection,
        private val file: File
    ) : () -> Unit {

        /**
         * Delegates to start; failures thrown there leave the queued work through enqueue.
         */
        override fun invoke() {
            val step = flowStep + 105
            flowTurn = step % 128
            start()
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Logs a decoded start message. It then requires the file to exist and be writable and
         * takes one of two paths. If the shared dispatch check is true it starts the encoder;
         * otherwise it installs a record request on the current session and starts the
         * MediaRecorder. Both paths set the recording flag and log.
         */
        private fun start() {
            val step = flowStep + 47
            flowTurn = step % 128
            val exists: Boolean
            if (step % 2 == 0) {
                val eventLog = owner.eventLog
                val tagOut = arrayOfNulls<Any>(1)
                decodeLong("", Process.getElapsedCpuTime().compareTo(0L), tagOut)
                val tag = (tagOut[0] as String).intern()
                val messageOut = arrayOfNulls<Any>(1)
                decodeLong("", -TextUtils.indexOf("", 'Z'), messageOut)
                eventLog.log(tag, (messageOut[0] as String).intern())
                exists = file.exists()
            } else {
                val eventLog = owner.eventLog
                val tagOut = arrayOfNulls<Any>(1)
                decodeLong("", Process.getElapsedCpuTime().compareTo(0L), tagOut)
                val tag = (tagOut[0] as String).intern()
                val messageOut = arrayOfNulls<Any>(1)
                decodeLong("", -TextUtils.indexOf("", '0'), messageOut)
                eventLog.log(tag, (messageOut[0] as String).intern())
                exists = file.exists()
            }
            // The file has to exist already; a missing or read-only file skips both recording
            // paths and ends in the IllegalArgumentException at the end of this method.
            if (exists && file.canWrite()) {
                if (dispatch(
                        Random().nextInt(219233966), Thread.activeCount(), 908824503,
                        Thread.currentThread().id.toInt(), Runtime.getRuntime().maxMemory().toInt(), -908824501,
                        arrayOf<Any?>(owner)
                    ) as Boolean
                ) {
                    val next = flowStep + 61
                    flowTurn = next % 128
                    if (next % 2 == 0) {
                        owner.startEncoder(file)
                        13 / 0
                    } else {
                        owner.startEncoder(file)
                    }
                } else {
                    // The recorder path needs a configured session. The request gains the recorder
                    // target before startRecorder, so the camera already feeds the persistent
                    // surface when the MediaRecorder starts.
                    val session = owner.captureSession
                    val started: Unit?
                    if (session != null) {
                        owner.startCaptureRequest(session, true)
                        owner.startRecorder(file)
                        started = Unit
                    } else {
                        val next = flowTurn + 63
                        flowStep = next % 128
                        started = null
                    }
                    // Without a session nothing was started, so an IllegalStateException is thrown
                    // with a decoded message and the recording flag stays unchanged.
                    if (started == null) {
                        val errorOut = arrayOfNulls<Any>(1)
                        decodeLong("", (ViewConfiguration.getPressedStateDuration() shr 16) + 1, errorOut)
                        throw IllegalStateException((errorOut[0] as String).intern())
                    }
                }
                // The flag is set only after either the encoder or the recorder has been started
                // without an exception.
                owner.recordingFlag().set(true)
                val eventLog = owner.eventLog
                val tagOut = arrayOfNulls<Any>(1)
                decodeLong("", TextUtils.indexOf("", "", 0) + 1, tagOut)
                val tag = (tagOut[0] as String).intern()
                val messageOut = arrayOfNulls<Any>(1)
                decodeLong("", 1 - Color.alpha(0), messageOut)
                eventLog.log(tag, (messageOut[0] as String).intern())
                return
            }
            val errorOut = arrayOfNulls<Any>(1)
            decodeLong("", -ImageFormat.getBitsPerPixel(0), errorOut)
            // The decoded message is followed by the file's absolute path so the rejected file
            // appears in the exception text.
            throw IllegalArgumentException((errorOut[0] as String).intern() + file.absolutePath)
        }

        companion object {
            private var nameBytes: ByteArray? = null
            private var nameSeed = 0
            private var decodeStep = 0
            private var decodeTurn = 0
            private var flowStep = 0
            private var flowTurn = 0
            private var longKey = 0L

            init {
                initNameTable()
                decodeStep = 0
                decodeTurn = 1
                flowStep = 0
                flowTurn = 1
                longKey = -8849913166070053596L
            }

            // Decodes an obfuscated string into out[0].
            private fun decodeLong(text: String?, length: Int, out: Array<Any?>) {
                val chars = text?.toCharArray()
                val state = LongKeyDecodeState()
                val result = CharPermuter.permute(longKey xor 0xa1815063ce858fbfuL.toLong(), chars, length)
                state.index = 4
                // Decoding starts at index 4. Each character is XORed with one of the first four
                // characters, chosen by index % 4, then passed through a reflective call with its
                // position index - 4 and longKey. For example, index 9 uses result[1] and position
                // 5.
                while (state.index < result.size) {
                    val step = decodeStep + 45
                    decodeTurn = step % 128
                    state.offset = state.index - 4
                    val slot = state.index
                    val mixed = (result[state.index].code xor result[state.index % 4].code).toLong()
                    val position = state.offset.toLong()
                    val key = longKey
                    result[slot] = try {
                        var method = MethodCache.cached(-340906250)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            method = MethodCache.resolve(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 204,
                                (TextUtils.lastIndexOf("", '0') + 25868).toChar(),
                                34 - Color.blue(0),
                                -1605803638, false, "",
                                arrayOf<Class<*>?>(
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType
                                )
                            )
                        }
                        (method as Method).invoke(null, mixed, position, key) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Nothing else in the loop changes state.index, so only this reflective call
                    // on state moves the loop forward.
                    try {
                        var method = MethodCache.cached(2000424273)
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            method = MethodCache.resolve(
                                1632 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                61 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                1021002285, false, methodName(0, 0, 0),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val next = decodeStep + 21
                    decodeTurn = next % 128
                }
                // The first four key characters are dropped, so the string has result.size - 4
                // characters.
                out[0] = String(result, 4, result.size - 4)
            }

            // Builds the reflective method name from the name table.
            private fun methodName(start: Byte, offset: Int, count: Int): String {
                // Builds 1 - 2*count bytes, each the running value before the next nameBytes entry
                // is subtracted. With count 0 it returns after one byte without reading the table.
                var value = 68 - start * 4
                val table = nameBytes
                var position = 3 - offset * 3
                val doubled = count * 2
                val bytes = ByteArray(1 - doubled)
                val last = 0 - doubled
                var index = -1
                if (table == null) {
                    value = last + -position
                    index = -1
                }
                while (true) {
                    position++
                    index++
                    bytes[index] = value.toByte()
                    if (index == last) {
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    value += -table!![position]
                }
            }

            /**
             * Sets the table and seed before the init block resets the counters.
             */
            private fun initNameTable() {
                nameBytes = byteArrayOf()
                nameSeed = 247
            }
        }
    }

    private class StopRecordingAction(private val owner: Camera2Connection) : () -> Unit {

        /**
         * Runs stop between two counter updates; the stop work itself is in stop.
         */
        override fun invoke() {
            val step = flowStep + 89
            flowTurn = step % 128
            stop()
            val next = flowStep + 25
            flowTurn = next % 128
        }

        /**
         * Logs a decoded start message, then undoes whichever path StartRecordingAction took,
         * chosen by the same dispatch check. A decoded completion message is logged on both paths
         * once the stop has been issued.
         */
        private fun stop() {
            val eventLog = owner.eventLog
            val tagOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), (ViewConfiguration.getWindowTouchSlop() shr 8) + 13, tagOut)
            val tag = (tagOut[0] as String).intern()
            val messageOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), TextUtils.getCapsMode("", 0, 0) + 33, messageOut)
            eventLog.log(tag, (messageOut[0] as String).intern())
            if (dispatch(
                    Random().nextInt(219233966), Thread.activeCount(), 908824503, Thread.currentThread().id.toInt(),
                    Runtime.getRuntime().maxMemory().toInt(), -908824501, arrayOf<Any?>(owner)
                ) as Boolean
            ) {
                // The encoder session is stopped in a coroutine on owner.scope. The recording flag
                // is therefore cleared later, after stop has returned and after the completion
                // message may already be logged.
                owner.scope.launch {
                    owner.encoderSession?.stop()
                    owner.encoderSession = null
                    owner.recordingFlag().set(false)
                }
            } else {
                // Re-issuing the repeating request with record false removes the recorder surface
                // from the targets before the recorder is released. With no session this step is
                // skipped and the recorder is still released.
                val session = owner.captureSession
                if (session != null) {
                    val step = flowTurn + 63
                    flowStep = step % 128
                    owner.startCaptureRequest(session)
                }
                val recorder = owner.mediaRecorder
                if (recorder != null) {
                    val step = flowStep + 101
                    flowTurn = step % 128
                    if (step % 2 == 0) {
                        recorder.release()
                        throw NullPointerException()
                    }
                    recorder.release()
                }
                // The field and the flag are cleared even when no recorder existed, so a repeated
                // stop leaves the same state.
                owner.mediaRecorder = null
                owner.recordingFlag().set(false)
                val step = flowTurn + 45
                flowStep = step % 128
            }
            val doneTagOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), 13 - TextUtils.indexOf("", ""), doneTagOut)
            val doneTag = (doneTagOut[0] as String).intern()
            val doneMessageOut = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), 32 - (ViewConfiguration.getTapTimeout() shr 16), doneMessageOut)
            owner.eventLog.log(doneTag, (doneMessageOut[0] as String).intern())
        }

        companion object {
            private var nameBytes: ByteArray? = null
            private var nameSeed = 0
            private var decodeStep = 0
            private var decodeTurn = 0
            private var flowStep = 0
            private var flowTurn = 0
            private var cipherKeys: IntArray? = null

            init {
                initNameTable()
                decodeStep = 0
                decodeTurn = 1
                flowStep = 0
                flowTurn = 1
                cipherKeys = intArrayOf()
            }

            // Decodes an obfuscated string into out[0].
            private fun decodeBlocks(blocks: IntArray, length: Int, out: Array<Any?>) {
                // Also decodes into out[0]. Each pair of ints in blocks is treated as one 64-bit
                // block and passed through 16 Feistel-style rounds with round keys derived from
                // cipherKeys. The decoded characters are cut to length at the end.
                val state = BlockCipherState()
                val buffer = CharArray(4)
                val result = CharArray(blocks.size * 2)
                // Each cipher key is passed through a reflective int-to-int call; this mapped copy
                // only sets the size of roundKeys below.
                var keys = cipherKeys
                if (keys != null) {
                    val mapped = IntArray(keys.size)
                    var index = 0
                    while (index < keys.size) {
                        val step = decodeStep + 39
                        decodeTurn = step % 128
                        if (step % 2 == 0) {
                            val key = keys[index]
                            mapped[index] = try {
                                var method = MethodCache.cached(-1316979686)
                                if (method == null) {
                                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                    method = MethodCache.resolve(
                                        333 - packedPosition.compareTo(0L),
                                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                        44 - ExpandableListView.getPackedPositionChild(0L),
                                        -93899930, false, "",
                                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                    )
                                }
                                (method as Method).invoke(null, key) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            val key = keys[index]
                            mapped[index] = try {
                                var method = MethodCache.cached(-1316979686)
                                if (method == null) {
                                    val pointLength = PointF.length(0.0f, 0.0f)
                                    val complex = TypedValue.complexToFloat(0)
                                    method = MethodCache.resolve(
                                        381 - AndroidCharacter.getMirror('0').code,
                                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                                        (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 45,
                                        -93899930, false, "",
                                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                    )
                                }
                                (method as Method).invoke(null, key) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            index++
                        }
                        val next = decodeStep + 13
                        decodeTurn = next % 128
                    }
                    keys = mapped
                }
                // roundKeys takes its size from the first mapped array and its contents from a
                // second mapping of cipherKeys in the next loop.
                val roundKeys = IntArray(keys!!.size)
                var expanded = cipherKeys
                if (expanded != null) {
                    val mapped = IntArray(expanded.size)
                    for (index in expanded.indices) {
                        val key = expanded[index]
                        mapped[index] = try {
                            var method = MethodCache.cached(-1316979686)
                            if (method == null) {
                                method = MethodCache.resolve(
                                    333 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                    TextUtils.getTrimmedLength("") + 45,
                                    -93899930, false, "",
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (method as Method).invoke(null, key) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    expanded = mapped
                }
                System.arraycopy(expanded, 0, roundKeys, 0, roundKeys.size)
                state.index = 0
                // Each block reads blocks[i] and blocks[i + 1]. Each int is split into high and
                // low 16-bit halves, which are put back together as the 32-bit left and right
                // values.
                while (state.index < blocks.size) {
                    buffer[0] = (blocks[state.index] shr 16).toChar()
                    buffer[1] = blocks[state.index].toChar()
                    buffer[2] = (blocks[state.index + 1] shr 16).toChar()
                    buffer[3] = blocks[state.index + 1].toChar()
                    state.left = (buffer[0].code shl 16) + buffer[1].code
                    state.right = (buffer[2].code shl 16) + buffer[3].code
                    // BlockMixer.reverse is applied to roundKeys before and after every block, so
                    // each block starts from the key order the previous block left.
                    BlockMixer.reverse(roundKeys)
                    var roundIndex = 0
                    while (roundIndex < 16) {
                        val step = decodeStep + 121
                        decodeTurn = step % 128
                        if (step % 2 == 0) {
                            state.left = state.left xor roundKeys[roundIndex]
                            val mixed = BlockMixer.mix(state.left)
                            val value = try {
                                var method = MethodCache.cached(817702019)
                                if (method == null) {
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                    method = MethodCache.resolve(
                                        uptimeMillis.compareTo(0L) + 2098,
                                        (Process.getGidForName("") + 1).toChar(),
                                        33 - zoomControlsTimeout.compareTo(0L),
                                        2069523455, false, methodName(0, 1, 0),
                                        arrayOf<Class<*>?>(
                                            Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(null, state, mixed, state, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            state.left = state.right
                            state.right = value
                            roundIndex += 32
                            continue
                        }
                        // Each round XORs left with the round key, mixes it through BlockMixer.mix
                        // and combines the result in the reflective call. It then moves right into
                        // left and the combined value into right.
                        state.left = state.left xor roundKeys[roundIndex]
                        val mixed = BlockMixer.mix(state.left)
                        val value = try {
                            var method = MethodCache.cached(817702019)
                            if (method == null) {
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                method = MethodCache.resolve(
                                    2100 - currentThreadTimeMillis.compareTo(-1L),
                                    (elapsedRealtimeNanos.compareTo(0L) - 1).toChar(),
                                    ExpandableListView.getPackedPositionGroup(0L) + 32,
                                    2069523455, false, methodName(0, 1, 0),
                                    arrayOf<Class<*>?>(
                                        Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        state.left = state.right
                        state.right = value
                        roundIndex++
                    }
                    // After the rounds the halves are swapped back and XORed with roundKeys[16]
                    // and roundKeys[17]. roundKeys therefore needs at least 18 entries whenever
                    // blocks is not empty.
                    val left = state.left
                    state.left = state.right
                    state.right = left
                    state.right = state.right xor roundKeys[16]
                    state.left = state.left xor roundKeys[17]
                    buffer[0] = (state.left ushr 16).toChar()
                    buffer[1] = state.left.toChar()
                    buffer[2] = (state.right ushr 16).toChar()
                    buffer[3] = state.right.toChar()
                    BlockMixer.reverse(roundKeys)
                    // Four 16-bit characters are written per block, starting at index state.index
                    // * 2.
                    result[state.index * 2] = buffer[0]
                    result[state.index * 2 + 1] = buffer[1]
                    result[state.index * 2 + 2] = buffer[2]
                    result[state.index * 2 + 3] = buffer[3]
                    // Nothing else in the block loop changes state.index; this reflective call on
                    // state is what moves the loop forward.
                    try {
                        var method = MethodCache.cached(-2098456122)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            method = MethodCache.resolve(
                                uptimeMillis.compareTo(0L) + 3515,
                                (Color.rgb(0, 0, 0) + 16777216).toChar(),
                                45 - Drawable.resolveOpacity(0, 0),
                                -922003782, false, methodName(0, 0, 0),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val next = decodeTurn + 45
                    decodeStep = next % 128
                }
                // length may be shorter than the decoded buffer; only the first length characters
                // form the string.
                out[0] = String(result, 0, length)
            }

            // Builds the reflective method name from the name table.
            private fun methodName(count: Int, start: Byte, offset: Int): String {
                // Builds 4*count + 1 bytes. It writes the running value, then adds the next
                // nameBytes entry. With count 0 it returns after one byte without reading the
                // table.
                var position = 4 - offset * 4
                var value = start * 3 + 117
                val table = nameBytes
                val last = count * 4
                val bytes = ByteArray(last + 1)
                var index = -1
                if (table == null) {
                    value = position + last
                    position++
                }
                while (true) {
                    index++
                    bytes[index] = value.toByte()
                    if (index == last) {
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    value += table!![position]
                    position++
                }
            }

            private fun initNameTable() {
                nameBytes = byteArrayOf()
                nameSeed = 124
            }
        }
    }

    /**
     * Receives CameraDevice state changes on cameraHandler's thread. onOpened builds the capture
     * session, onDisconnected and error code 1 close the device, and onClosed sets cameraClosed so
     * later requests are refused.
     */
    private class DeviceCallback(
        private val owner: Camera2Connection,
        private val texture: SurfaceTexture
    ) : CameraDevice.StateCallback() {

        /**
         * The device is stored before the session is created, so closeCamera and release can close
         * it even if session setup never finishes.
         */
        override fun onOpened(device: CameraDevice) {
            owner.cameraClosed = false
            // On success the session becomes the shared captureSession and receives the preview
            // request right away.
            val sessionCallback = object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    owner.captureSession = session
                    owner.startCaptureRequest(session, false)
                }

                // A failed configuration only closes the session. captureSession stays unset, so
                // the recorder path of StartRecordingAction later throws IllegalStateException.
                override fun onConfigureFailed(session: CameraCaptureSession) {
                    session.close()
                }
            }
            owner.cameraDevice = device
            // Session creation is queued through enqueue. outputSurfaces runs inside the queued
            // block, so the preview surface and encoder are created there, not in this callback.
            owner.enqueue(true) {
                device.createCaptureSession(owner.outputSurfaces(texture), sessionCallback, owner.cameraHandler)
            }
            val step = flowStep + 87
            flowTurn = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * The device is closed and cleared in queued work rather than in the callback itself.
         */
        override fun onDisconnected(device: CameraDevice) {
            owner.enqueue(false) {
                device.close()
                owner.cameraDevice = null
            }
            val step = flowTurn + 31
            flowStep = step % 128
        }

        /**
         * Error codes are the CameraDevice.StateCallback constants: 1 camera in use, 2 max cameras
         * in use, 3 camera disabled, 4 device error, 5 service error. Each known code gets its own
         * decoded reason, and any other code gets a default one. The final message is logged and
         * reported as OzException code 5.
         */
        override fun onError(device: CameraDevice, error: Int) {
            val step = flowTurn + 7
            flowStep = step % 128
            if (step % 2 != 0) {
                owner.cameraClosed = false
            } else {
                owner.cameraClosed = true
            }
            // For camera in use, the device obtained through dispatch is closed and cameraDevice
            // is cleared.
            if (error == 1) {
                val openDevice = dispatch(
                    Process.myUid(), Thread.currentThread().priority, 106965095, Thread.currentThread().priority,
                    Runtime.getRuntime().totalMemory().toInt(), -106965092, arrayOf<Any?>(owner)
                ) as CameraDevice?
                openDevice?.close()
                owner.cameraDevice = null
            } else if (error == 4) {
                // A device error is also reported to CameraCompatibility with the flag set to
                // true, in addition to the generic report below.
                val out = arrayOfNulls<Any>(1)
                decodeMasked(intArrayOf(), true, "", out)
                owner.compatibility.reportError((out[0] as String).intern(), true)
            }
            val reason: String
            if (error == 1) {
                val out = arrayOfNulls<Any>(1)
                decodeMasked(intArrayOf(), true, null, out)
                reason = (out[0] as String).intern()
                val next = flowTurn + 89
                flowStep = next % 128
            } else if (error == 2) {
                val out = arrayOfNulls<Any>(1)
                decodeMasked(intArrayOf(), true, "", out)
                reason = (out[0] as String).intern()
            } else if (error == 3) {
                val out = arrayOfNulls<Any>(1)
                decodePairs(
                    13 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    ((ViewConfiguration.getEdgeSlop() shr 16) + 28).toByte(),
                    "",
                    out
                )
                reason = (out[0] as String).intern()
            } else if (error == 4) {
                val out = arrayOfNulls<Any>(1)
                decodeMasked(intArrayOf(), true, null, out)
                reason = (out[0] as String).intern()
            } else if (error == 5) {
                val out = arrayOfNulls<Any>(1)
                decodeMasked(intArrayOf(), false, "", out)
                reason = (out[0] as String).intern()
            } else {
                val out = arrayOfNulls<Any>(1)
                decodePairs(
                    7 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    (28 - View.getDefaultSize(0, 0)).toByte(),
                    "",
                    out
                )
                reason = (out[0] as String).intern()
                val next = flowTurn + 65
                flowStep = next % 128
            }
            val prefixOut = arrayOfNulls<Any>(1)
            decodePairs(
                KeyEvent.normalizeMetaState(0) + 7,
                (113 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte(),
                "",
                prefixOut
            )
            val prefix = (prefixOut[0] as String).intern()
            val cameraId = owner.parameters().cameraId()
            val codeLabelOut = arrayOfNulls<Any>(1)
            decodeMasked(intArrayOf(), true, "", codeLabelOut)
            val codeLabel = (codeLabelOut[0] as String).intern()
            val reasonLabelOut = arrayOfNulls<Any>(1)
            decodeMasked(intArrayOf(), false, "", reasonLabelOut)
            // The message joins a decoded prefix, the camera id, a code label, the numeric error
            // code, a reason label and the reason, in that order.
            val message = prefix + cameraId + codeLabel + error + (reasonLabelOut[0] as String).intern() + reason
            val eventLog = owner.eventLog
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val tagOut = arrayOfNulls<Any>(1)
            decodePairs(
                14 - globalActionKeyTimeout.compareTo(0L),
                (112 - TextUtils.getOffsetBefore("", 0)).toByte(),
                "",
                tagOut
            )
            eventLog.log((tagOut[0] as String).intern(), message)
            // Goes through Camera2Connection.onError, so errorHandler receives it.
            owner.onError(OzException(5, message))
        }

        /**
         * Setting cameraClosed makes every later startCaptureRequest report an error until a new
         * onOpened clears it.
         */
        override fun onClosed(device: CameraDevice) {
            val step = flowStep + 27
            flowTurn = step % 128
            owner.cameraClosed = true
            val next = flowTurn + 121
            flowStep = next % 128
        }

        companion object {
            private var nameBytes: ByteArray? = null
            private var nameSeed = 0
            private var decodeStep = 0
            private var decodeTurn = 0
            private var flowStep = 0
            private var flowTurn = 0
            /**
             * Character table that decodeMasked copies its slice from; each entry is passed
             * through a reflective mapping before use.
             */
            private var maskTable: CharArray? = null
            private var pairTable: CharArray? = null
            /**
             * Seed for the table width used by decodePairs, passed through a reflective mapping
             * before use.
             */
            private var tableWidth = '\u0000'

            init {
                initNameTable()
                decodeStep = 0
                decodeTurn = 1
                flowStep = 0
                flowTurn = 1
                maskTable = charArrayOf()
                pairTable = charArrayOf()
                tableWidth = '\u4e61'
            }

            // Decodes an obfuscated string into out[0].
            private fun decodeMasked(parts: IntArray, reverse: Boolean, text: String?, out: Array<Any?>) {
                // Also decodes into out[0]. parts holds start, length, shift and rotation in that
                // order. The routine copies table[start until start + length] from the mapped
                // maskTable and, when text is given, decodes each character against the previous
                // decoded one. It then rotates, reverses and subtracts shift as requested.
                var mask: ByteArray? = null
                if (text != null) {
                    val step = decodeStep + 49
                    decodeTurn = step % 128
                    mask = text.toByteArray(charset(""))
                }
                val state = MaskDecodeState()
                // parts needs at least four entries and start + length must lie inside the table,
                // or the reads and arraycopy below throw.
                val start = parts[0]
                val length = parts[1]
                val shift = parts[2]
                val rotation = parts[3]
                var table = maskTable
                if (table != null) {
                    val step = decodeStep + 13
                    decodeTurn = step % 128
                    val mapped = CharArray(table.size)
                    for (index in table.indices) {
                        val c = table[index]
                        mapped[index] = try {
                            var method = MethodCache.cached(1175437780)
                            if (method == null) {
                                val elapsedCpuTime = Process.getElapsedCpuTime()
                                method = MethodCache.resolve(
                                    67 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    (elapsedCpuTime.compareTo(0L) - 1).toChar(),
                                    32 - Color.blue(0),
                                    233344680, false, "",
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (method as Method).invoke(null, c.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = mapped
                }
                var result = CharArray(length)
                System.arraycopy(table, start, result, 0, length)
                if (mask != null) {
                    val step = decodeTurn + 71
                    decodeStep = step % 128
                    val decoded = CharArray(length)
                    state.index = 0
                    var previous = '\u0000'
                    while (state.index < length) {
                        // A mask byte of 1 selects one reflective transform and any other value
                        // selects another. Both take the current character and the previous
                        // decoded character, so each output depends on the one before it.
                        if (mask[state.index].toInt() == 1) {
                            val next = decodeTurn + 125
                            decodeStep = next % 128
                            if (next % 2 != 0) {
                                val deadSlot = state.index
                                val deadCurrent = result[state.index]
                                decoded[deadSlot] = try {
                                    var method = MethodCache.cached(2038823499)
                                    if (method == null) {
                                        val uptimeMillis = SystemClock.uptimeMillis()
                                        method = MethodCache.resolve(
                                            3161 - uptimeMillis.compareTo(0L),
                                            View.MeasureSpec.getMode(0).toChar(),
                                            34 - Color.blue(0),
                                            845329719, false, methodName(0, -1, 3),
                                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                        )
                                    }
                                    (method as Method).invoke(null, deadCurrent.code, previous.code) as Char
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                throw NullPointerException()
                            }
                            val slot = state.index
                            val current = result[state.index]
                            decoded[slot] = try {
                                var method = MethodCache.cached(2038823499)
                                if (method == null) {
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    method = MethodCache.resolve(
                                        TextUtils.indexOf("", '0', 0, 0) + 3161,
                                        ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar(),
                                        33 - MotionEvent.axisFromString(""),
                                        845329719, false, methodName(0, -1, 3),
                                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    )
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            val slot = state.index
                            val current = result[state.index]
                            decoded[slot] = try {
                                var method = MethodCache.cached(1522736585)
                                if (method == null) {
                                    method = MethodCache.resolve(
                                        378 - (Process.myPid() shr 22),
                                        ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 51113).toChar(),
                                        View.MeasureSpec.makeMeasureSpec(0, 0) + 30,
                                        287593141, false, "",
                                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    )
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        // previous starts at code 0 for the first character and then carries each
                        // decoded character into the next step.
                        previous = decoded[state.index]
                        // This reflective call on state is the only step in the loop that changes
                        // state.index.
                        try {
                            var method = MethodCache.cached(1787844453)
                            if (method == null) {
                                method = MethodCache.resolve(
                                    (ViewConfiguration.getEdgeSlop() shr 16) + 550,
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                    36 - TextUtils.lastIndexOf("", '0'),
                                    561453081, false, methodName(0, -1, nameBytes!!.size.toByte().toInt()),
                                    arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    result = decoded
                }
                // Left rotation by rotation places: for length 5 and rotation 2, kept is 3,
                // copy[0..1] go to result[3..4] and copy[2..4] to result[0..2], so abcde becomes
                // cdeab.
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    val kept = length - rotation
                    System.arraycopy(copy, 0, result, kept, rotation)
                    System.arraycopy(copy, rotation, result, 0, kept)
                }
                if (reverse) {
                    val step = decodeTurn + 63
                    decodeStep = step % 128
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = result[length - state.index - 1]
                        state.index++
                    }
                    result = reversed
                }
                // parts[2] is the same value as shift; each character code is lowered by it, for
                // example a code of 70 with shift 3 becomes 67.
                if (shift > 0) {
                    state.index = 0
                    while (state.index < length) {
                        result[state.index] = (result[state.index].code - parts[2]).toChar()
                        state.index++
                    }
                }
                out[0] = String(result)
            }

            // Decodes an obfuscated string into out[0].
            private fun decodePairs(length: Int, shift: Byte, text: String?, out: Array<Any?>) {
                // Also decodes into out[0]. Characters are handled in pairs against the mapped
                // pairTable laid out row by row with the width derived from tableWidth, so a
                // cell's index is row * width + column. Every output character is finally XORed
                // with 0x359a.
                val chars = text?.toCharArray()
                val state = PairDecodeState()
                var table = pairTable
                if (table != null) {
                    val mapped = CharArray(table.size)
                    for (index in table.indices) {
                        val c = table[index]
                        mapped[index] = try {
                            var method = MethodCache.cached(-1372773649)
                            if (method == null) {
                                val elapsedCpuTime = Process.getElapsedCpuTime()
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                method = MethodCache.resolve(
                                    elapsedCpuTime.compareTo(0L) + 655,
                                    (elapsedRealtime.compareTo(0L) - 1).toChar(),
                                    ExpandableListView.getPackedPositionGroup(0L) + 34,
                                    -439718509, false, methodName(0, -1, 0),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (method as Method).invoke(null, c.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = mapped
                }
                val widthSeed = tableWidth
                val width = try {
                    var method = MethodCache.cached(-1372773649)
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        method = MethodCache.resolve(
                            657 - uptimeMillis.compareTo(0L),
                            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            Process.getGidForName("") + 35,
                            -439718509, false, methodName(0, -1, 0),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                        )
                    }
                    (method as Method).invoke(null, widthSeed.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val result = CharArray(length)
                val end: Int
                // For an odd length the last character is decoded on its own by subtracting shift,
                // and end excludes it from the pair loop. For example, with length 7, end is 6 and
                // index 6 is handled here.
                if (length % 2 != 0) {
                    val step = decodeTurn + 21
                    decodeStep = step % 128
                    if (step % 2 != 0) {
                        end = length + 53
                        result[end] = (chars!![end].code + shift).toChar()
                    } else {
                        end = length - 1
                        result[end] = (chars!![end].code - shift).toChar()
                    }
                } else {
                    end = length
                }
                // Pairs exist only when end is at least 2; each pass of the loop decodes
                // chars[position] and chars[position + 1] and moves on by two.
                if (end > 1) {
                    val step = decodeTurn + 123
                    decodeStep = step % 128
                    state.position = 0
                    val next = decodeTurn + 9
                    decodeStep = next % 128
                    while (state.position < end) {
                        state.first = chars!![state.position]
                        state.second = chars[state.position + 1]
                        // A pair of identical characters has no table lookup; both are only
                        // lowered by shift.
                        if (state.first == state.second) {
                            result[state.position] = (state.first.code - shift).toChar()
                            result[state.position + 1] = (state.second.code - shift).toChar()
                        } else {
                            // The reflective call returns a column for the pair. The row and
                            // column fields of state read below are not written anywhere else in
                            // this loop, so they come from this call.
                            val column = try {
                                var method = MethodCache.cached(-664208674)
                                if (method == null) {
                                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    method = MethodCache.resolve(
                                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 2794,
                                        (packedPosition.compareTo(0L) + 1).toChar(),
                                        35 - uptimeMillis.compareTo(0L),
                                        -1819298398, false, methodName(0, -1, 2),
                                        arrayOf<Class<*>?>(
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, width.code, state, state, width.code,
                                    state, state, width.code, state, state, width.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            if (column == state.secondColumn) {
                                val firstIndex = try {
                                    var method = MethodCache.cached(269150110)
                                    if (method == null) {
                                        val uptimeMillis = SystemClock.uptimeMillis()
                                        method = MethodCache.resolve(
                                            3354 - uptimeMillis.compareTo(0L),
                                            (KeyEvent.normalizeMetaState(0) + 7556).toChar(),
                                            38 - (ViewConfiguration.getScrollBarSize() shr 8),
                                            1542301922, false, methodName(0, -1, 1),
                                            arrayOf<Class<*>?>(
                                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                            )
                                        )
                                    }
                                    (method as Method).invoke(
                                        null,
                                        state, state, width.code, width.code, state, state,
                                        width.code, width.code, state, width.code, state
                                    ) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                val secondIndex = state.secondRow * width.code + state.secondColumn
                                result[state.position] = table!![firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                                state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                                val firstIndex = state.firstRow * width.code + state.firstColumn
                                val secondIndex = state.secondRow * width.code + state.secondColumn
                                result[state.position] = table!![firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            } else {
                                val firstIndex = state.firstRow * width.code + state.secondColumn
                                val secondIndex = state.secondRow * width.code + state.firstColumn
                                result[state.position] = table!![firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            }
                        }
                        state.position += 2
                    }
                }
                // The XOR covers the whole result, including a lone final character from an odd
                // length.
                for (index in 0 until length) {
                    result[index] = (result[index].code xor 0x359a).toChar()
                }
                out[0] = String(result)
            }

            // Builds the reflective method name from the name table.
            private fun methodName(count: Short, start: Byte, offset: Int): String {
                // Builds 4*count + 1 bytes starting from offset + 104. Each step adds the
                // nameBytes entry at the next position. With count 0 it returns after one byte
                // without reading the table.
                val table = nameBytes
                var value = offset + 104
                val length = count * 4 + 1
                var position = start + 4
                val bytes = ByteArray(length)
                var index = 0
                if (table == null) {
                    value = position + value
                }
                while (true) {
                    val next = index + 1
                    bytes[index] = value.toByte()
                    position++
                    if (next == length) {
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    value = table!![position] + value
                    index = next
                }
            }

            /**
             * Sets the table and seed used by this companion's methodName.
             */
            private fun initNameTable() {
                nameBytes = byteArrayOf()
                nameSeed = 210
            }
        }
    }

    companion object {
        /**
         * Counters and tables here belong to Camera2Connection's own methods and to dispatch. Each
         * nested class's companion has separate fields with the same names.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var decodeStep = 0
        private var decodeTurn = 0
        private var flowStep = 0
        private var flowTurn = 0
        private var cipherKeys: IntArray? = null
        private var xorSeed = 0L

        /**
         * nameSeed is zeroed before initNameTable and again inside it; decodeXor and decodeBlocks
         * derive their methodName arguments from it.
         */
        init {
            nameSeed = 0
            initNameTable()
            decodeStep = 0
            decodeTurn = 1
            flowStep = 0
            flowTurn = 1
            cipherKeys = intArrayOf()
            xorSeed = -7581019403085641971L
        }

        // Runs the outlined body picked by selector + selectorOffset; the other arguments cancel out.
        @JvmStatic
        fun dispatch(
            noise1: Int,
            noise2: Int,
            selector: Int,
            noise3: Int,
            noise4: Int,
            selectorOffset: Int,
            args: Array<Any?>
        ): Any? {
            // All arithmetic here is 32-bit Int, so products and sums wrap on overflow. The branch
            // is chosen only by the exact value of the final expression: 1 to 6 pick a case, and
            // anything else falls to encoderSessionOf.
            val invertedOffset = selectorOffset.inv()
            val invertedNoise = noise2.inv()
            val joined = (noise2 or (selector or selectorOffset)).inv()
            val folded = (selector.inv() or invertedOffset).inv() or (invertedOffset or invertedNoise).inv() or joined
            val mixed = invertedNoise or selector
            val sum = selector + selectorOffset + noise4 + 112060874 * noise3 + -1891258303 * noise1
            val square = sum * sum
            val hash = selector * -1669307009 - 1771304782 + selectorOffset * -1669307009 + folded * 564 +
                joined * -1128 + mixed * 564 + noise4 * -1669306445 + noise3 * -1582645698 +
                noise1 * -198941581 + square * -203030528
            return when (selector * 1286644997 + 1783103488 + 1286644997 * selectorOffset + folded * -1821943044 +
                -651081208 * joined + -1821943044 * mixed + -535298048 * noise4 + -1427111936 * noise3 +
                1712848896 * noise1 + 159514624 * square + hash * hash * -2008154112) {
                1 -> openCameraThread(args)
                // Calls dispatch again with the same selector pair as usesSingleOutput and returns
                // its Boolean.
                2 -> {
                    val checkArgs = arrayOf<Any?>(args[0] as Camera2Connection)
                    val step = flowTurn + 113
                    flowStep = step % 128
                    val uid = Process.myUid()
                    val cpuTime = Process.getElapsedCpuTime().toInt()
                    val otherUid = Process.myUid()
                    val singleOutput = dispatch(
                        Process.myUid(), uid, 1030463692, otherUid, cpuTime, -1030463688, checkArgs
                    ) as Boolean
                    val next = flowStep + 19
                    flowTurn = next % 128
                    singleOutput
                }
                3 -> cameraDeviceOf(args)
                4 -> checkSingleOutput(args)
                5 -> closeCameraThread(args)
                // Starts the MediaRecorder path. It builds a recorder on the persistent surface
                // for the file, prepares and starts it, stores it in mediaRecorder and logs.
                // Reading uploadingMedia.value creates the surface if the session has not already
                // done so.
                6 -> {
                    val owner = args[0] as Camera2Connection
                    val file = args[1] as File
                    val step = flowStep + 73
                    flowTurn = step % 128
                    val surface = owner.uploadingMedia.value
                    val recorder = owner.createRecorder(surface, file.absolutePath)
                    recorder.prepare()
                    recorder.start()
                    owner.mediaRecorder = recorder
                    val eventLog = owner.eventLog
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val tagOut = arrayOfNulls<Any>(1)
                    decodeBlocks(intArrayOf(), 14 - currentThreadTimeMillis.compareTo(-1L), tagOut)
                    val tag = (tagOut[0] as String).intern()
                    val messageOut = arrayOfNulls<Any>(1)
                    decodeXor("", Color.rgb(0, 0, 0) + 16825515, messageOut)
                    eventLog.log(tag, (messageOut[0] as String).intern())
                    val next = flowTurn + 25
                    flowStep = next % 128
                    null
                }
                else -> encoderSessionOf(args)
            }
        }

        /**
         * Returns the owner's current CameraDevice, which may be null.
         */
        private fun cameraDeviceOf(args: Array<Any?>): Any? {
            val owner = args[0] as Camera2Connection
            val step = flowTurn + 49
            flowStep = step % 128
            val device = owner.cameraDevice
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return device
        }

        /**
         * Returns the owner's current encoder session, which may be null.
         */
        private fun encoderSessionOf(args: Array<Any?>): Any? {
            val owner = args[0] as Camera2Connection
            val step = flowStep + 27
            flowTurn = step % 128
            val session = owner.encoderSession
            if (step % 2 == 0) {
                58 / 0
            }
            return session
        }

        /**
         * Stops and joins the owner's camera thread through quitCameraThread and returns null.
         */
        private fun closeCameraThread(args: Array<Any?>): Any? {
            val owner = args[0] as Camera2Connection
            val step = flowStep + 67
            flowTurn = step % 128
            owner.quitCameraThread()
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * && binds tighter than ||, so the first term is the counter-and-SDK pair. Setting
         * config.disableCameraMultipleOutputs, or compatibility.forcesSingleOutput() returning
         * true, makes the result true by itself.
         */
        private fun checkSingleOutput(args: Array<Any?>): Any {
            val owner = args[0] as Camera2Connection
            val step = flowTurn + 51
            flowStep = step % 128
            val singleOutput = step % 2 != 0 && Build.VERSION.SDK_INT <= 52 ||
                owner.config.disableCameraMultipleOutputs ||
                owner.compatibility.forcesSingleOutput()
            val next = flowTurn + 69
            flowStep = next % 128
            if (next % 2 != 0) {
                92 / 0
                return singleOutput
            }
            return singleOutput
        }

        /**
         * Creates and starts the camera HandlerThread under a decoded name and stores it. It then
         * builds cameraHandler on its looper. HandlerThread.getLooper waits until a started thread
         * has created its looper, so the Handler always gets a non-null one.
         */
        private fun openCameraThread(args: Array<Any?>): Any? {
            val owner = args[0] as Camera2Connection
            val nameOut = arrayOfNulls<Any>(1)
            decodeXor("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 2153, nameOut)
            val thread = HandlerThread((nameOut[0] as String).intern())
            owner.cameraThread = thread
            val step = flowStep + 69
            flowTurn = step % 128
            if (step % 2 == 0) {
                thread.start()
                79 / 0
            } else {
                thread.start()
            }
            val startedThread = owner.cameraThread!!
            owner.cameraHandler = Handler(startedThread.looper)
            return null
        }

        /**
         * Returns null instead of forcing creation when the lazy has not produced its value yet.
         */
        private fun <T> valueIfInitialized(lazy: Lazy<T>): T? {
            val step = flowTurn + 65
            flowStep = step % 128
            if (step % 2 != 0) {
                lazy.isInitialized()
                throw NullPointerException()
            }
            val value = if (lazy.isInitialized()) lazy.value else null
            val next = flowTurn + 21
            flowStep = next % 128
            if (next % 2 != 0) {
                40 / 0
            }
            return value
        }

        // Decodes an obfuscated string into out[0].
        private fun decodeXor(text: String?, key: Int, out: Array<Any?>) {
            // Also decodes into out[0]. Each character is turned into a Long by a reflective call
            // that also receives key through state. The Long is XORed with a mask derived from
            // xorSeed, and its low bits become the output character.
            val chars: CharArray?
            if (text != null) {
                val step = decodeStep + 65
                decodeTurn = step % 128
                chars = text.toCharArray()
            } else {
                chars = null
            }
            val state = XorDecodeState()
            state.key = key
            // text must be non-null because chars!! is read even when text was null.
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            val step = decodeTurn + 59
            decodeStep = step % 128
            while (state.index < chars.size) {
                val index = state.index
                val c = chars[state.index]
                // Nothing else in this loop changes state.index; only the reflective call on state
                // further down moves it.
                val value = try {
                    var method = MethodCache.cached(369676021)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val seed = nameSeed
                        method = MethodCache.resolve(
                            (Process.myTid() shr 22) + 2599,
                            (elapsedRealtime.compareTo(0L) + 63723).toChar(),
                            TextUtils.getOffsetBefore("", 0) + 51,
                            1575977353, false,
                            methodName((seed or 0x11).toByte().toShort(), (seed - 1).toByte(), seed.toByte().toShort()),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = value xor (xorSeed xor 0x28cec0fb84a5341L)
                try {
                    var method = MethodCache.cached(168242369)
                    if (method == null) {
                        val seed = nameSeed
                        method = MethodCache.resolve(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1056,
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 4323).toChar(),
                            83 - AndroidCharacter.getMirror('0').code,
                            1105224637, false,
                            methodName((seed or 0xb).toByte().toShort(), (seed - 1).toByte(), seed.toByte().toShort()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                // Each Long is cut to Int and then to Char, keeping the low 16 bits. For example,
                // 0x10041 becomes the character with code 0x0041.
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = MethodCache.cached(168242369)
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val seed = nameSeed
                        method = MethodCache.resolve(
                            1055 - packedPosition.compareTo(0L),
                            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 4323).toChar(),
                            35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            1105224637, false,
                            methodName((seed or 0xb).toByte().toShort(), (seed - 1).toByte(), seed.toByte().toShort()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        // Decodes an obfuscated string into out[0].
        private fun decodeBlocks(blocks: IntArray, length: Int, out: Array<Any?>) {
            // Also decodes into out[0], with the same block layout and round structure as
            // StopRecordingAction's routine. It uses this companion's cipherKeys and nameSeed, and
            // runs a plain 16-round loop.
            val state = BlockCipherState()
            val buffer = CharArray(4)
            val result = CharArray(blocks.size * 2)
            var keys = cipherKeys
            if (keys != null) {
                val mapped = IntArray(keys.size)
                for (index in keys.indices) {
                    val key = keys[index]
                    mapped[index] = try {
                        var method = MethodCache.cached(-1316979686)
                        if (method == null) {
                            method = MethodCache.resolve(
                                TextUtils.lastIndexOf("", '0', 0, 0) + 334,
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 45,
                                -93899930, false, "",
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                keys = mapped
            }
            // The first mapped key array only sets the size of roundKeys; the contents come from
            // the second mapping copied below.
            val roundKeys = IntArray(keys!!.size)
            var expanded = cipherKeys
            if (expanded != null) {
                val step = decodeStep + 11
                decodeTurn = step % 128
                val mapped = IntArray(expanded.size)
                var index = 0
                while (index < expanded.size) {
                    val key = expanded[index]
                    mapped[index] = try {
                        var method = MethodCache.cached(-1316979686)
                        if (method == null) {
                            method = MethodCache.resolve(
                                332 - TextUtils.lastIndexOf("", '0'),
                                View.getDefaultSize(0, 0).toChar(),
                                45 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                -93899930, false, "",
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                    val next = decodeTurn + 73
                    decodeStep = next % 128
                }
                expanded = mapped
            }
            System.arraycopy(expanded, 0, roundKeys, 0, roundKeys.size)
            state.index = 0
            val step = decodeTurn + 77
            decodeStep = step % 128
            // Each block reads blocks[i] and blocks[i + 1]. The reflective call on state at the
            // end of the loop is the only step that changes state.index.
            while (state.index < blocks.size) {
                buffer[0] = (blocks[state.index] shr 16).toChar()
                buffer[1] = blocks[state.index].toChar()
                buffer[2] = (blocks[state.index + 1] shr 16).toChar()
                buffer[3] = blocks[state.index + 1].toChar()
                state.left = (buffer[0].code shl 16) + buffer[1].code
                state.right = (buffer[2].code shl 16) + buffer[3].code
                BlockMixer.reverse(roundKeys)
                // Each round XORs left with roundKeys[roundIndex], mixes it through BlockMixer.mix
                // and combines it in the reflective call. It then moves right into left and the
                // new value into right.
                for (roundIndex in 0 until 16) {
                    val next = decodeTurn + 93
                    decodeStep = next % 128
                    state.left = state.left xor roundKeys[roundIndex]
                    val mixed = BlockMixer.mix(state.left)
                    val value = try {
                        var method = MethodCache.cached(817702019)
                        if (method == null) {
                            val seed = nameSeed
                            val seedByte = seed.toByte()
                            method = MethodCache.resolve(
                                ((Process.getThreadPriority(0) + 20) shr 6) + 2099,
                                (TextUtils.indexOf("", '0') + 1).toChar(),
                                31 - ImageFormat.getBitsPerPixel(0),
                                2069523455, false,
                                methodName(seedByte.toShort(), (seedByte - 1).toByte(), seed.toByte().toShort()),
                                arrayOf<Class<*>?>(
                                    Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = value
                }
                // The halves are swapped back and XORed with roundKeys[16] and roundKeys[17], so
                // at least 18 round keys are needed whenever blocks is not empty.
                val left = state.left
                state.left = state.right
                state.right = left
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                buffer[0] = (state.left ushr 16).toChar()
                buffer[1] = state.left.toChar()
                buffer[2] = (state.right ushr 16).toChar()
                buffer[3] = state.right.toChar()
                BlockMixer.reverse(roundKeys)
                result[state.index * 2] = buffer[0]
                result[state.index * 2 + 1] = buffer[1]
                result[state.index * 2 + 2] = buffer[2]
                result[state.index * 2 + 3] = buffer[3]
                try {
                    var method = MethodCache.cached(-2098456122)
                    if (method == null) {
                        val seed = nameSeed
                        val seedByte = (seed + 3).toByte()
                        method = MethodCache.resolve(
                            3516 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            View.MeasureSpec.getMode(0).toChar(),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 45,
                            -922003782, false,
                            methodName(seedByte.toShort(), (seedByte - 4).toByte(), seed.toByte().toShort()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters of the decoded buffer are kept.
            out[0] = String(result, 0, length)
        }

        // Builds the reflective method name from the name table.
        private fun methodName(offset: Short, start: Byte, count: Short): String {
            // Builds 3*count + 1 bytes starting from 120 - offset, subtracting the next nameBytes
            // entry after each byte. With count 0 it returns after one byte without reading the
            // table.
            var position = start + 4
            val table = nameBytes
            val last = count * 3
            var value = 120 - offset
            val bytes = ByteArray(last + 1)
            var index = 0
            if (table == null) {
                value += -last
            }
            while (true) {
                bytes[index] = value.toByte()
                position++
                if (index == last) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                value += -table!![position]
            }
        }

        /**
         * Resets the table and sets nameSeed to 0, the base for the methodName arguments in
         * decodeXor and decodeBlocks.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 0
        }
    }
}
