/*
 * It has nineteen fields, chars starting at the NUL char and ints at 0, and no methods or checks,
 * so callers must set and reset every value themselves.
 */
package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class PairCipherState {
    @JvmField
    var charA: Char = '\u0000'

    @JvmField
    var charB: Char = '\u0000'

    @JvmField
    var col1: Int = 0

    @JvmField
    var col2: Int = 0

    @JvmField
    var first: Char = '\u0000'

    @JvmField
    var firstChar: Char = '\u0000'

    @JvmField
    var firstColumn: Int = 0

    @JvmField
    var firstRow: Int = 0

    @JvmField
    var index: Int = 0

    @JvmField
    var pos: Int = 0

    @JvmField
    var position: Int = 0

    @JvmField
    var row1: Int = 0

    @JvmField
    var row2: Int = 0

    @JvmField
    var second: Char = '\u0000'

    @JvmField
    var secondChar: Char = '\u0000'

    @JvmField
    var secondColumn: Int = 0

    @JvmField
    var secondRow: Int = 0

    @JvmField
    var start: Int = 0

    @JvmField
    var startdefault: Int = 0
}
