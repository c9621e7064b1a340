package io.unico.sdk.capture

/** The observers that FileNotifier hands a message to. */
interface ObserverRegistry {
    fun observers(): List<Observer>

    interface Observer {
        fun onMessage(channel: String, message: String)
    }
}
