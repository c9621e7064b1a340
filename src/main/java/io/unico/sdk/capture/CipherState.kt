/*
 * Holds Int fields that start at 0 and Char fields that start at the null character. No method
 * checks or resets them, so a reused instance keeps the last values written.
 */
package io.unico.sdk.capture

/** A decode loop's mutable state: the fields its callers read and write, nothing more. */
class CipherState {
    @JvmField
    var cipherValue: Char = '\u0000'

    @JvmField
    var col1: Int = 0

    @JvmField
    var col2: Int = 0

    @JvmField
    var column1: Int = 0

    @JvmField
    var column2: Int = 0

    @JvmField
    var current: Char = '\u0000'

    @JvmField
    var currentChar: Char = '\u0000'

    @JvmField
    var first: Char = '\u0000'

    @JvmField
    var firstColumn: Int = 0

    @JvmField
    var firstRow: Int = 0

    @JvmField
    var flagIndex: Int = 0

    @JvmField
    var index: Int = 0

    @JvmField
    var key: Int = 0

    @JvmField
    var keyPosition: Int = 0

    @JvmField
    var left: Int = 0

    @JvmField
    var length: Int = 0

    @JvmField
    var offset: Int = 0

    @JvmField
    var output: Char = '\u0000'

    @JvmField
    var position: Int = 0

    @JvmField
    var result: Char = '\u0000'

    @JvmField
    var right: Int = 0

    @JvmField
    var row1: Int = 0

    @JvmField
    var row2: Int = 0

    @JvmField
    var second: Char = '\u0000'

    @JvmField
    var secondColumn: Int = 0

    @JvmField
    var secondRow: Int = 0

    @JvmField
    var seed: Int = 0

    @JvmField
    var sessionIndex: Int = 0

    @JvmField
    var shift: Int = 0

    @JvmField
    var start: Int = 0

    @JvmField
    var value: Char = '\u0000'
}
