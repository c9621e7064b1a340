package io.unico.sdk.capture

/** The listeners that ListenerNotifier hands a key to. */
interface ListenerProvider {
    fun getListeners(): List<Listener>

    interface Listener {
        fun onEvent(tag: String, key: ListenerKey)
    }
}
