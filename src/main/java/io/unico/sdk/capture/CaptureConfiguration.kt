package io.unico.sdk.capture

/** The capture configuration that [ConfigurationProvider] builds on the registered [CaptureSettings]. */
class CaptureConfiguration(private val settings: CaptureSettings)
