package io.unico.sdk.capture

/** Encodes a capture request to a string (EncodeCaptureRequest hands on to it). */
interface CaptureRequestEncoder {
    fun encode(request: CaptureRequest): String
}
