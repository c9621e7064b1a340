package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class MixDecodeState {
    @JvmField
    var index: Int = 0

    @JvmField
    var value: Char = '\u0000'
}
