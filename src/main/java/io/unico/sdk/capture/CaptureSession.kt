/*
 * Wraps a CaptureService so a single call launches its request in a coroutine and hands the
 * outcome to a CaptureListener.
 */
package io.unico.sdk.capture

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CaptureSession internal constructor(
    private val controller: CaptureService,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineScope {
    /**
     * The context holds only the I/O dispatcher and no Job, so each launched coroutine has no
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = ioDispatcher

    // Runs the request on the I/O dispatcher and reports its outcome to the listener on the main dispatcher.
    fun start(value: String?, captureListener: CaptureListener) {
        launch {
            // A null value is sent as an empty string; any success payload is dropped, and only a
            // failure's cause reaches the listener.
            controller.request(value ?: "").let { licenseResult ->
                withContext(mainDispatcher) { licenseResult.onSuccess { captureListener.onSuccess() }.onFailure { captureListener.onError(it) } } }
        }
    }

}
