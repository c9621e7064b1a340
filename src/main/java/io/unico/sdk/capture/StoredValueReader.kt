/*
 * Looks up a stored label by first rebuilding its key string with decode and then reading that key
 * from the KeyValueStore passed to the constructor. decode undoes a digraph substitution over a
 * square grid of characters. It first remaps the alphabet one character at a time and reads the
 * grid side length, both through reflected methods that ReflectionCache locates. It then decodes
 * the input two characters at a time and XORs every output character. The companion object holds
 * shared mutable state: the name bytes that nameOf reads, the alphabet and grid size, and four
 * counters that the getter and decode update on each call.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Has no state of its own beyond the store; each read of label runs a full decode, and the results
 * are not cached.
 */
class StoredValueReader(private val shortcuts: KeyValueStore) {
    val label: String
        get() {
            // Writes one of the shared counters in the companion; no value read in this file
            // depends on it.
            sessionIndex = (listenerIndex + 7) % 128

            // decode returns nothing, so this one-slot array receives the decoded string in slot
            // 0.
            val decoded = arrayOfNulls<Any>(1)
            decode("", 15 - ExpandableListView.getPackedPositionType(0L), (119 - TextUtils.lastIndexOf("", '0')).toByte(), decoded)
            // The decoded key is interned before the lookup, so equal keys share one String
            // instance in the lookup.
            return shortcuts.fetch((decoded[0] as String).intern()).also {
                sessionIndex = (listenerIndex + 73) % 128
            }
        }

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * Companion initializers run in textual order, so nameBytes and nameSeed are set here
         * before the counters and alphabet below are initialized.
         */
        init {
            initNameBytes()
        }

        private var cursorA = 0
        private var cursorB = 1
        private var sessionIndex = 0
        private var listenerIndex = 1
        /**
         * Starts empty, so the remapping loop in decode runs zero times unless something assigns a
         * new array.
         */
        private var alphabet: CharArray? = charArrayOf()
        private var gridSize = '\u107f'

