package io.unico.internal

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class HashState {
    @JvmField
    var blockIndex: Int = 0

    @JvmField
    var left: Int = 0

    @JvmField
    var right: Int = 0
}
