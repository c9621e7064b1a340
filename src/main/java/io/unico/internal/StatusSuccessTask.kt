package io.unico.internal

import io.unico.liveness.sdk.core.StatusListener
import kotlinx.coroutines.CoroutineScope

internal class StatusSuccessTask(private val listener: StatusListener<Any?>?,
    private val result: Any?) {

    /**
     * Passes [result] to [StatusListener.onSuccess] when a listener is set.
     */
    suspend fun startSuspend(scope: CoroutineScope) {
        listener?.onSuccess(result)
    }
}
