package io.unico.sdk.capture

/** The state of the device, as DeviceStateCollector collects it. */
data class DeviceState(
    val noKeyboard: Boolean,
    val settingEnabled: Boolean,
    val storageStateMatching: Boolean,
    val firstDetail: String?,
    val secondDetail: String?,
    val label: String,
    val thirdDetail: String?,
    val fourthDetail: String?,
    val fifthDetail: String?,
)
