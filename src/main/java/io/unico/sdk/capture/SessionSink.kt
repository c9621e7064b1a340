package io.unico.sdk.capture

/** Takes a started session's selfie (CaptureSessionController). */
interface SessionSink {
    fun accept(selfie: Any?)
}
