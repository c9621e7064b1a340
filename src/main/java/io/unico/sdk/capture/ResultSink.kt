package io.unico.sdk.capture

/** Takes a session's tag; a null answer counts as a failed submit (CaptureSessionController). */
interface ResultSink {
    fun submit(tag: SessionTag): Boolean?
}
