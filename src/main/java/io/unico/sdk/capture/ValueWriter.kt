package io.unico.sdk.capture

/** Writes a value under a key (StorageFacade). */
interface ValueWriter {
    fun write(key: String, value: Any)
}
