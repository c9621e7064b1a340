package io.unico.internal

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class XorDecodeState {
    @JvmField
    var index: Int = 0

    @JvmField
    var key: Int = 0
}
