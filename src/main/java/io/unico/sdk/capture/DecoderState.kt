/*
 * Holds a smaller set of decode-loop variables as public JVM fields, with no logic. Unlike
 * DecodeState, its value field is a Char rather than an Int, so the two classes cannot stand in
 * for each other.
 */
package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class DecoderState {
    @JvmField
    var count: Int = 0

    @JvmField
    var current: Char = '\u0000'

    @JvmField
    var first: Char = '\u0000'

    @JvmField
    var firstColumn: Int = 0

    @JvmField
    var firstRow: Int = 0

    @JvmField
    var index: Int = 0

    @JvmField
    var key: Int = 0

    @JvmField
    var length: Int = 0

    @JvmField
    var offset: Int = 0

    @JvmField
    var position: Int = 0

    @JvmField
    var previous: Char = '\u0000'

    @JvmField
    var second: Char = '\u0000'

    @JvmField
    var secondColumn: Int = 0

    @JvmField
    var secondRow: Int = 0

    @JvmField
    var shift: Int = 0

    @JvmField
    var value: Char = '\u0000'
}
