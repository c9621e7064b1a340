/*
 * Holds a decode loop's working variables as public JVM fields, so the loop and the helpers it
 * calls read and write the same counters, positions and characters on one shared object. Every
 * field starts at zero or the null character, and nothing here resets them between uses.
 */
package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class DecodeState {
    @JvmField
    var c: Int = 0

    @JvmField
    var character: Char = '\u0000'

    @JvmField
    var col: Int = 0

    @JvmField
    var col1: Int = 0

    @JvmField
    var col2: Int = 0

    @JvmField
    var colShift: Int = 0

    @JvmField
    var count: Int = 0

    @JvmField
    var counter: Int = 0

    @JvmField
    var current: Char = '\u0000'

    @JvmField
    var desiredLength: Int = 0

    @JvmField
    var first: Char = '\u0000'

    @JvmField
    var firstColumn: Int = 0

    @JvmField
    var firstRow: Int = 0

    @JvmField
    var i: Int = 0

    @JvmField
    var index: Int = 0

    @JvmField
    var key: Int = 0

    @JvmField
    var left: Int = 0

    @JvmField
    var length: Int = 0

    @JvmField
    var offset: Int = 0

    @JvmField
    var position: Int = 0

    @JvmField
    var previous: Char = '\u0000'

    @JvmField
    var right: Int = 0

    @JvmField
    var rotation: Int = 0

    @JvmField
    var row: Int = 0

    @JvmField
    var row1: Int = 0

    @JvmField
    var row2: Int = 0

    @JvmField
    var rowShift: Int = 0

    @JvmField
    var second: Char = '\u0000'

    @JvmField
    var secondColumn: Int = 0

    @JvmField
    var secondRow: Int = 0

    @JvmField
    var seed: Char = '\u0000'

    @JvmField
    var shift: Int = 0

    @JvmField
    var size: Int = 0

    @JvmField
    var step: Int = 0

    @JvmField
    var target: Int = 0

    @JvmField
    var value: Int = 0
}
