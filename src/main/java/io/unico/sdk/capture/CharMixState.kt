package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class CharMixState {
    @JvmField
    var mixedChar: Char = '\u0000'

    @JvmField
    var position: Int = 0
}
