/*
 * Starts a face-scan session from the constructor, passing itself to the SDK as the processor, and
 * turns the SDK's session callback into onSuccess or onError calls. The result is stored, the SDK
 * callback is cancelled, and a parsed success is checked by the validator before onSuccess runs;
 * rejections report error 43 and thrown exceptions error 37.
 */
package io.unico.sdk.capture

import android.content.Context
import com.jalvolia.sdk.JalvoLiaFaceScanProcessor
import com.jalvolia.sdk.JalvoLiaFaceScanResultCallback
import com.jalvolia.sdk.JalvoLiaSessionActivity
import com.jalvolia.sdk.JalvoLiaSessionResult

class JalvoLiaSessionLauncher(
    sessionToken: String,
    private val context: Context,
    private val onError: (SessionOutcome) -> Unit,
    private val onSuccess: (JalvoLiaSessionResult, SessionExtras) -> Unit,
    private val validator: SessionValidator
) : JalvoLiaFaceScanProcessor {

    /**
     * Declared above init, so its null initializer runs before launch and cannot overwrite a
     * result the callback stores.
     */
    private var sessionResult: JalvoLiaSessionResult? = null

    init {
        launch(sessionToken)
    }

    override fun processSessionWhileJalvoLiaSDKWaits(sessionResult: JalvoLiaSessionResult, faceScanResultCallback: JalvoLiaFaceScanResultCallback) {
        this.sessionResult = sessionResult
        try {
            faceScanResultCallback.cancel()
            SessionResultParser()
            val status = SessionResultParser.parse(sessionResult)
            // Only a Success status is validated; any other parsed status still reaches onSuccess.
            if (status is SessionOutcome.Success) {
                val analysisOutput = status.data()
                if (validator.isRejected(
                        analysisOutput.faceScan(),
                        analysisOutput.auditTrail(),
                        analysisOutput.lowQualityAuditTrail()
                    )
                ) {
                    onError(SessionOutcome.Error(43))
                    return
                }
            }
            onSuccess(sessionResult, newTaskId())
        } catch (exception: Exception) {
            // Also catches exceptions thrown by onSuccess itself, so onError can follow it.
            onError(SessionOutcome.Error(37))
        }
    }

    private fun launch(sessionToken: String) {
        try {
            JalvoLiaSessionActivity.createAndLaunchSession(context, this, sessionToken)
        } catch (e: Exception) {
            // Start failures are reported during construction, before the constructor returns.
            onError(SessionOutcome.Error(37))
        }
    }

    fun sessionResult(): JalvoLiaSessionResult? = sessionResult

    companion object {
        @JvmStatic
        fun newTaskId(): SessionExtras {
            return SessionExtras(null, null, null)
        }
    }
}
