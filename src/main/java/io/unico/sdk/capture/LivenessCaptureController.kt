/*
 * Runs a liveness capture as an activity for result and takes its outcome through an upload flow.
 * startCapture sends the start intent, and the callback registered in init maps the returned
 * intent into a CaptureResult. Only a Success goes on to settings.start, which drives the flow
 * through a listener bound to that result. The listener passes upload, loading, failure, error and
 * cancellation to the injected callbacks, and most paths end by finishing the activity. The
 * controller has to be built before the activity reaches STARTED, because AndroidX requires
 * registerForActivityResult to be called by then.
 */
package io.unico.sdk.capture

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAction
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LivenessCaptureController(
    private val activity: io.unico.liveness.dorothy.presentation.DorothyActivity,
    private val actions: List<OzAction>,
    private val failureHandler: CaptureFailureHandler?,
    private val attempt: Int,
    private val uploadResult: suspend (CaptureResult) -> UploadResponse,
    private val onLoadingChanged: (Boolean) -> Unit,
    private val sessionId: String,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val settings: CaptureSettings,
    private val validator: CaptureValidator,
    private val dataDecoder: CaptureDataDecoder,
    private val toolbarStyle: ToolbarStyle,
    private val errorScreenPresenter: ErrorScreenPresenter,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineScope {
    /**
     * The scope is the IO dispatcher alone, so launch in process runs off the main thread, and
     * activity work is moved to mainDispatcher explicitly.
     */
    override val coroutineContext: CoroutineContext = ioDispatcher

    private val livenessLauncher: ActivityResultLauncher<Intent>

    init {
        // The attempt goes to settings before the launcher is registered, so it is set before any
        // result can arrive.
        settings.setAttempt(attempt)
        livenessLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            handleActivityResult(it)
        }
    }

    private fun handleActivityResult(result: ActivityResult) {
        // The mapper reads the returned intent data through the decoder and decides by result
        // code. Anything but Success is reported, then the activity is finished directly.
        when (val shortcut = result
            .let { CaptureResultMapper(IntentCaptureResultSource(it.data, dataDecoder)) }
            .map(result.resultCode)) {
            is CaptureResult.Success ->
                process(shortcut)
            else ->
                notifyFailure(shortcut).also {
                    activity.finish()
                }
        }
    }

    fun startCapture() {
        livenessLauncher.launch(OzLivenessSDK.createStartIntent(actions))
    }

    private fun process(shortcut: CaptureResult) {
        launch(coroutineContext) {
            // settings.start owns the rest of the flow and calls back into the listener built for
            // this same result.
            settings.start(sessionId, createFlowListener(shortcut))
        }
    }

    private fun createFlowListener(shortcut: CaptureResult) = object : CaptureFlowListener {
        override suspend fun upload(): UploadResponse = uploadResult(shortcut)

        override fun onLoading(loading: Boolean) {
            onLoadingChanged(loading)
        }

        override fun onFailure(error: CaptureError?) {
            notifyFailure(shortcut)
        }

        // An error that carries a screen shows it and leaves the failure report to that screen's
        // callback. Otherwise the activity is finished on the main dispatcher, blocking the
        // calling thread until done, and failureHandler is not told.
        override fun onError(error: CaptureError) {
            if (error.hasScreen()) {
                showErrorScreen(shortcut, error)
                return
            }
            runBlocking {
                withContext(mainDispatcher) {
                    activity.finish()
                }
            }
        }

        // The cancel reason is not used, and the report is a fixed Error(37) instead of the
        // captured result.
        override fun onCancelled(reason: CancelReason) {
            notifyFailure(CaptureResult.Error(37))
        }

        override fun onFinished() {
            runBlocking {
                withContext(mainDispatcher) {
                    activity.finish()
                }
            }
        }

        // A successful capture that the validator rejects is reported as error 43.
        override fun shouldReject(): Boolean {
            // Only a Success is checked against its content and metadata, so other results are
            // never rejected.
            if (shortcut is CaptureResult.Success) {
                val rejected = validator.isInvalid(
                    shortcut.capture().content(),
                    shortcut.capture().metadata()
                )
                if (rejected) {
                    notifyFailure(CaptureResult.Error(43))
                }
                return rejected
            }
            return false
        }
    }

    private fun notifyFailure(shortcut: CaptureResult) {
        // With no handler, nothing is reported and this path does not finish the activity.
        // Otherwise the handler gets the result, the context and a callback that finishes it.
        failureHandler?.handleFailure(
            shortcut,
            captureContext()
        ) {
            activity.finish()
        }
    }

    private fun showErrorScreen(
        shortcut: CaptureResult,
        callback: CaptureError
    ) {
        errorScreenPresenter
            .show(
                activity,
                callback.toolbar()?.toolbarTitle(),
                callback.toolbar()?.toolbarTitleColor(),
                toolbarStyle
            ) {
                notifyFailure(shortcut)
            }
    }


    /**
     * The context is rebuilt on each call, so it reads the current client id, device and location
     * from settings.
     */
    private fun captureContext() =
        CaptureContext(
            attempt,
            settings.clientId(),
            settings.device(),
            settings.location()
        )
}
