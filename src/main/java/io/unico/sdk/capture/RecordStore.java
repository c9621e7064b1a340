/*
 * Saves a StoredRecord, returning a StoredRecord, and loads stored records as a list.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface RecordStore {
    StoredRecord save(StoredRecord record);

    List<StoredRecord> loadAll();
}
