package io.unico.internal

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class TextCipherState {
    @JvmField
    var count: Int = 0

    @JvmField
    var current: Char = '\u0000'

    @JvmField
    var index: Int = 0

    @JvmField
    var position: Int = 0

    @JvmField
    var previous: Char = '\u0000'

    @JvmField
    var value: Char = '\u0000'
}
