/*
 * Sends each non-null string message to every listener from the source under the default event id
 * and returns true; null input returns null without calling any listener.
 */
package io.unico.sdk.capture

class CallbackDispatcher(private val source: ListenerSource) : MessageHandler {

    /**
     * The cast means a non-String argument throws ClassCastException instead of being ignored.
     */
    override fun handle(o: Any?) = handle(o as String?)

    private fun handle(value: String?): Boolean? = value?.let { message ->

        source.listeners().forEach { listener ->

            listener.onMessage(EventType.DEFAULT.id(), message)
        }

        true
    }
}
