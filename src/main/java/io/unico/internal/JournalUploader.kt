/*
 * Runs a loop on the io dispatcher that takes one stored journal event, uploads its text through
 * the SDK service and removes it from the store only when the upload succeeds, so a failed upload
 * leaves the event stored.
 */
package io.unico.internal

import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.exceptions.OzException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Uploads the events that the journal stored, one at a time, and removes each one the server accepted. */
class JournalUploader(
        private val scope: CoroutineScope,
        private val analytics: DispatcherProvider,
        private val store: EventStore
) {

    fun start() {
        scope.launch(analytics.io()) {
            while (isActive) {
                val (key, text) = store.take()
                // A failed upload yields false instead of throwing, so the loop keeps going.
                if (upload(text)) {
                    store.remove(key)
                }
                yield()
            }
        }
    }

    /**
     * Bridges the service's callback to a suspend call: success resumes with true, any OzException
     * with false.
     */
    private suspend fun upload(text: String): Boolean = suspendCoroutine { continuation ->
        OzLivenessSDK.service.uploadJournal(listOf(text), object : StatusListener<Unit> {
            override fun onSuccess(result: Unit) {
                continuation.resume(true)
            }

            override fun onError(error: OzException) {
                continuation.resume(false)
            }
        })
    }
}
