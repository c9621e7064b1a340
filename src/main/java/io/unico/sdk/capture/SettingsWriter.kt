package io.unico.sdk.capture

/** Writes the flag that CaptureSettings.setEnabled sets; CaptureSettings resolves it from the DependencyContainer. */
interface SettingsWriter {
    fun writeEnabled(enabled: Boolean)
}
