/*
 * Starts the liveness capture activity for a list of actions and turns its activity result into a
 * CaptureResult for an optional handler. Registration happens in the constructor, so the launcher
 * has to be built before the host activity reaches STARTED. Calling launch() after that sends the
 * intent. On return, handleResult parses the result code with the returned data. onResult then
 * swaps filter-matched errors before dispatching.
 */
package io.unico.sdk.capture

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import io.unico.liveness.dorothy.presentation.DorothyActivity
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAction

class LivenessCaptureLauncher(
    private val activity: DorothyActivity,
    private val actions: List<OzAction>,
    private val attached: CaptureResultHandler?,
    private val titleSetter: ErrorFilter,
    private val transform: ResultMapper
) {
    /**
     * Assigned once in init. The contract callback routes every result through handleResult.
     */
    private val start: ActivityResultLauncher<Intent>

    init {
        this.start = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            handleResult(this, result)
        }
    }

    fun launch() {
        start.launch(OzLivenessSDK.createStartIntent(this.actions))
    }

    /**
     * Only Error results are checked against the filter. Every other result goes to the handler
     * unchanged.
     */
    private fun onResult(shortcut: CaptureResult) {
        if (shortcut is CaptureResult.Error) {
            val error = shortcut.error()
            // A filtered error is reported as result code 43.
            if (this.titleSetter.matches(
                    error.code(),
                    error.message()
                )
            ) {
                dispatchResult(CaptureResult.Failure(43))
                return
            }
        }

        dispatchResult(shortcut)
    }

    /**
     * Nothing is dispatched when no handler is attached. The handler also receives a callback that
     * finishes the host activity.
     */
    private fun dispatchResult(shortcut: CaptureResult) {
        this.attached?.handle(
            shortcut,
            defaultOptions
        ) { activity.finish() }
    }

    companion object {

        private fun handleResult(event: LivenessCaptureLauncher, result: ActivityResult) {
            val shortcut = ResultCodeParser(
                IntentResultData(result.data, event.transform)
            ).parse(result.resultCode)

            event.onResult(shortcut)
            // This tests the unconverted result. An error the filter turned into Failure(43)
            // therefore still returns early, and finishing is left to the handler's callback.
            if (shortcut is CaptureResult.Error) return

            event.activity.finish()
        }

        /**
         * Builds a new ResultOptions with all three fields null on each read.
         */
        private val defaultOptions: ResultOptions
            get() = ResultOptions(null, null, null)

    }
}
