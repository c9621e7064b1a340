package io.unico.sdk.capture

/** Reads an integer system setting by name; SettingsReader reads it from Settings.System. */
interface SettingsSource {
    fun readInt(name: String): Int?
}
