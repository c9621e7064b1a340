/*
 * Key-value storage with separate string store/fetch and object get/put pairs.
 */
package io.unico.sdk.capture;

public interface KeyValueStore {
    void store(String key, String value);
    String fetch(String key);

    Object get(String key);

    void put(String key, Object value);
}
