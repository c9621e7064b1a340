package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class BlockCipherState {
    @JvmField
    var index: Int = 0

    @JvmField
    var left: Int = 0

    @JvmField
    var position: Int = 0

    @JvmField
    var right: Int = 0
}
