package io.unico.sdk.capture

/** Told by [AcessoBioConfigLoader] when a configuration file can't be loaded. */
interface ConfigErrorReporter {
    fun report(error: ConfigError)
}
