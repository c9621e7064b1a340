package io.unico.sdk.capture

/** Handles a value that it reads as a message (CallbackDispatcher, FileNotifier). */
interface MessageHandler {
    fun handle(value: Any?): Any?
}
