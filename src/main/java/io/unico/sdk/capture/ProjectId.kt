package io.unico.sdk.capture

/** An entry that [CaptureMappers.toObbDirs] maps: a key, a value and a flag. */
interface ProjectId {
    fun key(): String

    fun value(): String

    fun flag(): Boolean
}
