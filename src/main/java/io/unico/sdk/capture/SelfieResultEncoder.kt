package io.unico.sdk.capture

/** Encodes the processed selfie image; null when it can't be encoded. */
interface SelfieResultEncoder {
    fun encode(image: String?): String?
}
