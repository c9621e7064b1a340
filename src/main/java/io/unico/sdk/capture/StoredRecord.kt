package io.unico.sdk.capture

/** A record a RecordStore saves and loads, and a StoredRecordCheck checks; their callers read no member. */
class StoredRecord
