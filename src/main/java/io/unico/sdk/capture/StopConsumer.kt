package io.unico.sdk.capture

/** Takes a started session's stop (CaptureSessionController). */
interface StopConsumer {
    fun accept(stop: Any?)
}
