/*
 * Names an Operation that maps a StoredRecord to a Boolean.
 */
package io.unico.sdk.capture;

public interface StoredRecordCheck extends Operation<StoredRecord, Boolean> {
}
