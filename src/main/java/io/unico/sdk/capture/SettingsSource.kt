package io.unico.sdk.capture

/** Reads an integer system setting by name (SettingsReader reads it from Settings.System), and loads the settings (LoadSettingsUseCase). */
interface SettingsSource {
    fun readInt(name: String): Int?

    suspend fun load(): Settings
}
