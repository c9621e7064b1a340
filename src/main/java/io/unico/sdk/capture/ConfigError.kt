package io.unico.sdk.capture

/** Why [AcessoBioConfigLoader] could not load a configuration file. */
enum class ConfigError {
    EMPTY_FILE_NAME,
    UNREADABLE_FILE
}
