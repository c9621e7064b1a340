package io.unico.sdk.capture

/** A key held by a KeyRepository, as its encoded (Base64) value. */
interface KeyEntry {
    fun encodedValue(): String
}
