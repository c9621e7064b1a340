package io.unico.sdk.capture

/** A stored entry: a key and its value (EntryHolder, EntryLoader, PreferenceStore). */
interface StoreEntry {
    fun key(): String

    fun value(): Any?
}
