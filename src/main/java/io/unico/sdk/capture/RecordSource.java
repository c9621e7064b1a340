/*
 * Fixes ItemSource to SourceRecord items without declaring further members.
 */
package io.unico.sdk.capture;

public interface RecordSource extends ItemSource<SourceRecord> {
}
