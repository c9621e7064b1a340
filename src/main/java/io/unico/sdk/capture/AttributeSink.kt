package io.unico.sdk.capture

/** Collects attributes: [handle] files one, [reset] clears them, [snapshot] hands them all out. */
interface AttributeSink {
    fun handle(locale: AttributeEntry): Boolean
    fun reset(): Boolean
    fun snapshot(): MutableMap<String, Any>
}
