package io.unico.sdk.capture

/** Keeps results by key (DefaultSelfieFetcher). */
interface ResultCache {
    fun putResult(key: String, value: String)
}
