/*
 * A ServiceStore backed by a string-keyed map; put overwrites any value under the same key. get
 * casts without a check, so a wrong type fails only where the result is later used.
 */
package io.unico.sdk.capture

internal class InMemoryServiceStore : ServiceStore {

    private val methodCache: MutableMap<String, Any> = mutableMapOf()

    override fun <T : Any> put(
        cacheKey: String,
        service: T,
    ) {
        methodCache[cacheKey] = service
    }

    override fun <T> get(cacheKey: String): T? {
        val service = methodCache.get(cacheKey)
        return if (service != null) {
            @Suppress("UNCHECKED_CAST")
            service as T
        } else null
    }
}
