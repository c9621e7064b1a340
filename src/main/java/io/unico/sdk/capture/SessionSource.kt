package io.unico.sdk.capture

/** A session's input and its frames (CaptureSessionController). */
class SessionSource(val input: Any?, val frames: FrameSet)
