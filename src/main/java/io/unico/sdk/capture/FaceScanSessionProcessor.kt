/*
 * Launches a face-scan session when constructed, using this object as the session's processor, and
 * forwards the result to the caller. When the SDK delivers a session result, the processor cancels
 * the SDK callback first and then passes the result to onResult. An exception during launch or
 * processing goes to onError, which gets no details.
 */
package io.unico.sdk.capture

import android.content.Context
import com.jalvolia.sdk.JalvoLiaFaceScanProcessor
import com.jalvolia.sdk.JalvoLiaFaceScanResultCallback
import com.jalvolia.sdk.JalvoLiaSessionActivity
import com.jalvolia.sdk.JalvoLiaSessionResult

class FaceScanSessionProcessor(
    sessionToken: String,
    private val context: Context,
    private val onResult: (JalvoLiaSessionResult) -> Unit,
    private val onError: () -> Unit
) : JalvoLiaFaceScanProcessor {

    /**
     * Construction starts the session immediately, so the context and both callbacks must be
     * usable at construction time.
     */
    init { launchSession(sessionToken) }

    private fun launchSession(sessionToken: String) {
        try {
            JalvoLiaSessionActivity.createAndLaunchSession(
                context, this as JalvoLiaFaceScanProcessor, sessionToken)
        } catch (e: Exception) { onError() }
    }

    override fun processSessionWhileJalvoLiaSDKWaits(
        sessionResult: JalvoLiaSessionResult,
        callback: JalvoLiaFaceScanResultCallback
    ) {
        try {
            // Cancelling before dispatch means the SDK's callback is always cancelled before
            // onResult is called.
            callback.cancel() // cerramos de inmediato desde JalvoLia
            // Notificar al caller
            dispatchResult(sessionResult)
        } catch (e: Exception) {
            onError()
        }
    }

    private fun dispatchResult(result: JalvoLiaSessionResult) {
        onResult(result)
    }
}
