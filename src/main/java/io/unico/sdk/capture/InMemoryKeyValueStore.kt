package io.unico.sdk.capture

/** The [KeyValueStore] that KeyValueStoreModule registers: its entries live in the map it is given. */
internal class InMemoryKeyValueStore(private val entries: MutableMap<String, Any?>) : KeyValueStore {
    override fun store(key: String, value: String) {
        entries[key] = value
    }

    override fun fetch(key: String): String? = entries[key] as String?

    override fun get(key: String): Any? = entries[key]

    override fun put(key: String, value: Any?) {
        entries[key] = value
    }
}
