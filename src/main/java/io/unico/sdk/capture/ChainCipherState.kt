package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class ChainCipherState {
    @JvmField
    var count: Int = 0

    @JvmField
    var current: Char = '\u0000'

    @JvmField
    var index: Int = 0

    @JvmField
    var previous: Char = '\u0000'
}
