package io.unico.sdk.capture

/** A store of the values saved under each entry's key (PreferenceStore): save, read back, clear. */
interface EntryValueStore {
    fun save(entry: StoreEntry): Boolean

    fun getValues(key: String): List<Any>?

    fun clear(key: String)
}
