package io.unico.sdk.capture

/** A session's voice reading; CaptureSessionController tags its value. */
interface SessionVoice {
    val value: Any?
}
