package io.unico.sdk.capture

/** The face-scan screens' texts, by the JalvoLia SDK's string id. */
class DynamicStringsConfig(private val strings: Map<Int, String>) {
    fun strings(): Map<Int, String> = strings
}
