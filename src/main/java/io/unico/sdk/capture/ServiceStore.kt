package io.unico.sdk.capture

/** Services kept under a key: put stores one, get hands back the one stored under the key, or null. */
internal interface ServiceStore {
    fun <T : Any> put(cacheKey: String, service: T)

    fun <T> get(cacheKey: String): T?
}
