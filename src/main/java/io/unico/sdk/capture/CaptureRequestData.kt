package io.unico.sdk.capture

/** The request CaptureController sends once a capture is done: the content, metadata, reference and the captured data. */
data class CaptureRequestData(
    val content: String,
    val metadata: String,
    val reference: String,
    val data: String
)
