package io.unico.sdk.capture

/** Stored integers by key: getInt gives the one stored under the key, or null (IntBackedDoubleProvider reads it). */
interface IntValueStore {
    fun getInt(key: String): Int?
}
