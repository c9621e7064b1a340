package io.unico.sdk.capture

/**
 * Declares a tag-keyed text store with one write and one read operation.
 */
interface StringStore {

    fun write(tag: String, msg: String)

    fun read(tag: String): String
}
