/*
 * Holds RegistryItem entries: list them, add one, remove by key.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface ItemRegistry {
    List<RegistryItem> getItems();

    void addItem(RegistryItem item);

    void removeItem(String key);
}
