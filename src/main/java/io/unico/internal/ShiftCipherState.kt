package io.unico.internal

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class ShiftCipherState {
    @JvmField
    var current: Char = '\u0000'

    @JvmField
    var index: Int = 0

    @JvmField
    var rotation: Int = 0
}
