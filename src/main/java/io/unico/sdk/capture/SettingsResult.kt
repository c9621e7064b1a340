package io.unico.sdk.capture

/** The nine settings that [CameraBioManager.settings] returns, in its argument order. */
data class SettingsResult(
    val firstSetting: Boolean,
    val secondSetting: Boolean,
    val thirdSetting: Boolean,
    val fourthSetting: Boolean,
    val fifthSetting: String,
    val sixthSetting: String,
    val seventhSetting: Boolean,
    val eighthSetting: Boolean,
    val ninthSetting: Boolean,
)
