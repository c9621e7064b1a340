package io.unico.sdk.capture

/** The listeners that CallbackDispatcher hands a message to. */
interface ListenerSource {
    fun listeners(): List<Listener>

    interface Listener {
        fun onMessage(type: String, message: String)
    }
}
