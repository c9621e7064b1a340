/*
 * Holds four values as a key with field-by-field equality and hashing, and renders them in
 * toString behind prefix texts taken from a packed character table in the companion. The
 * companion's decrypt copies a slice of that table and passes each character through methods
 * fetched by reflection via sessionTag, each cached under an integer id. It can then rotate,
 * reverse and shift the slice. buildString derives strings from keyBytes for some of those
 * lookups. The companion init block must run before any decrypt call, since it sets decodedChars
 * and keyBytes.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration

import java.lang.reflect.Method

/** The reflective method cache, under the name this file uses. */
private val sessionTag = MethodCache

class CaptureKey(
    private val tag: String,
    private val label: String,
    private val stamp: Long,
    private var extra: String
) {

    fun tagValue() = tag

    /**
     * Equal only to another CaptureKey whose four fields all match, with stamp compared as a Long
     * value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureKey) return false
        if (tag != other.tag) return false
        if (label != other.label) return false
        if (stamp != other.stamp) return false
        if (extra != other.extra) return false

        return true
    }

    /**
     * Folds the same four fields that equals compares, so equal keys hash alike: the result is
     * 31*(31*(31*h(tag)+h(label))+h(stamp))+h(extra), with Int overflow wrapping silently.
     */
    override fun hashCode(): Int {
        var result = tag.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + stamp.hashCode()
        result = 31 * result + extra.hashCode()
        return result
    }

    /**
     * Each field is preceded by a prefix that decrypt writes into slot 0 of a one-element array.
     * intern() returns the pooled copy of each prefix.
     */
    override fun toString(): String {
        val tagPrefix = arrayOfNulls<Any>(1)
        decrypt(intArrayOf(), null, true, tagPrefix)
        val tagText = (tagPrefix[0] as String).intern()
        val labelPrefix = arrayOfNulls<Any>(1)
        decrypt(intArrayOf(), "", true, labelPrefix)
        val labelText = (labelPrefix[0] as String).intern()
        val stampPrefix = arrayOfNulls<Any>(1)
        // The third argument controls whether decrypt reverses the slice, and the stamp prefix is
        // the only one built with it false.
        decrypt(intArrayOf(), "", false, stampPrefix)
        val stampText = (stampPrefix[0] as String).intern()
        val extraPrefix = arrayOfNulls<Any>(1)
        decrypt(intArrayOf(), "", true, extraPrefix)
        return tagText + tag + labelText + label + stampText + stamp +
                (extraPrefix[0] as String).intern() + extra + ""
    }

    companion object {
        /**
         * When non-null, decrypt remaps every character of this table on each call before slicing
         * it.
         */
        private var decodedChars: CharArray?

        private var keyBytes: ByteArray? = null

        private var keyMarker: Int = 0

        /**
         * Runs once when the companion loads, so init0 sets keyBytes before decodedChars is
         * assigned and before any toString reaches decrypt.
         */
        init {
            init0()
            decodedChars = CharArray(0 shr 1)
        }

        @JvmStatic
        private fun init0() {
            keyBytes = ByteArray(0 shr 1)
            keyMarker = 106
        }

        // Builds a string from the key byte table, one byte per character.
        @JvmStatic
        private fun buildString(offsetSeed: Byte, valueSeed: Byte, lengthSeed: Byte): String {
            // The first byte is 105 minus valueSeed, and each later byte subtracts the next
            // keyBytes entry from the running value. Reading starts just after position 3 -
            // 3*offsetSeed. The output has lengthSeed*4 + 1 bytes, so lengthSeed 2 gives last 8
            // and nine bytes.
            var value = 105 - valueSeed
            val last = lengthSeed * 4
            val bytes = keyBytes
            var position = 3 - offsetSeed * 3
            val buf = ByteArray(last + 1)
            var index: Int
            if (bytes == null) {
                value = -value + last
                index = 0
            } else {
                index = 0
            }
            while (true) {
                buf[index] = value.toByte()
                // ISO_8859_1 maps each byte to the char of the same unsigned value, so negative
                // bytes become codes 128 to 255.
                if (index == last) {
                    return String(buf, Charsets.ISO_8859_1)
                }
                position++
                index++
                value = -bytes!![position].toInt() + value
            }
        }

        // Decodes a slice of the packed character table into result[0].
        @JvmStatic
        private fun decrypt(params: IntArray, flagsText: String?, reverse: Boolean, result: Array<Any?>) {
            // One flag byte per slice character: 1 selects one reflective transform and any other
            // value selects the other. A null flagsText skips that pass.
            val flags = flagsText?.toByteArray(Charsets.ISO_8859_1)

            // cursor.value is the loop index in every pass. In the flag pass that loop has no
            // increment of its own and hands cursor to a reflective call, so it ends only if that
            // call advances the value.
            val cursor = AccessGetter()
            // params must hold at least four entries, in the order offset, length, shift,
            // rotation.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = decodedChars
            if (source != null) {
                val mapped = CharArray(source.size)
                for (index in source.indices) {
                    val current = source[index]
                    mapped[index] = try {
                        val args = arrayOf<Any?>(current.code)
                        // The cache is checked first, and loadMethod runs only on a miss, with
                        // arguments computed from platform calls at that moment.
                        var method = sessionTag.findCached(928090163)
                        if (method == null) {
                            val nameChar = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            val nameLength = (ViewConfiguration.getTapTimeout() shr 16) + 120
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val nameOffset = 3927 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            method = sessionTag.loadMethod(nameChar, nameLength, nameOffset, -579182566, false,
                                buildString(first, second, (second - 1).toByte()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Unwraps the exception wrapped by reflective invoke so callers see the
                        // invoked method's own exception, or rethrows the original if it has no
                        // cause.
                        throw e.cause ?: e
                    }
                }
                source = mapped
            }
            var chars = CharArray(length)
            // offset + length past the end of the table makes arraycopy throw
            // IndexOutOfBoundsException.
            System.arraycopy(source, offset, chars, 0, length)
            if (flags != null) {
                val mapped = CharArray(length)
                cursor.value = 0
                // Each transform also receives the previous output character, starting from code
                // 0, so every output depends on all earlier ones.
                var previous = '\u0000'
                while (cursor.value < length) {
                    if (flags[cursor.value].toInt() == 1) {
                        val index = cursor.value
                        val current = chars[cursor.value]
                        mapped[index] = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = sessionTag.findCached(856258116)
                            if (method == null) {
                                method = sessionTag.loadMethod(
                                    (android.os.Process.getGidForName("") + 1).toChar(),
                                    KeyEvent.normalizeMetaState(0) + 45, Color.blue(0) + 2027, -652042643,
                                    false, "",
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val index = cursor.value
                        val current = chars[cursor.value]
                        mapped[index] = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = sessionTag.findCached(943679430)
                            if (method == null) {
                                method = sessionTag.loadMethod(
                                    (AndroidCharacter.getMirror('0').code - 48).toChar(),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 84,
                                    252 - TextUtils.getOffsetBefore("", 0), -770404369, false, "",
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The chain uses the mapped character, not the source one, as the previous
                    // value.
                    previous = mapped[cursor.value]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = sessionTag.findCached(-1063815567)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val nameChar = (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                            val nameLength = (ViewConfiguration.getEdgeSlop() shr 16) + 63
                            val nameOffset = 5318 - (ViewConfiguration.getEdgeSlop() shr 16)
                            val first: Byte = 0
                            val second = first
                            method = sessionTag.loadMethod(nameChar, nameLength, nameOffset, 717004376, false,
                                buildString(first, second, second),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = mapped
            }
            // Left-rotates by rotation, so length 5 and rotation 2 turn abcde into cdeab. A
            // rotation larger than length makes split negative, and arraycopy then throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Runs after rotation, so the two steps apply in that order.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.value = 0
                while (cursor.value < length) {
                    reversed[cursor.value] = chars[length - cursor.value - 1]
                    cursor.value++
                }
                chars = reversed
            }
            // Lowers every code by shift, so shift 3 turns code 100 into 97. The loop reads
            // params[2], the same value that shift holds.
            if (shift > 0) {
                cursor.value = 0
                while (cursor.value < length) {
                    chars[cursor.value] = (chars[cursor.value].code - params[2]).toChar()
                    cursor.value++
                }
            }
            result[0] = String(chars)
        }
    }
}
