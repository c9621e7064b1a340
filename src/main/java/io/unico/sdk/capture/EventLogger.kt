package io.unico.sdk.capture

/** Logs an event with a message (StorageFacade). */
interface EventLogger {
    fun log(event: String, message: String)
}
