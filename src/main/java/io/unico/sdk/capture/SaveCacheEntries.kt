package io.unico.sdk.capture

/** Puts a value into the registry's stores (SaveCacheEntriesImpl); the result tells whether there was a value to save. */
interface SaveCacheEntries<I, O> {
    fun saveCacheEntries(cacheDirs: I?): O?
}
