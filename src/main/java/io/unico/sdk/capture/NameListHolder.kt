package io.unico.sdk.capture

/** Holds a list of names (SessionStore). */
interface NameListHolder {
    fun writeNames(value: List<String>): Boolean

    fun readNames(): List<String>?
}
