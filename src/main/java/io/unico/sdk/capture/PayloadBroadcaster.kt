/*
 * Sends a CapturePayload to every registered listener under the payload key; returns true, or null
 * for null input.
 */
package io.unico.sdk.capture

class PayloadBroadcaster(private val source: ListenerRegistry) : PayloadDispatcher {
    override fun dispatch(o: Any?): Any? {
        return (o as CapturePayload?)?.let { payload ->
            source.listeners().forEach { listener ->
                listener.onValue(ValueKey.PAYLOAD.id(), payload)
            }

            true
        }

    }
}
