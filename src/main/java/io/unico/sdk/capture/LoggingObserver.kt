/*
 * Forwards each message passed to update() to an optional callback, so a null callback silently
 * drops messages. Detection accuracy reports are ignored.
 */
package io.unico.sdk.capture

import io.unico.liveness.sdk.logging.EventObserver

internal class LoggingObserver(
    private val callback: ((message: String) -> Unit)?
) : EventObserver {

    override fun update(message: String) {
        callback?.invoke(message)
    }

    override fun onDetected(accuracy: Int) {
        // No-op
    }
}
