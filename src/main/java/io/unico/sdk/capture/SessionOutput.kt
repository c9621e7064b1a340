package io.unico.sdk.capture

/** A session's output (CaptureSessionController). */
class SessionOutput(val output: Any?)
