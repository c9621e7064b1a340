/*
 * Holds a Gson-mapped pair of strings, version and base64, and builds their text form from a
 * character table held in a companion object. toString calls decode twice to get two joining
 * strings. decode copies a slice of the table and runs each character through a method found by
 * MethodCache. It can then mix characters by a per-position mask, rotate, reverse and shift them.
 * The companion's init block fills the tables before any of this runs, so decode and methodName
 * never see them uninitialised.
 */
package io.unico.liveness.sdk.customization

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import io.unico.internal.DecodeCursor
import io.unico.internal.MethodCache
import java.lang.reflect.Method

class ABFlags {
    companion object {
        private val tableBytes: ByteArray? = null
        private var keyChar: Char = 0.toChar()
        private var seedChar: Char = 0.toChar()
    }

    /**
     * Gson fills version from the JSON key "version" and base64 from "base_64"; both are non-null
     * strings, and the explicit overrides below replace the generated equals, hashCode and
     * toString.
     */
    data class PodiumRules(

        @SerializedName("version")
        val version: String,

        @SerializedName("base_64")
        val base64: String
    ) {
        companion object {
            private var nameBytes: ByteArray? = null
            private var nameSeed: Int = 0
            private var encodedChars: CharArray? = null

            /**
             * initTables runs first, so nameBytes is set before methodName can be reached through
             * decode.
             */
            init {
                initTables()
                encodedChars = charArrayOf()
            }

            // Decodes a slice of the obfuscated character table into out[0].
            private fun decode(data: IntArray, reverse: Boolean, mask: String?, out: Array<Any?>) {
                val maskBytes = mask?.toByteArray(charset(""))
                val cursor = DecodeCursor()
                // data must hold at least four entries: start, length, shift and rotation, in that
                // order.
                val start = data[0]
                val length = data[1]
                val shift = data[2]
                val rotation = data[3]
                var table = encodedChars
                // Each call decodes the whole stored table into a fresh array, so encodedChars
                // itself is never changed and later calls start from the same input.
                if (table != null) {
                    val decoded = CharArray(table.size)
                    for (y in table.indices) {
                        decoded[y] = try {
                            // MethodCache.find is tried first, and MethodCache.load runs only when
                            // it returns null.
                            var method = MethodCache.find(1175437780)
                            if (method == null) {
                                method = MethodCache.load(
                                    66 - KeyEvent.getModifierMetaStateMask().toByte(),
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                    32 - (android.os.Process.myTid() shr 22), 233344680, false, "",
                                    arrayOf<Class<*>>(Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, table[y].code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps whatever the target throws, so the cause is
                            // rethrown to surface the real exception, falling back to e when there
                            // is none.
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                var chars = CharArray(length)
                // start + length must not exceed the table size, or arraycopy throws
                // IndexOutOfBoundsException.
                System.arraycopy(table, start, chars, 0, length)
                // With a null mask, the mixing stage is skipped and the copied slice passes
                // straight on to rotation.
                if (maskBytes != null) {
                    val mixed = CharArray(length)
                    cursor.index = 0
                    var previous = '\u0000'
                    while (cursor.index < length) {
                        val index = cursor.index
                        val current = chars[cursor.index]
                        // A mask byte of 1 picks one mixing method, and any other value picks the
                        // other; both receive the current character and the previous output
                        // character.
                        if (maskBytes[index].toInt() == 1) {
                            mixed[index] = try {
                                var method = MethodCache.find(2038823499)
                                if (method == null) {
                                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    method = MethodCache.load(
                                        3160 - (ViewConfiguration.getTapTimeout() shr 16),
                                        ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) - 1).toChar(),
                                        34 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), 845329719, false,
                                        methodName(0, 0, 0), arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                    )
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            mixed[index] = try {
                                var method = MethodCache.find(1522736585)
                                if (method == null) {
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    method = MethodCache.load(
                                        TextUtils.indexOf("", "") + 378,
                                        (51113 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 29,
                                        287593141, false, "", arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                    )
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        // Each output feeds the next position, so changing one character changes
                        // every result after it.
                        previous = mixed[cursor.index]
                        // Advances the cursor to the next position.
                        try {
                            // The loop has no increment of its own, so it ends only if this
                            // invoked method moves cursor.index forward.
                            var method = MethodCache.find(1787844453)
                            if (method == null) {
                                method = MethodCache.load(
                                    550 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    View.resolveSize(0, 0).toChar(),
                                    37 - Drawable.resolveOpacity(0, 0), 561453081, false,
                                    methodName(0, 0, 1), arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    chars = mixed
                }
                // This rotates left by rotation: with length 5 and rotation 2, offset is 3 and
                // "abcde" becomes "cdeab".
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    val offset = length - rotation
                    System.arraycopy(copy, 0, chars, offset, rotation)
                    System.arraycopy(copy, rotation, chars, 0, offset)
                }
                // For example, "abc" becomes "cba"; reversal happens after rotation, so swapping
                // these two steps would give a different result.
                if (reverse) {
                    val reversed = CharArray(length)
                    cursor.index = 0
                    while (cursor.index < length) {
                        reversed[cursor.index] = chars[length - cursor.index - 1]
                        cursor.index++
                    }
                    chars = reversed
                }
                if (shift > 0) {
                    cursor.index = 0
                    while (cursor.index < length) {
                        // Each code is lowered by data[2], the same value as shift; with shift 4,
                        // 'e' (101) becomes 'a' (97).
                        chars[cursor.index] = (chars[cursor.index].code - data[2]).toChar()
                        cursor.index++
                    }
                }
                // The result goes into out[0] instead of being returned, so callers pass a
                // one-element array.
                out[0] = String(chars)
            }

            // Builds a reflective method name from the name table.
            private fun methodName(count: Int, offset: Byte, base: Int): String {
                val table = nameBytes
                // The output has count * 3 + 1 bytes; for example, count 2 gives 7.
                val size = count * 3 + 1
                var value = base + 107
                var position = offset * 2 + 4
                val result = ByteArray(size)
                var index = 0
                if (table == null) {
                    value += -size
                    position++
                }
                while (true) {
                    // The first byte is base + 107, and each later byte is the previous value
                    // minus the next nameBytes entry, read from offset * 2 + 4 onward.
                    result[index] = value.toByte()
                    if (++index == size) {
                        // Each byte becomes one char with a zero high byte.
                        return String(CharArray(size) { (result[it].toInt() and 0xFF).toChar() })
                    }
                    value += -table!![position]
                    position++
                }
            }

            private fun initTables() {
                nameBytes = byteArrayOf()
                nameSeed = 218
            }
        }

        /**
         * Two instances are equal only when both version and base64 match, which is the same pair
         * of fields hashCode uses.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is PodiumRules) {
                return false
            }
            if (version != other.version) {
                return false
            }
            if (base64 != other.base64) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // Combines the two hashes the usual way; with hashes 1 and 2 the result is 1 * 31 + 2
            // = 33.
            return version.hashCode() * 31 + base64.hashCode()
        }

        override fun toString(): String {
            val prefix = arrayOfNulls<Any>(1)
            // The first piece is decoded without reversal and the second with it, and the two
            // pieces go before version and before base64 respectively.
            decode(intArrayOf(), false, "", prefix)
            val separator = arrayOfNulls<Any>(1)
            decode(intArrayOf(), true, "", separator)
            // Both decoded pieces are interned, so repeated toString calls share one instance of
            // each piece; the trailing "" leaves the text unchanged.
            return (prefix[0] as String).intern() + version + (separator[0] as String).intern() + base64 + ""
        }
    }

}
