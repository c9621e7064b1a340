package io.unico.sdk.capture

/** An entry that [CaptureMappers.toObbDir] maps: a key, a flag and a value. */
interface TaskId {
    fun key(): String

    fun flag(): Boolean

    fun value(): String
}
