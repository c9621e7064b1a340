package io.unico.sdk.capture

/** Takes a started session's handle (CaptureSessionController). */
interface HandleConsumer {
    fun accept(handle: Any?)
}
