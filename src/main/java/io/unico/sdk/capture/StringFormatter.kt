package io.unico.sdk.capture

/** Formats a pair of strings or a single one (DefaultStringResolver). */
interface StringFormatter {
    fun formatPair(first: String, second: String): String

    fun formatSingle(value: String): String
}
