package io.unico.sdk.capture

/** The selfie screen's result: the captured image in Base64. */
class SelfieResult(val image: String)
