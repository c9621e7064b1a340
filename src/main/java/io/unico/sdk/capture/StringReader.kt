package io.unico.sdk.capture

/** Reads a string, falling back to a default (StorageFacade). */
interface StringReader {
    fun readString(defaultValue: String): String?
}
