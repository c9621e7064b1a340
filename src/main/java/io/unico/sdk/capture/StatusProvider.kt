package io.unico.sdk.capture

/** Gives the [SettingsResult] that [CameraBioManager] builds. */
interface StatusProvider {
    fun settings(): SettingsResult
}
