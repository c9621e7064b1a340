package io.unico.internal

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class LongKeyDecodeState {
    @JvmField
    var index: Int = 0

    @JvmField
    var offset: Int = 0
}
