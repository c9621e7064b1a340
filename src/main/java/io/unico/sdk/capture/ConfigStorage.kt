package io.unico.sdk.capture

/** Keeps [ConfigStore]'s JSON under a key. */
interface ConfigStorage {
    fun saveConfig(key: String, json: String)

    fun readConfig(key: String): String?
}
