package io.unico.sdk.capture

/** Gives the config that setVolumeControlStream hands to ApiClient.withConfig. */
interface ConfigSource {
    fun config(): Any
}
