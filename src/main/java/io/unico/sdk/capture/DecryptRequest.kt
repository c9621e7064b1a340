package io.unico.sdk.capture

/** An encoded name and how to decode it (ComponentStringDecryptor). */
class DecryptRequest(val value: String, val mode: DecodeMode)
