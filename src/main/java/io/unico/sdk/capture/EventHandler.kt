package io.unico.sdk.capture

/** Handles a value that it reads as a CaptureEvent (CaptureEventDispatcher). */
interface EventHandler {
    fun handle(event: Any?): Any?
}
