package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class CharPairCursor {
    @JvmField
    var index: Int = 0
}
