package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class DecodeCursor {
    @JvmField
    var body: Int = 0

    @JvmField
    var count: Int = 0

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
    var stepCounter: Int = 0

    @JvmField
    var temperature: Int = 0
}
