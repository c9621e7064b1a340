package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class ShiftDecoder {
    @JvmField
    var current: Int = 0

    @JvmField
    var index: Int = 0

    @JvmField
    var rotation: Int = 0

    @JvmField
    var shift: Int = 0
}
