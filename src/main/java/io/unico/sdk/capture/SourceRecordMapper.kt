/*
 * Converts a SourceRecord into a TargetRecord from its first() and second() values, in that order.
 */
@file:JvmName("SourceRecordMapper")

package io.unico.sdk.capture

fun SourceRecord.toTargetRecord(): TargetRecord {
    return TargetRecord(this.first(), this.second())
}
