package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class DecryptState {
    @JvmField
    var current: Char = '\u0000'

    @JvmField
    var index: Int = 0

    @JvmField
    var keyIndex: Int = 0

    @JvmField
    var lastChar: Char = '\u0000'

    @JvmField
    var position: Int = 0

    @JvmField
    var rotation: Int = 0
}
