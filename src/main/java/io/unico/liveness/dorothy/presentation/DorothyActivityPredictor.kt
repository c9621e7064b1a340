/*
 * Passes each PredictPayload to the held activity's getPredictPayloadCallback and returns its
 * PredictResult; because invoke suspends, callers must run it from a coroutine.
 */
package io.unico.liveness.dorothy.presentation

import io.unico.sdk.capture.PredictPayload
import io.unico.sdk.capture.PredictResult

internal class DorothyActivityPredictor(private val activity: DorothyActivity) {
    suspend operator fun invoke(capture: PredictPayload): PredictResult =
        activity.getPredictPayloadCallback(capture)
}
