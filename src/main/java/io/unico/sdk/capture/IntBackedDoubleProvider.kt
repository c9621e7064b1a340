/*
 * Implements DoubleValueProvider by reading an Int from an IntValueStore and returning it as a
 * Double, with the lookup key rebuilt on every call by decryptString. decryptString first maps
 * each char of charTable through a method looked up by ReflectiveMethodCache and maps fallbackChar
 * the same way to get the grid width. It then turns the input into output chars two at a time
 * using row and column positions in that grid, and finally XORs every char with a constant.
 * unpackString builds name strings for the resolve calls from keyBytes. Counters held in the
 * companion object are advanced on every call, and their parity picks between branches.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * The store is held for the object's whole life, and every getValue call reads one Int from it
 * under a freshly decoded key.
 */
class IntBackedDoubleProvider(private val store: IntValueStore) : DoubleValueProvider {
    companion object {
        /**
         * Source bytes for unpackString, read from index 3 - 3 * iterations upward, one byte per
         * output char after the first.
         */
        private var keyBytes: ByteArray? = byteArrayOf()
        private var seed = 112
        /**
         * sessionIndexA and sessionIndexB are rolling counters shared by all calls; each update
         * stores (the other counter + a constant) % 128, so the values stay in 0..127.
         */
        private var sessionIndexA = 0
        private var sessionIndexB = 1
        /**
         * stateA and stateB play the same role for getValue: stateA is read and stateB is written.
         */
        private var stateA = 0
        private var stateB = 1
        /**
         * Grid chars stored row by row; a cell's index is row * width + column, and every char is
         * passed through the reflective mapping before use.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Passed through the same reflective char mapping, and the resulting code is the grid
         * width.
         */
        private var fallbackChar = '\u107f'

        /**
         * Decodes [length] chars of [str] pair by pair through the char table,
         * XORs every char and stores the resulting string in out[0].
         */
        private fun decryptString(str: String?, length: Int, shift: Byte, out: Array<Any?>) {
            val guard = 2 % 2
            // A null str leaves charArray null, and the later !! reads then throw
            // NullPointerException whenever length is at least 1.
            val charArray: CharArray?
            if (str != null) {
                val next = sessionIndexA + 123
                sessionIndexB = next % 128
                if (next % 2 == 0) {
                    charArray = str.toCharArray()
                    val trap = 74 / 0
                } else {
                    charArray = str.toCharArray()
                }
            } else {
                charArray = null
            }
            // Carries pos, charA and charB, plus row1, col1, row2 and col2, which are read after
            // the reflective calls but never set in this method, so their values come from how
            // those calls leave the state.
            val state = PairCipherState()
            var table = charTable
            // When charTable is null, table stays null, and table!! throws as soon as a pair needs
            // a grid lookup.
            if (table != null) {
                val next = sessionIndexB + 125
                sessionIndexA = next % 128
                val size: Int
                val decoded: CharArray
                if (next % 2 != 0) {
                    size = table.size
                    decoded = CharArray(size)
                } else {
                    size = table.size
                    decoded = CharArray(size)
                }
                // Each table char is mapped on its own through the Int-to-Char method, so decoded
                // keeps the table's size and order.
                for (index in 0 until size) {
                    val encoded = table[index]
                    val plain: Char
                    try {
                        val args = arrayOf<Any?>(encoded.code)
                        // find returns null when the method is not yet available; resolve is then
                        // called with arguments worked out from platform constants and a name
                        // built by unpackString.
                        var method = ReflectiveMethodCache.find(-1364678661)
                        if (method == null) {
                            val keyChar = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            val count = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 35
                            val offset = 4965 - View.resolveSize(0, 0)
                            val zero = 0.toByte()
                            val sameZero = zero
                            method = ReflectiveMethodCache.resolve(keyChar, count, offset, 1149456338, false,
                                unpackString(zero.toShort(), sameZero, (sameZero + 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.java))
                        }
                        // The receiver is null, so the resolved method must be static; any failure
                        // is rethrown unwrapped by the catch below.
                        plain = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the real failure; rethrow its cause when there is one
                        throw e.cause ?: e
                    }
                    decoded[index] = plain
                }
                // Only the local reference is switched, so charTable itself keeps its stored chars
                // for the next call.
                table = decoded
            }

            val key = fallbackChar
            val width: Char
            try {
                val args = arrayOf<Any?>(key.code)
                var method = ReflectiveMethodCache.find(-1364678661)
                if (method == null) {
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val keyChar = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val count = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 35
                    val offset = MotionEvent.axisFromString("") + 4966
                    val zero = 0.toByte()
                    val sameZero = zero
                    method = ReflectiveMethodCache.resolve(keyChar, count, offset, 1149456338, false,
                        unpackString(zero.toShort(), sameZero, (sameZero + 1).toByte().toInt()),
                        arrayOf<Class<*>>(Int::class.java))
                }
                // width.code is the number of columns used in every row * width + column index
                // below.
                width = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The output is always length chars long, so charArray must hold at least length
            // chars.
            val cArr = CharArray(length)
            val pairEnd: Int
            // An odd length leaves its last char outside any pair; that char only has shift
            // subtracted. For length 5, pairEnd is 4, cArr[4] gets charArray[4] - shift, and the
            // pairs are (0,1) and (2,3).
            if (length % 2 != 0) {
                pairEnd = length - 1
                cArr[pairEnd] = (charArray!![pairEnd].code - shift).toChar()
            } else {
                pairEnd = length
            }

            // A pairEnd of 0 means no full pair, so only the single trailing char, if any, is
            // filled before the XOR pass.
            if (pairEnd > 1) {
                state.pos = 0
                while (state.pos < pairEnd) {
                    val next = sessionIndexA + 55
                    sessionIndexB = next % 128
                    // The labelled run block lets the equal-char case leave early while still
                    // reaching pos += 2 below.
                    run pair@{
                        if (next % 2 == 0) {
                            state.charA = charArray!![state.pos]
                            state.charB = charArray!![state.pos % 0]
                            if (state.charA == state.charB) {
                                cArr[state.pos] = (state.charA.code - shift).toChar()
                                cArr[state.pos + 1] = (state.charB.code - shift).toChar()
                                return@pair
                            }
                        } else {
                            state.charA = charArray!![state.pos]
                            state.charB = charArray!![state.pos + 1]
                            // Two equal chars skip the grid and only have shift subtracted: with
                            // shift 3, the pair 'e','e' (code 101) becomes 'b','b' (code 98).
                            if (state.charA == state.charB) {
                                cArr[state.pos] = (state.charA.code - shift).toChar()
                                cArr[state.pos + 1] = (state.charB.code - shift).toChar()
                                return@pair
                            }
                        }
                        val lookupColumn: Int
                        try {
                            // Argument order must match the thirteen parameter types passed to
                            // resolve, with Int slots taking width.code and Any slots taking the
                            // state.
                            val args = arrayOfNulls<Any>(13)
                            args[12] = state
                            args[11] = width.code
                            args[10] = state
                            args[9] = state
                            args[8] = width.code
                            args[7] = state
                            args[6] = state
                            args[5] = width.code
                            args[4] = state
                            args[3] = state
                            args[2] = width.code
                            args[1] = state
                            args[0] = state
                            var method = ReflectiveMethodCache.find(917655396)
                            if (method == null) {
                                val keyChar = (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                                val count = ExpandableListView.getPackedPositionType(0L) + 45
                                val offset = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 5126
                                val zero = 0.toByte()
                                val sameZero = zero
                                method = ReflectiveMethodCache.resolve(keyChar, count, offset, -593909939, false,
                                    unpackString(zero.toShort(), sameZero, sameZero.toInt()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java))
                            }
                            lookupColumn = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the looked-up column equals col2, the first char's index comes from
                        // a second reflective call and the second char is taken from its own cell
                        // at row2, col2.
                        if (lookupColumn == state.col2) {
                            val nextColumn = sessionIndexA + 57
                            sessionIndexB = nextColumn % 128
                            val parity = nextColumn % 2
                            val firstIndex: Int
                            try {
                                val args = arrayOfNulls<Any>(11)
                                args[10] = state
                                args[9] = width.code
                                args[8] = state
                                args[7] = width.code
                                args[6] = width.code
                                args[5] = state
                                args[4] = state
                                args[3] = width.code
                                args[2] = width.code
                                args[1] = state
                                args[0] = state
                                var method = ReflectiveMethodCache.find(-472137171)
                                if (method == null) {
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    method = ReflectiveMethodCache.resolve(
                                        (1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar(),
                                        60 - Color.argb(0, 0, 0, 0), 1571 - MotionEvent.axisFromString(""),
                                        166734340, false, "",
                                        arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                                            Int::class.java, Any::class.java))
                                }
                                firstIndex = (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // With width 5, row2 2 and col2 3, secondIndex is 2 * 5 + 3 = 13.
                            val secondIndex = state.row2 * width.code + state.col2
                            cArr[state.pos] = table!![firstIndex]
                            cArr[state.pos + 1] = table!![secondIndex]
                        } else if (state.row1 == state.row2) {
                            // Same row: both columns move one step back, wrapping around
                            val nextRow = sessionIndexA + 41
                            sessionIndexB = nextRow % 128
                            val parity = nextRow % 2
                            // Adding width before subtracting 1 keeps the result non-negative:
                            // with width 5 and col1 0, (0 + 5 - 1) % 5 = 4, the last column.
                            state.col1 = (state.col1 + width.code - 1) % width.code
                            state.col2 = (state.col2 + width.code - 1) % width.code
                            val firstIndex = state.row1 * width.code + state.col1
                            val secondIndex = state.row2 * width.code + state.col2
                            cArr[state.pos] = table!![firstIndex]
                            cArr[state.pos + 1] = table!![secondIndex]
                        } else {
                            // Different row and column: the pair swaps columns
                            val firstIndex = state.row1 * width.code + state.col2
                            val secondIndex = state.row2 * width.code + state.col1
                            cArr[state.pos] = table!![firstIndex]
                            cArr[state.pos + 1] = table!![secondIndex]
                        }
                    }
                    state.pos += 2
                }
            }
            // The XOR covers every position, including equal-char pairs and the trailing odd char,
            // so it is the last step for all output chars.
            for (index in 0 until length) {
                cArr[index] = (cArr[index].code xor 0x359a).toChar()
            }
            // The string goes back through out[0] because the function returns Unit; callers pass
            // a one-element array and cast the slot to String.
            out[0] = String(cArr)
        }

        // Simple rolling subtractive algorithm
        private fun unpackString(keyLen: Short, iterations: Byte, startOffset: Int): String {
            val bytes = keyBytes
            // result holds 1 - 3 * keyLen bytes; with keyLen 0 that is one byte, and the loop
            // returns right after writing it without ever reading keyBytes.
            var accumulator = startOffset * 57 + 65
            var subKeyIdx = 3 - iterations * 3
            val scaledLen = keyLen * 3
            val result = ByteArray(1 - scaledLen)
            val lastIdx = 0 - scaledLen
            var resultIdx: Int
            // When keyBytes is null, the accumulator is reset; bytes!! is only reached when more
            // than one byte is needed.
            if (bytes == null) {
                accumulator = subKeyIdx + -lastIdx
                resultIdx = 0
            } else {
                resultIdx = 0
            }
            while (true) {
                subKeyIdx++
                result[resultIdx] = accumulator.toByte()
                val nextIdx = resultIdx + 1
                // The loop ends once the index reaches lastIdx, the final slot; before that, each
                // step subtracts the next keyBytes entry from the accumulator.
                if (resultIdx == lastIdx) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                accumulator += -bytes!![subKeyIdx]
                resultIdx = nextIdx
            }
        }
    }

    /**
     * Both branches decode a key and read the same store; they differ only in how length and shift
     * are worked out from platform values. A missing Int gives null, and that null is returned as
     * null instead of a Double.
     */
    override fun getValue(): Double? {
        val guard = 2 % 2
        val next = stateA + 87
        stateB = next % 128
        val value: Int?
        val result: Double?
        if (next % 2 == 0) {
            val store = this.store
            val length = 106 - View.getDefaultSize(1, 1)
            val shift = (96 % (ViewConfiguration.getMaximumFlingVelocity() + 89)).toByte()
            val out = arrayOfNulls<Any>(1)
            decryptString("", length, shift, out)
            // intern returns the pooled instance of the decoded key, so equal keys from repeated
            // calls share one String object.
            value = store.getInt((out[0] as String).intern())
            result = value?.toDouble()
        } else {
            val store = this.store
            val length = View.getDefaultSize(0, 0) + 17
            val shift = ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 19).toByte()
            val out = arrayOfNulls<Any>(1)
            decryptString("", length, shift, out)
            value = store.getInt((out[0] as String).intern())
            result = value?.toDouble()
        }
        val after = stateA + 7
        stateB = after % 128
        if (after % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }
}
