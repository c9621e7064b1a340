/*
 * Builds a SettingsResult from three values read from the injected SettingsFlagProvider. The
 * values go into the second, fourth and seventh arguments, and every other argument is a fixed
 * false or empty string.
 */
package io.unico.sdk.capture

class CameraBioManager(
    private val flags: SettingsFlagProvider,
) : StatusProvider {
    override fun settings(): SettingsResult {
        val seventhSetting = flags.seventhSetting()
        val fourthSetting = flags.fourthSetting()
        val secondSetting = flags.secondSetting()
        return SettingsResult(
            false,
            secondSetting,
            false,
            fourthSetting,
            "",
            "",
            seventhSetting,
            false,
            false
        )
    }
}