        // Decodes an encoded string through a digraph substitution grid and stores the result in out[0].
        private fun decode(encoded: String?, length: Int, shift: Byte, out: Array<Any?>) {
            // The counter updates in this method feed only each other and the parity check below;
            // the decoded text does not depend on them.
            var step = (cursorB + 1) % 128
            cursorA = step
            val chars: CharArray?
            if (encoded != null) {
                step += 79
                cursorB = step % 128
                if (step % 2 == 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                chars = encoded.toCharArray()
                cursorA = (cursorB + 105) % 128
            } else {
                chars = null
            }
            // Holds the pair position, the two characters and their row and column values, which
            // are passed by reference to the reflected helpers.
            val state = CipherState()
            var table = alphabet
            // Each alphabet character goes through a reflected method that takes its code as an
            // Int; ReflectionCache.find returns the cached method for the id, and resolve is
            // called only when nothing is cached yet.
            if (table != null) {
                val converted = CharArray(table.size)
                for (index in table.indices) {
                    converted[index] = try {
                        val args = arrayOf<Any?>(table[index].code)
                        var method = ReflectionCache.find(-1364678661)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            method = ReflectionCache.resolve(
                                (ImageFormat.getBitsPerPixel(0) + 1).toChar(),
                                (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                                uptimeMillis.sign + 4964,
                                1149456338, false, nameOf(first, second.toInt(), second - 1),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrows the cause when there is one, which unwraps the wrapper that
                        // Method.invoke puts around exceptions the target throws.
                        throw e.cause ?: e
                    }
                }
                table = converted
            }
            // The side length of the square grid, so a grid cell at row r and column c sits at
            // index r * size + c in table.
            val size: Int = try {
                val args = arrayOf<Any?>(gridSize.code)
                var method = ReflectionCache.find(-1364678661)
                if (method == null) {
                    val first: Byte = 0
                    val second = (first + 1).toByte()
                    method = ReflectionCache.resolve(
                        (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                        35 - View.resolveSize(0, 0),
                        4965 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        1149456338, false, nameOf(first, second.toInt(), second - 1),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                    )
                }
                ((method as Method).invoke(null, *args) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val pairsEnd: Int
            // With an odd length the last character is not part of a pair and is decoded only by
            // subtracting shift; for length 5, pairsEnd is 4 and result[4] = chars[4] - shift.
            if (length % 2 != 0) {
                pairsEnd = length - 1
                result[pairsEnd] = (chars!![pairsEnd].code - shift).toChar()
            } else {
                pairsEnd = length
            }
            if (pairsEnd > 1) {
                state.index = 0
                while (state.index < pairsEnd) {
                    cursorB = (cursorA + 17) % 128
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // A doubled pair cannot be placed in two grid cells, so each character only
                    // has shift subtracted from it.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - shift).toChar()
                        result[state.index + 1] = (state.second.code - shift).toChar()
                    } else {
                        // The reflected helper receives the state and the grid size several times,
                        // and its Int result is compared with column2 to choose the rule below.
                        val firstColumn = try {
                            val args = arrayOf<Any?>(state, state, size, state, state, size, state, state, size, state, state, size, state)
                            var method = ReflectionCache.find(917655396)
                            if (method == null) {
                                val first: Byte = 0
                                val second: Byte = first
                                method = ReflectionCache.resolve(
                                    (TextUtils.indexOf("", '0', 0) + 1).toChar(),
                                    View.MeasureSpec.getMode(0) + 45,
                                    ExpandableListView.getPackedPositionType(0L) + 5126,
                                    -593909939, false, nameOf(first, second.toInt(), second.toInt()),
                                    arrayOf<Class<*>?>(
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same-column case: a second reflected helper returns the table index for
                        // the first character, while the second keeps its own row and column.
                        if (firstColumn == state.column2) {
                            val shiftedIndex = try {
                                val args = arrayOf<Any?>(state, state, size, size, state, state, size, size, state, size, state)
                                var method = ReflectionCache.find(-472137171)
                                if (method == null) {
                                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                    method = ReflectionCache.resolve(
                                        ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                        59 - TextUtils.lastIndexOf("", '0'),
                                        1573 - elapsedCpuTime.sign,
                                        166734340, false, "",
                                        arrayOf<Class<*>?>(
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                            Int::class.javaPrimitiveType, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.row2 * size + state.column2
                            result[state.index] = table!![shiftedIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.row1 == state.row2) {
                            // Same-row case: each column moves one step left and wraps; with size
                            // 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                            state.column1 = (state.column1 + size - 1) % size
                            state.column2 = (state.column2 + size - 1) % size
                            val firstIndex = state.row1 * size + state.column1
                            val secondIndex = state.row2 * size + state.column2
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            // Rectangle case: the two characters swap columns and keep their rows;
                            // with size 5, row1 1, column1 3, row2 2 and column2 0, the indices
                            // are 1*5+0 = 5 and 2*5+3 = 13.
                            val firstIndex = state.row1 * size + state.column2
                            val secondIndex = state.row2 * size + state.column1
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            // The XOR runs after the grid step over every position, including an unpaired last
            // character.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        // Builds a short member name from the encoded name bytes.
        private fun nameOf(b: Byte, i: Int, i1: Int): String {
            // Produces a string of 1 - b * 4 bytes; every call in decode passes b = 0, so the loop
            // writes one byte and returns before it ever reads source.
            val source = nameBytes
            val size = 1 - b * 4
            // With i = 1 the first byte is 1 * 57 + 65 = 122, and with i = 0 it is 65.
            var value = i * 57 + 65
            var position = 3 - i1 * 2
            val bytes = ByteArray(size)
            var index = 0
            if (source == null) {
                // Without name bytes the first value comes from the size and position instead of
                // i.
                value = size + -position
            }
            while (true) {
                bytes[index] = value.toByte()
                position++
                if (++index == size) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Reached only for sizes above one, where each following byte is the previous
                // value minus the next source byte.
                value += -source!![position]
            }
        }

        /**
         * Internal, so other code in the module can also reset the name bytes and the seed.
         */
        internal fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 224
        }
    }
}
