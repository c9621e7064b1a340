/*
 * Sends a String to every registered listener under the text key; returns true, or null for null
 * input.
 */
package io.unico.sdk.capture

class TextBroadcaster(private val source: ListenerRegistry) : TextDispatcher {
    override fun dispatchText(o: Any?): Any? {
        return (o as String?)?.let { text ->
            source.listeners().forEach { consumer ->
                consumer.onValue(ValueKey.TEXT.id(), text)
            }
            true
        }
    }
}
