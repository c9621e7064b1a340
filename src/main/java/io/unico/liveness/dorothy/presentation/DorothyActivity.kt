package io.unico.liveness.dorothy.presentation

import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import io.unico.liveness.sdk.R
import io.unico.sdk.capture.PredictPayload
import io.unico.sdk.capture.PredictResult

/**
 * The liveness host screen. Its parts: the static result callback read by DorothyActivityCallbackForwarder,
 * the finish paths (DorothyActivityFinish, DorothyActivityErrorFinish), the predict step
 * (DorothyActivityPredictor), which runs a capture through the predict callback set before the screen starts,
 * and the try-again screen that the capture flow shows (ShowTryAgainCoroutine).
 */
class DorothyActivity : AppCompatActivity() {

    suspend fun getPredictPayloadCallback(capture: PredictPayload): PredictResult {
        val callback = predictPayloadCallback
            ?: throw IllegalStateException("DorothyActivity: no predict callback was set")
        return callback(capture)
    }

    /** Shows the try-again screen; its button calls [onTryAgain]. */
    fun showTryAgainScreen(onTryAgain: () -> Unit) {
        setContentView(R.layout.dorothy_try_again)
        findViewById<Button>(R.id.dorothy_try_again_button).setOnClickListener { onTryAgain() }
    }

    companion object {
        @JvmStatic
        var dorothyActivityCallback: DorothyActivityCallback? = null

        /** Runs a capture through the prediction and gives its result (DorothyActivityPredictor). */
        @JvmStatic
        var predictPayloadCallback: (suspend (PredictPayload) -> PredictResult)? = null
    }
}
