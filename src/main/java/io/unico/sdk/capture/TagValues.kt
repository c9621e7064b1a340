package io.unico.sdk.capture

/** The four tag values SentryTagWriter writes; each may be missing. */
class TagValues(
    private val primary: String?,
    private val secondary: String?,
    private val tertiary: String?,
    private val quaternary: String?,
) {
    fun primaryValue(): String? = primary

    fun secondaryValue(): String? = secondary

    fun tertiaryValue(): String? = tertiary

    fun quaternaryValue(): String? = quaternary
}
