package io.unico.sdk.capture

/** What [CaptureMappers.toObbDir] maps a [TaskId] to; the mapper leaves [parent] unset. */
data class ObbDir(val parent: String?, val key: String, val flag: Boolean, val value: String)
