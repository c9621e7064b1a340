package io.unico.sdk.capture

/** Reads the value under a key (StorageFacade). */
interface ValueReader {
    fun <T> read(key: String): T?
}
