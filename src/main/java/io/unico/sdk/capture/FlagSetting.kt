package io.unico.sdk.capture

/** Holds one on/off setting. */
class FlagSetting(private val enabled: Boolean) {
    fun enabled(): Boolean = enabled
}
