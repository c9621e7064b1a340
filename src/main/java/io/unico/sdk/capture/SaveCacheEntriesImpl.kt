/*
 * Stores a non-null list of cache entries, even an empty one, under CACHE_ENTRIES in every
 * registered store and returns true; null returns null.
 */
package io.unico.sdk.capture

class SaveCacheEntriesImpl(
    private val service: StoreRegistry,
) : SaveCacheEntries<List<CacheEntry>, Boolean> {
    override fun saveCacheEntries(cacheDirs: List<CacheEntry>?): Boolean? {
        return cacheDirs?.let { cacheDirs ->
            service.stores().forEach { presenter ->
                presenter.put(
                    StoreKey.CACHE_ENTRIES.key(), cacheDirs
                )
            }
            true
        }
    }
}
