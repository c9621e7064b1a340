package io.unico.liveness.dorothy.presentation

import androidx.appcompat.app.AppCompatActivity
import io.unico.sdk.capture.PredictPayload
import io.unico.sdk.capture.PredictResult

/**
 * The liveness host screen. Its parts that are in this tree: the static result callback read by
 * DorothyActivityCallbackForwarder, the finish paths (DorothyActivityFinish, DorothyActivityErrorFinish),
 * the predict step (DorothyActivityPredictor) and the try-again screen (ShowTryAgainCoroutine).
 * The predict callback and the try-again screen are not in this tree: those members throw NotImplementedError.
 */
class DorothyActivity : AppCompatActivity() {

    suspend fun getPredictPayloadCallback(capture: PredictPayload): PredictResult =
        throw NotImplementedError("DorothyActivity: the predict callback is not in this tree")

    fun showTryAgainScreen(onTryAgain: () -> Unit): Unit =
        throw NotImplementedError("DorothyActivity: the try-again screen is not in this tree")

    companion object {
        @JvmStatic
        var dorothyActivityCallback: DorothyActivityCallback? = null
    }
}
