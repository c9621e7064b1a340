/*
 * Stores and fetches values by String key; the type get returns is inferred at each call site, not
 * checked against what was put.
 */
package io.unico.sdk.capture;

public interface KeyValueStore {
    <T> void put(String key, T value);

    <T> T get(String key);
}
