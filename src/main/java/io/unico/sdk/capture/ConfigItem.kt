package io.unico.sdk.capture

/** One stored configuration item, found by its id. */
data class ConfigItem(val id: String)
