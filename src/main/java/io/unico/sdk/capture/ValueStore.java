/*
 * Declares a store keyed by name. Its get and put are generic, so each call site chooses the value
 * type.
 */
package io.unico.sdk.capture;

public interface ValueStore {

    <T> T get(String name);

    <T> void put(String name, T value);
}
