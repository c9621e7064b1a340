package io.unico.sdk.capture

/** A session's time (CaptureSessionController). */
class Timing(val time: Any?)
