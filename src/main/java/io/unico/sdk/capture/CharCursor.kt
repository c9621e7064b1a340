package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class CharCursor {
    @JvmField
    var index: Int = 0

    @JvmField
    var length: Int = 0

    @JvmField
    var offset: Int = 0

    @JvmField
    var position: Int = 0

    @JvmField
    var seed: Int = 0

    @JvmField
    var value: Char = '\u0000'
}
