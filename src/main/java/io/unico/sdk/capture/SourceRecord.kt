package io.unico.sdk.capture

/** A pair of strings that SourceRecordMapper turns into a TargetRecord. */
class SourceRecord(private val first: String, private val second: String) {
    fun first(): String = first

    fun second(): String = second
}
