/*
 * Lists entries by category, checks whether an entry is registered, and adds String values.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface RegistryStore {
    List<Object> getAll(String category);

    boolean isRegistered(RegistryEntry value);

    void put(String value);
}
