package io.unico.sdk.capture

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ResultDeliveryTask(
    private val pause: ResultCallback,
    private val broadcast: ResultProvider<*>,
    private val dispatcher: CoroutineDispatcher,
) : StartableTask, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = dispatcher

    // Fetches the result off the caller's thread and passes it to the callback.
    override fun start(): Boolean {
        launch(dispatcher) {
            pause.onResult(broadcast.fetchResult())
        }
        return true
    }
}
