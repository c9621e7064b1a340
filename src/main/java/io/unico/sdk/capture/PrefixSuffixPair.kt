/*
 * Holds a pair of strings that are compared and hashed by both parts, and builds its text form by
 * joining two decoded strings with the prefix and suffix. The companion's decode works in a fixed
 * order. It passes each character of the shared cipherChars table through a method loaded by
 * reflection, then cuts a slice from the result. When a key is given, it rewrites that slice
 * character by character, using the previous output as context, and then rotates, reverses and
 * shifts the characters down. Methods are looked up in MethodCache first and loaded only on a
 * miss, and buildText builds text from keyTable bytes to pass to MethodCache.load.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Equality, hashing and the text form depend only on prefix and suffix, both fixed at
 * construction.
 */
class PrefixSuffixPair(val prefix: String, val suffix: String) {

    companion object {
        /**
         * Byte table read by buildText; it is set once by initKeys.
         */
        private var keyTable: ByteArray? = null
        private var keySeed: Int = 0
        private var cipherChars: CharArray = CharArray(0)

        /**
         * initKeys runs once, before any companion method reads keyTable or keySeed.
         */
        init {
            initKeys()
            cipherChars = CharArray(0)
        }

        private fun initKeys() {
            keyTable = ByteArray(0)
            keySeed = 210
        }

        /**
         * Writes its output into result[0] instead of returning it. indices holds start, length,
         * modifier and shift in that order. When key is given, each of its bytes picks the
         * transform for the matching position, so it must be at least length bytes long.
         */
        private fun decode(indices: IntArray, key: String?, reverse: Boolean, result: Array<Any?>) {
            val keyBytes = key?.toByteArray(charset(""))
            val cursor = CharCursor()
            val startIndex = indices[0]
            val length = indices[1]
            val modifier = indices[2]
            val shift = indices[3]

            // Map every table char through the resolved transform
            val table = CharArray(cipherChars.size)
            // The whole table is transformed on every call, not only the slice, so the cost grows
            // with the size of cipherChars.
            for (i in cipherChars.indices) {
                table[i] = try {
                    // A cached Method is reused by its numeric id; the load arguments are computed
                    // only when the cache misses.
                    var method = MethodCache.find(928090163)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val sign = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                        val nameLength = 120 - View.combineMeasuredStates(0, 0)
                        val nameOffset = Color.blue(0) + 3927
                        val b: Byte = 0
                        val b1 = (b + 1).toByte()
                        method = MethodCache.load(
                            sign, nameLength, nameOffset, -579182566, false,
                            buildText(b, b1.toInt(), (b1 - 1).toByte()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, cipherChars[i].code) as Char
                } catch (e: Throwable) {
                    // Reflection wraps anything thrown by the invoked method, so the underlying
                    // cause is rethrown when there is one.
                    throw e.cause ?: e
                }
            }

            // Extract cipher chars
            var chars = CharArray(length)
            // Copies table[startIndex until startIndex + length], so with start 3 and length 4 it
            // takes table[3..6]; the range must fit inside the table.
            System.arraycopy(table, startIndex, chars, 0, length)

            // Apply key transformation if present
            if (keyBytes != null) {
                val newChars = CharArray(length)
                cursor.index = 0
                // last starts as the null char and then carries the previous output char, so each
                // position depends on the one before and must be processed in order.
                var last = '\u0000'
                while (cursor.index < length) {
                    val position = cursor.index
                    val current = chars[cursor.index]
                    // Only a key byte equal to 1 takes this branch; every other value takes the
                    // else branch.
                    if (keyBytes[cursor.index].toInt() == 1) {
                        newChars[position] = try {
                            var method = MethodCache.find(856258116)
                            if (method == null) {
                                val edgeSlop = (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                method = MethodCache.load(
                                    edgeSlop,
                                    46 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                    2027 - Gravity.getAbsoluteGravity(0, 0),
                                    -652042643, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, last.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        newChars[position] = try {
                            var method = MethodCache.find(943679430)
                            if (method == null) {
                                method = MethodCache.load(
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                    83 - TextUtils.lastIndexOf("", '0', 0),
                                    252 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    -770404369, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, last.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    last = newChars[cursor.index]
                    // Advance the cursor through the resolved step method
                    try {
                        // The cursor moves only through this invoked method, with the cursor
                        // passed as both arguments; the loop ends once that call brings index to
                        // length.
                        var method = MethodCache.find(-1063815567)
                        if (method == null) {
                            val start = (-1 - TextUtils.indexOf("", '0', 0)).toChar()
                            val nameLength = (ViewConfiguration.getFadingEdgeLength() shr 16) + 63
                            val nameOffset = android.os.Process.getGidForName("") + 5319
                            val b: Byte = 0
                            val b1: Byte = b
                            method = MethodCache.load(
                                start, nameLength, nameOffset, 717004376, false,
                                buildText(b, b1.toInt(), b1),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = newChars
            }

            // rotate: (length - shift) + split
            if (shift > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val splitPos = length - shift
                System.arraycopy(copy, 0, chars, splitPos, shift)
                System.arraycopy(copy, shift, chars, 0, splitPos)
            }

            // reverse if reverse flag
            if (reverse) {
                val reversed = CharArray(length)
                for (i in 0 until length) {
                    // Output position i takes input position length - i - 1, so "cdeab" becomes
                    // "baedc".
                    reversed[i] = chars[length - i - 1]
                }
                chars = reversed
            }

            // subtract modifier from each char
            if (modifier > 0) {
                for (i in 0 until length) {
                    // Lowers each char code by the modifier (indices[2]): 'e' (101) with modifier
                    // 3 becomes 'b' (98).
                    chars[i] = (chars[i].code - indices[2]).toChar()
                }
            }

            result[0] = String(chars)
        }

        // Builds a string by accumulating key table bytes from the given offsets
        private fun buildText(b: Byte, seed: Int, size: Byte): String {
            // The running value starts at 105 minus seed, and table reads start at offset b * 4 +
            // 4.
            var index = b * 4 + 4
            var value = 105 - seed
            val last = size * 2
            val table = keyTable
            val result = ByteArray(last + 1)
            var i = -1
            // With no table, the start value becomes index + last, and reading begins one position
            // later.
            if (table == null) {
                value = index + last
                index++
            }
            while (true) {
                i++
                result[i] = value.toByte()
                // The check comes after the write, so size * 2 + 1 bytes are produced and at most
                // size * 2 table bytes are read; with size 0 the loop returns one byte without
                // touching the table.
                if (i == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // Each output byte keeps only the low 8 bits of the running sum, so values wrap
                // past 255 before being read as ISO-8859-1.
                value += table!![index]
                index++
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any non-PrefixSuffixPair, including null, is unequal; otherwise both strings are
        // compared by content.
        if (other !is PrefixSuffixPair) return false
        if (this.prefix != other.prefix) return false
        if (this.suffix != other.suffix) return false
        return true
    }

    /**
     * Both strings feed the hash, so pairs that are equal under equals produce equal hashes.
     */
    override fun hashCode(): Int = prefix.hashCode() * 31 + suffix.hashCode()

    /**
     * Decodes two strings afresh on every call, the second with the reverse step, and returns
     * first decoded, prefix, second decoded, suffix.
     */
    override fun toString(): String {
        val arr1 = intArrayOf()
        val ret1 = arrayOfNulls<Any>(1)
        decode(arr1, "", false, ret1)
        // intern() returns the pooled instance, so repeated calls share one String object for
        // equal text.
        val key = (ret1[0] as String).intern()

        val arr2 = intArrayOf()
        val ret2 = arrayOfNulls<Any>(1)
        decode(arr2, "", true, ret2)
        val id = (ret2[0] as String).intern()
        return key + prefix + id + suffix + ""
    }
}
