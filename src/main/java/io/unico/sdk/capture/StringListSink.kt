package io.unico.sdk.capture

/** Takes a list of strings. */
interface StringListSink {
    fun accept(values: List<String>)
}
