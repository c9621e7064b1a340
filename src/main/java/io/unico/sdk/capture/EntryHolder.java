/*
 * Holder contract: clear, update and read the current StoreEntry.
 */
package io.unico.sdk.capture;

public interface EntryHolder {
    void clear();

    void update(StoreEntry value);

    StoreEntry current();
}
