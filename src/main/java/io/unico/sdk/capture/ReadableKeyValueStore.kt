package io.unico.sdk.capture

/** The store that [ApiDataSourceImpl] reads its stored value from (not the built [KeyValueStore]). */
interface ReadableKeyValueStore {
    fun read(key: String): Any?
}
