package io.unico.sdk.capture

/** The document screen's result: the captured image in Base64. */
class DocumentResult(val image: String)
