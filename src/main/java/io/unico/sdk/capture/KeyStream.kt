package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class KeyStream {
    @JvmField
    var offset: Int = 0

    @JvmField
    var position: Int = 0
}
