/*
 * Keeps a name list and a string-keyed value map in memory. put skips null values, so get returns
 * null both for missing keys and for nulls that were passed in.
 */
package io.unico.sdk.capture

class SessionStore : NameListHolder, ValueStore {

    private var names: List<String>? = null
    private val values: MutableMap<String, Any> = mutableMapOf()

    override fun writeNames(value: List<String>): Boolean {
        names = value
        return true
    }
    override fun readNames(): List<String>? {
        return names
    }

    override fun <T> put(key: String, value: T?) {
        if (value != null) {
            values[key] = value
        }
    }

    override operator fun <T> get(key: String): T? {
        return values[key] as T?
    }
}
