package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class PairCursor {
    @JvmField
    var exponent: Int = 0

    @JvmField
    var index: Int = 0
}
