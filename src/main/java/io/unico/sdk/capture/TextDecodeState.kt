package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class TextDecodeState {
    @JvmField
    var currentChar: Char = '\u0000'

    @JvmField
    var index: Int = 0

    @JvmField
    var position: Int = 0

    @JvmField
    var previousChar: Char = '\u0000'
}
