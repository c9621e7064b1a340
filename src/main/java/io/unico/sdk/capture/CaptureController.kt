/*
 * Runs a camera capture on a screen and reports its outcome to a callback sink. Both public
 * methods go through startCapture, which prepares the screen and starts the camera with an overlay
 * built from the settings, and a failed capture reports CaptureFailed. showCapture reports a
 * caller-given string on success. captureAndSend instead launches a coroutine that sends the
 * captured data and maps the reply to success or RequestFailed.
 */
package io.unico.sdk.capture

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class CaptureController(
    private val events: CaptureRepositorySender,
    private val menu: CaptureScreen,
    private val dialog: OverlayFactory,
    private val memory: CaptureMonitor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineScope {
    /**
     * Coroutines launched by this controller run on the injected dispatcher, which is IO by
     * default.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcher

    fun showCapture(
        settings: CaptureSettingsSpec,
        callback: CaptureCallbackSink,
        result: String
    ) {
        startCapture(
            settings,
            callback
        ) {
            // The given string is reported as is, so nothing from the capture reaches the callback
            // here.
            callback.onSuccess(result)
        }
    }

    fun captureAndSend(
        settings: CaptureSettingsSpec,
        reference: String,
        content: String,
        metadata: String,
        callback: CaptureCallbackSink
    ) {
        startCapture(
            settings,
            callback
        ) {
            // sendRequest suspends, so it runs in a coroutine on this controller's dispatcher
            // instead of directly in the capture's success lambda.
            launch {
                // The captured data is read inside the coroutine, after the capture has finished.
                sendRequest(
                    CaptureRequestData(
                        content,
                        metadata,
                        reference,
                        menu.capturedData()
                    ),
                    callback
                )
            }
        }
    }

    private fun startCapture(
        settings: CaptureSettingsSpec,
        callback: CaptureCallbackSink,
        onCaptured: () -> Unit
    ) {
        // Layout and clear run before the camera is shown and started.
        menu.setLayout(settings.layout())
        menu.clear()
        menu.showCamera()
        menu.start(
            settings.cameraType(),
            OverlayFactory.create(
                settings.overlayShape(),
                settings.overlayColor(),
                settings.overlayMessage()
            ),
            settings.duration(),
            settings.animationSpec(),
            { onCaptured() },
            { callback.onError(CaptureError.CaptureFailed) }
        )
    }

    private suspend fun sendRequest(
        id: CaptureRequestData,
        callback: CaptureCallbackSink
    ) {
        // Only a Success result passes its value to onSuccess; every other RequestResult becomes
        // RequestFailed.
        events.send(id).let { action: RequestResult<String> ->
            when (action){
                is RequestResult.Success -> callback.onSuccess(action.value())
                else -> callback.onError(CaptureError.RequestFailed)
            }
        }
    }
}
