package io.unico.sdk.capture

/** Builds the map of texts that JalvoLiaSDK.setDynamicStrings takes from a [DynamicStringsConfig]. */
object DynamicStrings {
    @JvmStatic
    fun build(config: DynamicStringsConfig): Map<Int, String> = config.strings()
}
