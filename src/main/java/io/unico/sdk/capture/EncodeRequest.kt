package io.unico.sdk.capture

/** A value to encode, with the mode to encode it in when the caller names one. */
class EncodeRequest(val value: String, val mode: EncodeMode? = null)
