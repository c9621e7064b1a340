package io.unico.sdk.capture

/** The pair SourceRecordMapper makes from a SourceRecord. */
data class TargetRecord(val first: String, val second: String)
