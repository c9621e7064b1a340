package io.unico.sdk.capture

/** Reads the string under a key, falling back to a default (StorageFacade). */
interface DefaultedStringReader {
    fun readString(key: String, defaultValue: String): String
}
