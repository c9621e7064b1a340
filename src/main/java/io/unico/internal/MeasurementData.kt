package io.unico.internal

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.util.SizeF
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * Holds an optional size, a list of float values and a list of entries, all null by default, and
 * renders them through the custom toString below; being a data class, equals, hashCode and copy
 * also cover these three fields.
 */
data class MeasurementData(
    val size: SizeF? = null,
    val values: List<Float>? = null,
    val entries: List<ResultModel.Body.Group.Entry>? = null,
){
     /**
      * The members here are private and exist only to build the label strings that toString places
      * between the field values.
      */
     companion object {
        // Bytes from which the names of the reflected helper methods are built
        @JvmStatic
        private val nameBytes: ByteArray = byteArrayOf()

        // Substitution table of the string cipher
        @JvmStatic
        private val table: CharArray = charArrayOf()

        // Encoded width of the substitution table
        @JvmStatic
        private val key: Char = '\u4e61'

        /**
         * Builds a string of b * 4 + 1 chars: the first char code is 106 - s1, and each next code
         * adds the next entry of nameBytes, read from index 4 - 3 * s onward; the result is passed
         * to MethodLoader.load as a method name.
         */
        @JvmStatic
        private fun methodName(
            b: Byte,
            s: Short,
            s1: Short,
        ): String {
            var index = 4 - s * 3
            // With b = 0 the result has one char, so the loop returns on its first pass before
            // nameBytes is read; for example methodName(0, 0, 2) yields the single code 104.
            val last = b * 4
            val bytes = nameBytes
            var value = 106 - s1
            val result = ByteArray(last + 1)
            var pos = 0
            while (true) {
                // Storing into a byte keeps only the low 8 bits of value, so sums above 127 wrap
                // to negative bytes.
                result[pos] = value.toByte()
                // Masking with 0xFF maps negative bytes back to 128..255, so every char lies in
                // 0..255.
                if (pos == last) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                }
                pos++
                val step = bytes[index]
                index++
                value += step
            }
        }

        // Decodes a string protected by a digraph substitution cipher followed by an XOR mask
        @JvmStatic
        private fun decode(
            text: String,
            k1: Byte,
            k2: Int,
        ): Array<Any> {
            // Returns a one-element array whose string has k2 chars; k2, not text.length, sets the
            // output length, so text needs at least k2 chars.
            val textChars: CharArray = text.toCharArray()
            // Shared scratch object: position, the current pair and the row and column fields are
            // read and written both here and by the reflected helpers it is passed to.
            val state = CipherState()
            // Every char of table is mapped through the same reflected one-argument helper before
            // use, and all lookups below index this mapped copy, not table itself.
            val mappedTable = CharArray(table.size)
            for (index in table.indices) {
                val c = table[index]
                mappedTable[index] =
                    try {
                        // Reuses a helper cached under this id, or else fetches it from
                        // MethodLoader.load; the helper is then invoked statically with the char
                        // code.
                        var method = MethodLoader.cached(-1372773649)
                        if (method == null) {
                            method =
                                MethodLoader.load(
                                    KeyEvent.getDeadChar(0, 0) + 656,
                                    (-1 - MotionEvent.axisFromString("")).toChar(),
                                    34 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                    -439718509,
                                    false,
                                    methodName(0, 0, 2),
                                    arrayOf<Class<*>>(Int::class.java),
                                )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions from the invoked helper in
                        // InvocationTargetException; rethrowing the cause surfaces the helper's
                        // own exception, and e itself is rethrown when there is no cause.
                        throw e.cause ?: e
                    }
            }
            // Passes key through the same helper as the table chars; the resulting char code
            // becomes width, the row length of the table grid.
            val maxChar: Char =
                try {
                    var method = MethodLoader.cached(-1372773649)
                    if (method == null) {
                        method =
                            MethodLoader.load(
                                656 - View.MeasureSpec.getSize(0),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                                KeyEvent.getDeadChar(0, 0) + 34,
                                -439718509,
                                false,
                                methodName(0, 0, 2),
                                arrayOf<Class<*>>(Int::class.java),
                            )
                    }
                    (method as Method).invoke(null, key.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            val width = maxChar.code
            val newChars = CharArray(k2)
            // An odd trailing char is only shifted
            var textLength = k2
            // Chars are handled in pairs, so an odd k2 leaves the last char unpaired; it only gets
            // k1 subtracted and the pair loop stops one short of it.
            if (k2 % 2 != 0) {
                textLength--
                newChars[textLength] = (textChars[textLength].code - k1).toChar()
            }
            // When k2 is 0 or 1 there is no pair, and only the final XOR step below runs.
            if (textLength > 1) {
                state.position = 0
                while (state.position < textLength) {
                    state.first = textChars[state.position]
                    state.second = textChars[state.position + 1]

                    // A pair of two equal chars gets no table lookup; both chars are just shifted
                    // down by k1.
                    if (state.first == state.second) {
                        newChars[state.position] = (state.first.code - k1).toChar()
                        newChars[state.position + 1] = (state.second.code - k1).toChar()
                    } else {
                        // This helper receives state and width together; the branches below then
                        // read row1, col1, row2 and col2 from state.
                        val table0Index: Int =
                            try {
                                var method = MethodLoader.cached(-664208674)
                                if (method == null) {
                                    val length = PointF.length(0.0f, 0.0f)
                                    method =
                                        MethodLoader.load(
                                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2794,
                                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                                            (Process.myTid() shr 22) + 34,
                                            -1819298398,
                                            false,
                                            methodName(0, 0, 0),
                                            arrayOf<Class<*>>(
                                                Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                                Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                                Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                                Any::class.java,
                                            ),
                                        )
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, width, state, state, width, state,
                                    state, width, state, state, width, state,
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }

                        // When the helper's result equals col2, the first output index comes from
                        // a second reflected helper and the second from row2 and col2 directly.
                        if (table0Index == state.col2) {
                            val indexRowOfTable0Table0Index1: Int =
                                try {
                                    var method = MethodLoader.cached(269150110)
                                    if (method == null) {
                                        method =
                                            MethodLoader.load(
                                                (Process.myTid() shr 22) + 3353,
                                                (7556 - TextUtils.indexOf("", "")).toChar(),
                                                37 - Process.getGidForName(""),
                                                1542301922,
                                                false,
                                                methodName(0, 0, 1),
                                                arrayOf<Class<*>>(
                                                    Any::class.java, Any::class.java, Int::class.java,
                                                    Int::class.java, Any::class.java, Any::class.java,
                                                    Int::class.java, Int::class.java, Any::class.java,
                                                    Int::class.java, Any::class.java,
                                                ),
                                            )
                                    }
                                    (method as Method).invoke(
                                        null,
                                        state, state, width, width, state, state,
                                        width, width, state, width, state,
                                    ) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                            // Table cells are stored row by row, so a cell's index is row * width
                            // + column; with width 5, row 2 and column 3 give 13.
                            val indexColumnOfTable0Table0Index1 =
                                state.row2 * width + state.col2

                            newChars[state.position] = mappedTable[indexRowOfTable0Table0Index1]
                            newChars[state.position + 1] = mappedTable[indexColumnOfTable0Table0Index1]
                        } else if (state.row1 == state.row2) {
                            state.col1 = (state.col1 + width - 1) % width
                            state.col2 =
                                (state.col2 + width - 1) % width
                            val indexRowOfTable0Table0Index1 = state.row1 * width + state.col1
                            val indexColumnOfTable0Table0Index1 =
                                state.row2 * width + state.col2

                            newChars[state.position] = mappedTable[indexRowOfTable0Table0Index1]
                            newChars[state.position + 1] = mappedTable[indexColumnOfTable0Table0Index1]
                        } else {
                            // Otherwise the two chars swap columns while keeping their rows,
                            // taking the other two corners of the rectangle they span.
                            val indexRowOfTable0Table0Index1 =
                                state.row1 * width + state.col2
                            val indexColumnOfTable0Table0Index1 =
                                state.row2 * width + state.col1
                            newChars[state.position] = mappedTable[indexRowOfTable0Table0Index1]
                            newChars[state.position + 1] = mappedTable[indexColumnOfTable0Table0Index1]
                        }
                    }

                    // Moves to the next pair; the loop ends when position reaches textLength,
                    // which is even.
                    state.position += 2
                }
            }
            // Every output char, including those from the shift-only paths, is finally XORed with
            // 0x359A.
            for (index in 0 until k2) {
                newChars[index] = (newChars[index].code xor 0x359A).toChar()
            }
            return arrayOf(String(newChars))
        }
    }
    /**
     * Builds the text by joining three decoded labels with size, values and entries in that order.
     */
    override fun toString(): String{
        // Each decode call gets its shift and its output length from a constant combined with a
        // platform call.
        val temp:Array<Any> = decode("", (108 - MotionEvent.axisFromString("")).toByte(), 22 - Color.red(0))

        // intern returns the pooled String instance with the same content.
        val value1 = (temp[0]as String).intern()
        // Kotlin's toString on a nullable receiver returns "null" instead of throwing, so a
        // missing size or list prints as null.
        val value2 = size.toString()
        val temp2:Array<Any> = decode(
            "",
            (ExpandableListView.getPackedPositionType(0L) + 71).toByte(),
            View.combineMeasuredStates(0, 0) + 15,
        )

        val value3 = (temp2[0]as String).intern()
        val value4 = values.toString()
        // The timeout is a Long; only its sign, as -1, 0 or 1, affects the length passed to
        // decode.
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val temp3:Array<Any> = decode(
            "",
            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 51).toByte(),
            14 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
        )

        val value5 = (temp3[0]as String).intern()

        // String concatenation also turns a null entries into "null"; appending the empty string
        // leaves the result unchanged.
        return value1 + value2 + value3 + value4 + value5 + entries + ""}

}
