package io.unico.sdk.capture

/** What [CaptureMappers.toObbDirs] maps each [ProjectId] to. */
data class ObbDirs(val key: String, val value: String, val flag: Boolean)
