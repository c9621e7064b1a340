/*
 * Holds four optional check timings parsed by Gson and renders them in toString, where the text
 * around each value is produced at run time by decryptString. decryptString builds a character key
 * by passing each char of actionRunnable through a reflectively loaded method, and gets a grid
 * width the same way from newFolderId. It then rebuilds the text two characters at a time from
 * that key and finally XORs every character with a fixed mask. decodeKeyString produces the name
 * strings passed to MethodLoader.load. The companion's counters are shared mutable state, stepped
 * on each call and kept modulo 128.
 */
package io.unico.internal

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Check timings in milliseconds, read from JSON.
 */
internal data class TimingConfig(
    @SerializedName("float_dot_check_time_ms")
    val floatDotCheckTimeMs: Long?,
    @SerializedName("recursion_check_time_ms")
    val recursionCheckTimeMs: Long?,
    @SerializedName("cache_check_time_ms")
    val cacheCheckTimeMs: Long?,
    @SerializedName("rng_check_time_ms")
    val rngCheckTimeMs: Long?
) {

    /**
     * An absent timing prints as "null", since toString on a null Long? gives that text. The four
     * decoded parts supply the text between the values, and each length argument fixes how many
     * characters decryptString writes.
     */
    override fun toString(): String {
        val firstKey = (View.combineMeasuredStates(0, 0) + 121).toByte()
        val firstLength = 37 - KeyEvent.getDeadChar(0, 0)
        val firstOut = arrayOfNulls<Any>(1)
        decryptString("", firstKey, firstLength, firstOut)
        val firstPart = (firstOut[0] as String).intern()
        val floatDotText = floatDotCheckTimeMs.toString()
        val secondKey = ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 103).toByte()
        val secondLength = View.resolveSize(0, 0) + 23
        val secondOut = arrayOfNulls<Any>(1)
        decryptString("", secondKey, secondLength, secondOut)
        val secondPart = (secondOut[0] as String).intern()
        val recursionText = recursionCheckTimeMs.toString()
        val thirdKey = (53 - KeyEvent.getDeadChar(0, 0)).toByte()
        val thirdLength = 19 - View.combineMeasuredStates(0, 0)
        val thirdOut = arrayOfNulls<Any>(1)
        decryptString("", thirdKey, thirdLength, thirdOut)
        val thirdPart = (thirdOut[0] as String).intern()
        val cacheText = cacheCheckTimeMs.toString()
        val lastKey = ((ViewConfiguration.getEdgeSlop() shr 16) + 23).toByte()
        val lastLength = TextUtils.indexOf("", '0') + 18
        val lastOut = arrayOfNulls<Any>(1)
        decryptString("", lastKey, lastLength, lastOut)
        val text = firstPart + floatDotText + secondPart + recursionText + thirdPart + cacheText +
                (lastOut[0] as String).intern() + rngCheckTimeMs + ""
        // folderIndex is not assigned anywhere here, so with its start value of 1 the counter is
        // 126 and mediaSetIndex becomes 126. Neither value affects the returned text.
        val counter = folderIndex + 125
        mediaSetIndex = counter % 128
        return text
    }

    companion object {
        @JvmStatic
        private var trackIndex: ByteArray? = byteArrayOf()
        private const val diskCacheSize: Int = 193
        /**
         * optionId and elementControl are stepped against each other during decryptString. Every
         * assignment takes a sum modulo 128, so both stay in 0..127.
         */
        private var optionId: Int = 0
        private var elementControl: Int = 1
        @JvmStatic
        private var mediaSetIndex: Int = 0
        private var folderIndex: Int = 1
        @JvmStatic
        private var actionRunnable: CharArray? = charArrayOf()
        /**
         * Passed through the same reflective method as the key characters; the mapped code becomes
         * gridWidth.
         */
        private var newFolderId: Char = '\u4e61'

        /**
         * Decodes [str] into `args[0]`; the character table and the pair mappings
         * are resolved through reflectively loaded methods.
         */
        private fun decryptString(
            str: String?,
            offsetY: Byte,
            offsetX: Int,
            args: Array<Any?>) {
            // A null str leaves cs null, and every later read of cs uses !!, so a null input fails
            // as soon as characters are read.
            val cs: CharArray?
            if (str != null) {
                val counter = optionId + 5
                elementControl = counter % 128
                if (counter % 2 == 0) {
                    cs = str.toCharArray()
                    val trap = 28 / 0
                } else {
                    cs = str.toCharArray()
                }
            } else {
                cs = null
            }
            // Holds the current pair (first, second), its position, and the row, col, rowShift and
            // colShift values that the branches below read. This method itself assigns only
            // position, the pair and the two shifts.
            val decodeState = DecodeState()
            var key = actionRunnable
            if (key != null) {
                val counter = elementControl + 17
                optionId = counter % 128
                val length = key.size
                val cArr = CharArray(length)
                // Fills a fresh array instead of changing actionRunnable, so the stored table
                // stays as it is and is mapped again on every call.
                for (i in 0 until length) {
                    val c = key[i]
                    cArr[i] = try {
                        val params = arrayOf<Any?>(c.code)
                        // The Method is looked up in MethodLoader's cache by id first and built
                        // through MethodLoader.load only on a miss, so later calls reuse it.
                        var method = MethodLoader.cached(-1372773649)
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val start = 656 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                            val seed = View.resolveSizeAndState(0, 0, 0).toChar()
                            val size = 34 - (ViewConfiguration.getEdgeSlop() shr 16)
                            val b1: Byte = 0
                            val b2: Byte = b1
                            method = MethodLoader.load(
                                start, seed, size, -439718509, false,
                                decodeKeyString(b1.toInt(), b2, (b2 - 1).toByte().toShort()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, *params) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps exceptions thrown by the target in
                        // InvocationTargetException, so rethrowing the cause surfaces the original
                        // error.
                        throw e.cause ?: e
                    }
                }
                key = cArr
            }
            val keyChar = newFolderId
            // Computed once per call and reused for every pair. Each key index below is row *
            // gridWidth + shift, so a shift must stay below gridWidth to remain within its row.
            val gridWidth: Char = try {
                val params = arrayOf<Any?>(keyChar.code)
                var method = MethodLoader.cached(-1372773649)
                if (method == null) {
                    val start = Gravity.getAbsoluteGravity(0, 0) + 656
                    val seed = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                    val size = 34 - View.getDefaultSize(0, 0)
                    val b1: Byte = 0
                    val b2: Byte = b1
                    method = MethodLoader.load(
                        start, seed, size, -439718509, false,
                        decodeKeyString(b1.toInt(), b2, (b2 - 1).toByte().toShort()),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, *params) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // cArr2 always has offsetX slots, so offsetX, not the length of str, decides the
            // length of the result.
            val cArr2 = CharArray(offsetX)
            val length: Int
            // For an odd offsetX, the last character has no partner. In the else branch it is
            // lowered by offsetY on its own, and length drops to the even count. For example,
            // offsetX 19 gives length 18, pairs at positions 0..16, and the lone char at 18.
            if (offsetX % 2 != 0) {
                val counter = optionId + 113
                elementControl = counter % 128
                if (counter % 2 == 0) {
                    length = offsetX + 54
                    cArr2[length] = (cs!![length].code shl offsetY.toInt()).toChar()
                } else {
                    length = offsetX - 1
                    cArr2[length] = (cs!![length].code - offsetY).toChar()
                }
            } else {
                length = offsetX
            }

            // Pairs are read at positions 0, 2, 4 and so on, so length must be even for position +
            // 1 to stay inside both arrays.
            if (length > 1) {
                decodeState.position = 0
                while (decodeState.position < length) {
                    decodeState.first = cs!![decodeState.position]
                    decodeState.second = cs[decodeState.position + 1]
                    // Identical characters are not looked up in the key; each one is just lowered
                    // by offsetY.
                    if (decodeState.first == decodeState.second) {
                        val counter = optionId + 57
                        elementControl = counter % 128
                        cArr2[decodeState.position] = (decodeState.first.code - offsetY).toChar()
                        cArr2[decodeState.position + 1] = (decodeState.second.code - offsetY).toChar()
                    } else {
                        val mapped: Int = try {
                            val params = arrayOf<Any?>(
                                decodeState, decodeState, gridWidth.code, decodeState, decodeState,
                                gridWidth.code, decodeState, decodeState, gridWidth.code, decodeState,
                                decodeState, gridWidth.code, decodeState
                            )
                            // This result is compared with colShift to choose one of three ways of
                            // reading the pair from the key.
                            var method = MethodLoader.cached(-664208674)
                            if (method == null) {
                                val start = ExpandableListView.getPackedPositionGroup(0L) + 2794
                                val seed = View.resolveSizeAndState(0, 0, 0).toChar()
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val size = 34 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                                val b1: Byte = 0
                                val b2 = (b1 + 2).toByte()
                                method = MethodLoader.load(
                                    start, seed, size, -1819298398, false,
                                    decodeKeyString(b1.toInt(), b2, (b2 - 3).toByte().toShort()),
                                    arrayOf<Class<*>?>(
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *params) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (mapped == decodeState.colShift) {
                            // In this branch, the first output char comes from the index returned
                            // by a second reflective method, and the second char comes from col *
                            // gridWidth + colShift.
                            val firstIndex: Int = try {
                                val params = arrayOf<Any?>(
                                    decodeState, decodeState, gridWidth.code, gridWidth.code, decodeState,
                                    decodeState, gridWidth.code, gridWidth.code, decodeState, gridWidth.code,
                                    decodeState
                                )
                                var method = MethodLoader.cached(269150110)
                                if (method == null) {
                                    val start = 3352 - android.os.Process.getGidForName("")
                                    val seed = (7556 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                                    val size = View.resolveSize(0, 0) + 38
                                    val b1: Byte = 0
                                    val b2 = (b1 + 1).toByte()
                                    method = MethodLoader.load(
                                        start, seed, size, 1542301922, false,
                                        decodeKeyString(b1.toInt(), b2, (-b2).toByte().toShort()),
                                        arrayOf<Class<*>?>(
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(null, *params) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val result = (decodeState.col * gridWidth.code + decodeState.colShift)
                            cArr2[decodeState.position] = key!![firstIndex]
                            cArr2[decodeState.position + 1] =
                                key[result]
                        } else if (decodeState.row == decodeState.col) {
                            // Adding gridWidth - 1 and taking the remainder steps a shift back by
                            // one with wrap-around. With gridWidth 5, shift 0 becomes 4 and shift
                            // 3 becomes 2. The updated shifts stay in decodeState for later pairs.
                            decodeState.rowShift = ((decodeState.rowShift + gridWidth.code - 1) % gridWidth.code)
                            decodeState.colShift = ((decodeState.colShift + gridWidth.code - 1) % gridWidth.code)
                            val a = decodeState.row * gridWidth.code + decodeState.rowShift
                            val b = decodeState.col * gridWidth.code + decodeState.colShift
                            cArr2[decodeState.position] =
                                key!![a]
                            cArr2[decodeState.position + 1] =
                                key[b]
                        } else {
                            // Here the shifts are crossed: row is paired with colShift and col
                            // with rowShift, each index being row-major in a table gridWidth wide.
                            val   a = decodeState.row * gridWidth.code + decodeState.colShift
                            val   b = decodeState.col * gridWidth.code + decodeState.rowShift
                            cArr2[decodeState.position] =
                                key!![a]
                            cArr2[decodeState.position + 1] =
                                key[b]
                        }
                    }
                    decodeState.position += 2
                }
            }
            val counter = elementControl + 117
            optionId = counter % 128
            var index = 0
            // As the last step before the String is built, each of the offsetX characters,
            // including a lone odd one, is XORed with the same mask.
            while (index < offsetX) {
                cArr2[index] = ((cArr2[index].code xor 0x359a)).toChar()
                index++
            }
            // The result is passed back through args[0] rather than returned, and callers cast it
            // to String.
            args[0] = String(cArr2)
        }

        /**
         * Every call here passes offset 0, which gives a one-byte array and an endIndex of 0. The
         * loop then writes flag once and returns before reading trackIndex. A negative offset
         * would give longer runs, subtracting successive trackIndex bytes from flag, starting at
         * index length + 5.
         */
        private fun decodeKeyString(
            offset: Int,
            resetFlag: Byte,
            length: Short): String {
            var subIndex = length + 4
            val doubled = offset * 2
            // Only the low byte of flag is stored in each slot.
            var flag = resetFlag + 104
            val localkeys = trackIndex
            val keyArray = ByteArray(1 - doubled)
            val endIndex = 0 - doubled
            var index = 0
            // A null trackIndex replaces the start value with endIndex - subIndex.
            if (localkeys == null) {
                flag = endIndex + -subIndex
            }
            while (true) {
                subIndex++
                keyArray[index] = flag.toByte()
                if (index == endIndex) {
                    // ISO-8859-1 maps each byte to the char with the same code in 0..255, so the
                    // string has exactly one char per byte.
                    return String(keyArray, Charsets.ISO_8859_1)
                }
                index++
                flag += -localkeys!![subIndex]
            }
        }

    }

}
