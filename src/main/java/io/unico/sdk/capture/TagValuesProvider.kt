package io.unico.sdk.capture

/** Gives the values that SentryTagWriter writes as tags. */
interface TagValuesProvider {
    fun tagValues(): TagValues
}
