package io.unico.sdk.capture

/** The settings that CaptureController reads to lay out and start a capture (the built CaptureSettings is its enabled flag). */
interface CaptureSettingsSpec {
    fun layout(): Int

    fun cameraType(): Any

    fun overlayShape(): Any

    fun overlayColor(): Int

    fun overlayMessage(): String

    fun duration(): Long

    fun animationSpec(): Any
}
