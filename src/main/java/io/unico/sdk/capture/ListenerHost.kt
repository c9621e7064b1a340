package io.unico.sdk.capture

/** Notifies its listeners of a key (ListenerNotifier). */
interface ListenerHost {
    fun notifyEvent(key: Any?): Any?
}
