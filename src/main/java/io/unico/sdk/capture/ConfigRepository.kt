package io.unico.sdk.capture

/** The stored configuration items, as [ConfigStore] keeps them. */
interface ConfigRepository {
    fun removeItem(id: String)

    fun loadItems(): MutableList<ConfigItem>

    fun addItem(item: ConfigItem)
}
