package io.unico.sdk.capture

/** The SDK's flag store: keeps each value under its key in a map for the life of the store. */
class UnicoStorage {

    private val values: MutableMap<String, Boolean> = mutableMapOf()

    fun put(key: String, value: Boolean) {
        values[key] = value
    }
}
