/*
 * Sends a non-null string message, with the current default channel, to every observer in holder
 * and returns true. A null message returns null and notifies no one.
 */
package io.unico.sdk.capture

class FileNotifier(private val holder: ObserverRegistry) : MessageHandler {
    override fun handle(value: Any?): Any? {
        // Any non-String value fails this cast with ClassCastException.
        return dispatch(value as String?)
    }
    private fun dispatch(message: String?): Boolean? {
        return message?.let {
            holder.observers().forEach { liveData ->
                liveData.onMessage(MessageChannel.Defaults.current(), message) }
            true
        }
    }
}
