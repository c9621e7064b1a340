package com.jalvolia.sdk

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class MixState {
    @JvmField
    var index: Int = 0

    @JvmField
    var value: Char = '\u0000'
}
