package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class StreamCipherState {
    @JvmField
    var index: Int = 0

    @JvmField
    var keyChar: Char = '\u0000'

    @JvmField
    var offset: Int = 0

    @JvmField
    var position: Int = 0

    @JvmField
    var value: Char = '\u0000'
}
