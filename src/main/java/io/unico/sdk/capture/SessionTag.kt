package io.unico.sdk.capture

/** The one tag that CaptureSessionController bundles a session's values into for the [ResultSink]. */
class SessionTag(
    val sessionId: String?,
    val category: Any?,
    val reviewMode: Any?,
    val verificationId: Any?,
    val threshold: Double?,
    val media: Any?,
    val messages: Any?,
    val output: SessionOutput,
    val timing: Timing,
    val provider: Any?,
    val flag: Any?,
    val details: Any?,
    val request: CaptureRequest?,
    val source: SessionSource,
    val extensions: Any?,
    val capture: Any?,
    val voice: Any?,
)
