package io.unico.sdk.capture

/** The flags that [CameraBioManager] reads into its [SettingsResult] (not the device [FlagProvider]). */
interface SettingsFlagProvider {
    fun seventhSetting(): Boolean

    fun fourthSetting(): Boolean

    fun secondSetting(): Boolean
}
