package io.unico.sdk.capture

/** Takes the pair that TextPairForwarder hands on. */
interface TextPairHandler {
    fun handle(encodedText: String, pageNumber: String)
}
