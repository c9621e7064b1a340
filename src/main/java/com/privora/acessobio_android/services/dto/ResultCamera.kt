/*
 * Stores a camera capture result as two strings and replaces toString with text that wraps both
 * values between a prefix and a separator built at call time. Each fixed piece of text comes from
 * decodeString. It first maps a static character table and a seed character through a method
 * resolved by reflection via MethodLoader. It then turns input characters, two at a time, into
 * table entries chosen by row and column, and finally XORs every output character. decodeName
 * supplies the names used to resolve those methods, and the companion counters are shared by every
 * call.
 */
package com.privora.acessobio_android.services.dto

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import io.unico.sdk.capture.BioMaskSilhouette
import io.unico.sdk.capture.MethodLoader
import java.lang.reflect.Method

/**
 * Equality, hashCode and copy come from the data class and cover both fields; only toString is
 * replaced below.
 */
data class ResultCamera(
    val base64: String,
    val encrypted: String
) {
    /**
     * Builds prefix, base64, separator and encrypted in that order, so both field values appear
     * unchanged; every call decodes the prefix and separator again instead of keeping them.
     */
    override fun toString(): String {
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        // One-element array used as an out parameter, because decodeString returns nothing and
        // writes its string into slot 0.
        val prefix = arrayOfNulls<Any>(1)
        // The shift maps the sign of the zoom controls timeout to -1, 0 or 1 and subtracts it from
        // 9, giving 10, 9 or 8; the length adds 20 to the tap timeout shifted right by 16 bits.
        decodeString(
            "",
            (ViewConfiguration.getTapTimeout() shr 16) + 20,
            (9 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toByte(),
            prefix
        )
        // The cast holds because decodeString writes a String into slot 0 as its last step; if
        // decoding throws, the exception leaves toString. intern returns the pooled instance of
        // that text.
        val prefixText = (prefix[0] as String).intern()
        val base64 = this.base64
        val separator = arrayOfNulls<Any>(1)
        // Here the length adds 12 to a TextUtils.indexOf result, and the shift subtracts the max
        // key code shifted right by 16 bits from 42 before narrowing to a byte.
        decodeString(
            "",
            TextUtils.indexOf("", "", 0) + 12,
            (42 - (KeyEvent.getMaxKeyCode() shr 16)).toByte(),
            separator
        )
        return prefixText + base64 + (separator[0] as String).intern() + encrypted + ""
    }

    companion object {
        /**
         * Rewritten modulo 128 during decoding, so after any update it lies between 0 and 127; it
         * is shared by all calls.
         */
        private var rotationIndex: Int = 0
        /**
         * Also rewritten modulo 128 from rotationIndex plus 47, keeping it between 0 and 127.
         */
        private var rotationStep: Int = 1
        /**
         * Read by decodeName, which walks it from an index derived from its offset argument.
         */
        private val lookupBytes: ByteArray? = byteArrayOf()
        @Suppress("unused")
        private val lookupMarker: Int = 94
        /**
         * Source table for decodeString; each call maps it into a fresh array and leaves this one
         * as declared.
         */
        private val alphabet: CharArray? = charArrayOf()
        /**
         * Mapped by the same reflective method as the table; the mapped code becomes the grid
         * width.
         */
        private val alphabetSeed: Char = '\u107e'

        // Decodes an obfuscated string two characters at a time against the character table.
        private fun decodeString(input: String, length: Int, shift: Byte, result: Array<Any?>) {
            val inputChars = input.toCharArray()
            // Scratch state for the pair loop, holding the current offset and both characters; the
            // lookup below receives it with the grid width, and this method never assigns the row
            // and column fields it later reads.
            val state = BioMaskSilhouette()
            // Each character's code goes to the method cached under -1364678661, and the returned
            // Char is stored at the same index, so the mapped table keeps the original length and
            // order.
            var table: CharArray? = alphabet
            if (table != null) {
                val tableLength: Int = table.size
                val mutableCharArray = CharArray(tableLength)
                var i = 0
                while (i < tableLength) {
                    val i3: Int = rotationStep + 43
                    rotationIndex = i3 % 128
                    val currentChar: Char = table[i]
                    // findCached is checked for every character, and loadMethod runs whenever it
                    // returns null.
                    val charResult: Char = try {
                        var convertMethod: Any? = MethodLoader.findCached(-1364678661)
                        if (convertMethod == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val b1: Byte = 0
                            val b2 = (b1 + 1).toByte()
                            convertMethod = MethodLoader.loadMethod(
                                (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 35,
                                4964 - TextUtils.lastIndexOf("", '0', 0, 0),
                                1149456338,
                                false,
                                decodeName(b1, b2.toShort(), (b2 - 1).toShort()),
                                arrayOf(Integer.TYPE)
                            )
                        }
                        (convertMethod as Method).invoke(null, currentChar.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps an exception thrown by the target in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // exception, or the wrapper itself when it has no cause.
                        throw e.cause ?: e
                    }
                    mutableCharArray[i] = charResult
                    ++i
                }
                // From here on the mapped copy is used, so every lookup by index sees mapped
                // characters.
                table = mutableCharArray
            }

            val seedChar: Char = alphabetSeed
            // Same cache key and parameter types as the table mapping; its Char result taken as an
            // Int is the number of columns, so an index is row * gridSize + column.
            val gridSize: Int = try {
                var convertMethod: Any? = MethodLoader.findCached(-1364678661)
                if (convertMethod == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val b1: Byte = 0
                    val b2 = (b1 + 1).toByte()
                    convertMethod = MethodLoader.loadMethod(
                        Color.argb(0, 0, 0, 0).toChar(),
                        36 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                        (Process.myPid() shr 22) + 4965,
                        1149456338,
                        false,
                        decodeName(b1, b2.toShort(), (b2 - 1).toShort()),
                        arrayOf(Integer.TYPE)
                    )
                }
                ((convertMethod as Method).invoke(null, seedChar.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val outputChars = CharArray(length)
            val evenLength: Int
            // For an odd length the last character has no partner: with length 7, evenLength is 6,
            // and position 6 is only lowered by shift.
            if (length % 2 != 0) {
                evenLength = length - 1
                outputChars[evenLength] = (inputChars[evenLength].code - shift).toChar()
            } else {
                evenLength = length
            }

            // Pairs are read at offsets 0, 2, 4 and so on below evenLength, so offset + 1 always
            // stays in range.
            if (evenLength > 1) {
                state.offset = 0
                while (state.offset < evenLength) {
                    state.firstChar = inputChars[state.offset]
                    state.secondChar = inputChars[state.offset + 1]
                    // A pair of equal characters bypasses the table, and each is lowered by shift,
                    // the same rule the odd tail uses.
                    if (state.firstChar == state.secondChar) {
                        outputChars[state.offset] = (state.firstChar.code - shift).toChar()
                        outputChars[state.offset + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The lookup takes state and the grid width in a fixed pattern of thirteen
                        // arguments; its Int result is compared with state.start to pick one of
                        // three cases.
                        val columnResult: Int = try {
                            var lookupMethod: Any? = MethodLoader.findCached(917655396)
                            if (lookupMethod == null) {
                                val b1: Byte = 0
                                val b2: Byte = b1
                                lookupMethod = MethodLoader.loadMethod(
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 45,
                                    (Process.myPid() shr 22) + 5126,
                                    -593909939,
                                    false,
                                    decodeName(b1, b2.toShort(), b2.toShort()),
                                    arrayOf(
                                        Any::class.java, Any::class.java, Integer.TYPE, Any::class.java,
                                        Any::class.java, Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE,
                                        Any::class.java, Any::class.java, Integer.TYPE, Any::class.java
                                    )
                                )
                            }
                            (lookupMethod as Method).invoke(
                                null,
                                state, state, gridSize, state,
                                state, gridSize, state, state, gridSize,
                                state, state, gridSize, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }

                        // First case: the first index comes from a further reflective method,
                        // while the second is formed directly from secondRow and start.
                        if (columnResult == state.start) {
                            val i3: Int = rotationStep + 35
                            rotationIndex = i3 % 128
                            // Resolved under its own cache key with eleven arguments mixing state
                            // and the grid width; its Int result is used directly as a table
                            // index.
                            val firstIndex: Int = try {
                                var rotateMethod: Any? = MethodLoader.findCached(-472137171)
                                if (rotateMethod == null) {
                                    rotateMethod = MethodLoader.loadMethod(
                                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                                        -16777156 - Color.rgb(0, 0, 0),
                                        KeyEvent.normalizeMetaState(0) + 1572,
                                        166734340,
                                        false,
                                        "",
                                        arrayOf(
                                            Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE,
                                            Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java,
                                            Integer.TYPE, Any::class.java
                                        )
                                    )
                                }
                                (rotateMethod as Method).invoke(
                                    null,
                                    state, state, gridSize, gridSize,
                                    state, state, gridSize, gridSize, state,
                                    gridSize, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Row-major index: with gridSize 5, secondRow 2 and start 3, the entry
                            // is 2 * 5 + 3 = 13.
                            val secondIndex = state.secondRow * gridSize + state.start
                            outputChars[state.offset] = table!![firstIndex]
                            outputChars[state.offset + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Second case, the two characters share a row.
                            val i3: Int = rotationIndex + 47
                            rotationStep = i3 % 128
                            // Both columns step one place left with wrap-around. Adding gridSize -
                            // 1 before the modulo avoids a negative value, so with gridSize 5,
                            // column 0 becomes 4 and column 3 becomes 2; the new columns are
                            // written back into state.
                            state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize
                            state.start = (state.start + gridSize - 1) % gridSize
                            val firstIndex = state.firstRow * gridSize + state.firstColumn
                            val secondIndex = state.secondRow * gridSize + state.start
                            outputChars[state.offset] = table!![firstIndex]
                            outputChars[state.offset + 1] = table[secondIndex]
                        } else {
                            // Third case, different rows: the columns are crossed, so the first
                            // character takes start in its own row and the second takes
                            // firstColumn in its row.
                            val firstIndex = state.firstRow * gridSize + state.start
                            val secondIndex = state.secondRow * gridSize + state.firstColumn
                            outputChars[state.offset] = table!![firstIndex]
                            outputChars[state.offset + 1] = table[secondIndex]
                        }
                    }
                    state.offset += 2
                }
            }

            // Every position, including the odd tail and equal pairs, is XORed with 0x359a last,
            // so the earlier steps yield a masked value and this loop gives the final character.
            var index = 0
            while (index < length) {
                outputChars[index] = (outputChars[index].code xor 0x359a).toChar()
                ++index
            }
            // Written as the last step, so slot 0 is set only when decoding finishes without an
            // exception.
            result[0] = String(outputChars)
        }

        // Builds the name of a reflectively resolved method from the lookup bytes.
        private fun decodeName(offset: Byte, length: Short, skip: Short): String {
            // The result holds 1 - skip * 3 bytes read as ISO-8859-1, so each byte maps to exactly
            // one character.
            val byteArray: ByteArray? = lookupBytes
            // index starts at offset * 4 + 4, and value starts at length * 57 + 65 and becomes the
            // first byte.
            var index: Int = offset * 4 + 4
            var value: Int = length * 57 + 65
            // count and last fix the size: with skip 0 the array holds one byte and last is 0, so
            // the loop returns after writing value without reading any lookup byte; with skip -2
            // it holds 7 bytes and ends at position 6.
            val count: Int = skip * 3
            val result = ByteArray(1 - count)
            val last: Int = 0 - count
            var position = -1
            // With no lookup bytes, value and index are adjusted by fixed amounts; with skip 0,
            // value stays unchanged because last is 0.
            if (byteArray == null) {
                value += -last
                index++
            }
            // Each pass stores the low byte of value, then subtracts the next lookup byte, so each
            // later byte is the first value minus a running sum of lookup bytes.
            while (true) {
                position++
                result[position] = value.toByte()
                if (position == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value += -byteArray!![index]
                index++
            }
        }
    }
}
