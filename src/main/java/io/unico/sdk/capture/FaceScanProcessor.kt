/*
 * Runs one JalvoLia face-scan session for a capture. Construction sets the capture mode on the
 * process manager and at once launches the session activity, with this object as the scan
 * processor. When the SDK returns a session result, a successful one is wrapped in a
 * SessionResultHandler and submitted to the process manager on the coroutine dispatcher. Any other
 * status cancels the SDK callback and reports the finished session. The latest session result and
 * any details set by the handler are kept here and read back through the accessor methods.
 */
package io.unico.sdk.capture

import androidx.fragment.app.FragmentActivity
import com.jalvolia.sdk.JalvoLiaFaceScanProcessor
import com.jalvolia.sdk.JalvoLiaFaceScanResultCallback
import com.jalvolia.sdk.JalvoLiaSessionActivity
import com.jalvolia.sdk.JalvoLiaSessionResult
import com.jalvolia.sdk.JalvoLiaSessionStatus
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FaceScanProcessor(
    dmode: String,
    private val activity: FragmentActivity,
    private val captureMode: Int,
    internal val processScan: suspend (FaceScanData) -> ScanResponse,
    internal val onError: (CaptureError) -> Unit,
    internal val onProcessResult: (Boolean) -> Unit,
    private val onSessionFinished: (JalvoLiaSessionResult, SessionInfo) -> Unit,
    private val captureId: String,
    private val processManager: ScanProcessManager,
    internal val resultMapper: FaceScanDataMapper,
    internal val validator: ScanDataValidator,
    private val resultScreen: ResultScreen,
    private val resultScreenStyle: ResultScreenStyle,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : JalvoLiaFaceScanProcessor, CoroutineScope {
    /**
     * The context is only the dispatcher, with no Job, so each launched coroutine has no parent
     * job to cancel it together with the others.
     */
    override val coroutineContext: CoroutineContext = dispatcher

    init {
        // The capture mode is set before the session is launched, so the manager already has it
        // when results arrive.
        processManager.setCaptureMode(captureMode)
        launchSession(dmode)
    }

    internal var details: ProcessResult.Details? = null
    private var latestSessionResult: JalvoLiaSessionResult? = null

    companion object

    private fun launchSession(dmode: String) {
        try {
            JalvoLiaSessionActivity.createAndLaunchSession(activity, this, dmode)
        } catch (e: Exception) {
            // Any exception from launching is reported as error code 37 and does not escape the
            // constructor.
            onError(CaptureError.Code(37))
        }
    }

    override fun processSessionWhileJalvoLiaSDKWaits(sessionResult: JalvoLiaSessionResult, sessionCallback: JalvoLiaFaceScanResultCallback) {
        // Stored before any handling, so lastSessionResult reflects this result even if the
        // handling below throws.
        latestSessionResult = sessionResult

        try {
            if (sessionResult.status == JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
                submitScan(sessionResult, sessionCallback)
                // Returning here keeps a successful session from also being cancelled and
                // finished; the submitted handler later proceeds or cancels the callback.
                return
            }
            // The SDK callback is cancelled before the finish is reported to the caller.
            sessionCallback.cancel()
            finishSession(sessionResult)
        } catch (e: Exception) {
            onError(CaptureError.Code(37))
        }
    }

    /**
     * Submission runs asynchronously on the dispatcher (IO by default), so this returns before the
     * scan is processed.
     */
    private fun submitScan(sessionResult: JalvoLiaSessionResult, sessionCallback: JalvoLiaFaceScanResultCallback) = launch(coroutineContext) {
        processManager.submit(
            captureId,
            SessionResultHandler(this@FaceScanProcessor, sessionResult, sessionCallback)
        )
    }

    internal fun finishSession(sessionResult: JalvoLiaSessionResult) {
        onSessionFinished(sessionResult, sessionInfo())
    }

    /**
     * Read from the process manager at call time, so the attempts and last status reflect its
     * state at that moment.
     */
    fun sessionInfo() = SessionInfo(captureMode, processManager.attempts(), processManager.lastStatus(), processManager.lastMessage())

    // Only code 1002 shows the result screen; closing it finishes the session.
    fun handleResultCode(liveResult: JalvoLiaSessionResult, processResult: SessionInfo, documentNumber: ProcessResult.Details?, errorCode: Int) {
        // For any other code nothing is shown here and onSessionFinished is not called; the
        // SessionInfo passed in is the one reported on close and is not recomputed.
        if (errorCode == 1002) {
            resultScreen.show(activity, documentNumber?.title(), documentNumber?.message(), resultScreenStyle) {
                onSessionFinished(liveResult, processResult)
            }
        }
    }

    fun lastSessionResult(): JalvoLiaSessionResult? {
        return latestSessionResult
    }

    fun lastDetails(): ProcessResult.Details? {
        return details
    }
}
