/*
 * Builds callable steps around a shared LivenessFlow. ShutDownAfterAnalysis calls onPretaking on
 * the main dispatcher, awaits the optional analysis deferred, then shuts the session down with an
 * error code and message on failure, or with -1 and resultData otherwise. MediaProvider creates an
 * OzAbstractMedia from the flow's onError callback and the session's uiContext.
 */
package io.unico.internal

import io.unico.liveness.sdk.exceptions.OzException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class LivenessFlow(
    private val onError: (Result<*>) -> Unit,
) {

    class ShutDownAfterAnalysis(private val common: LivenessFlow) : suspend CoroutineScope.() -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            withContext(Dispatchers.Main) {
                common.onPretaking()
            }

            val replayDeferred = common.analysisDeferred()
            val result = replayDeferred?.await()

            // A null result, which comes from a missing deferred, takes the else branch and is
            // treated like success.
            if (result != null && !result.isSuccess) {
                val error = result.exceptionOrNull()
                val session = common.session()
                // 30 is used when the failure carries no API error code
                val errorCode = (error as? OzException)?.apiErrorCode ?: 30
                session.shutDown(errorCode, message = error?.message)
            } else {
                common.session().shutDown(-1, common.resultData())
            }
        }
    }

    class MediaProvider(private val common: LivenessFlow) : () -> Any {
        override fun invoke(): Any {
            return OzAbstractMedia(common.onError, common.session().uiContext)
        }
    }
}
