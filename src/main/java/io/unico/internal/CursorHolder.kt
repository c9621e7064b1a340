package io.unico.internal

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class CursorHolder {
    @JvmField
    var position: Int = 0
}
