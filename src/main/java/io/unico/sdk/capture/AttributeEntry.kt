package io.unico.sdk.capture

/** One attribute and its value, as an [AttributeSink] takes it. */
interface AttributeEntry {
    fun attribute(): AttributeKey
    fun value(): Any
}
