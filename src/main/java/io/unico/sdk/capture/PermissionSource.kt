package io.unico.sdk.capture

/** Loads the entries under a key and is told the key checked (SequentialPermissionCheck). */
interface PermissionSource {
    fun load(key: String): List<*>?

    fun check(key: String)
}
