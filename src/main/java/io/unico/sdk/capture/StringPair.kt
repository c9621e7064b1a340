/*
 * Holds a pair of strings with value-based equals and hashCode. Its toString output is a decoded
 * prefix, the first string, a decoded separator and then the second string. The companion's decode
 * routine produces those decoded parts: it copies a state key and a table key, gets index and
 * mixing helpers from MethodCache for each encoded char, calls them by reflection and XORs the
 * result with fixed cipher fields. The accessors and overrides also rewrite the companion
 * counters, and all StringPair instances share these counters.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class StringPair(
    private val first: String,
    private val second: String
) {
    companion object {
        // Counters that only steer the branch checks below
        private var primaryCounter: Int = 0
        /**
         * The accessors and overrides rewrite this counter and primaryCounter, each time modulo
         * 128, so both stay in 0..127 once updated.
         */
        private var secondaryCounter: Int = 1
        private var seedA: Int = 0
        private var seedB: Int = 1
        /**
         * buildString reads this table only when its second argument is non-zero, and no call here
         * passes one.
         */
        private var keyBytes: ByteArray? = byteArrayOf()
        private var keySeed: Int = 177
        /**
         * decode XORs each of these three fields with the same 64-bit constant, so only that
         * combination reaches the output.
         */
        private var cipherLong: Long = -5751136206886354507L
        private var cipherInt: Int = -585933551
        private var cipherChar: Char = '\u5d11'

        // Decodes an encoded string into result[0], driven by reflectively loaded helpers
        private fun decode(
            shift: Int,
            encoded: String?,
            mask: Char,
            tableKey: String?,
            stateKey: String?,
            result: Array<Any?>
        ) {
            val i = 2 % 2
            val stateSource: CharArray?
            if (stateKey != null) {
                stateSource = stateKey.toCharArray()
                val next = seedA + 59
                seedB = next % 128
                val parity = next % 2
            } else {
                stateSource = null
            }
            val tableSource: CharArray?
            if (tableKey != null) {
                val next = seedA + 101
                seedB = next % 128
                if (next % 2 == 0) {
                    tableKey.toCharArray()
                    throw NullPointerException()
                }
                tableSource = tableKey.toCharArray()
            } else {
                tableSource = null
            }
            val encodedChars: CharArray?
            if (encoded != null) {
                val next = seedB + 69
                seedA = next % 128
                if (next % 2 != 0) {
                    encodedChars = encoded.toCharArray()
                    val x = 34 / 0
                } else {
                    encodedChars = encoded.toCharArray()
                }
            } else {
                encodedChars = null
            }
            // From here on all three inputs must be non-null, because the !! dereferences throw
            // NullPointerException otherwise.
            val state = CipherState()
            val stateLength = stateSource!!.size
            val stateChars = CharArray(stateLength)
            val tableLength = tableSource!!.size
            val tableChars = CharArray(tableLength)
            System.arraycopy(stateSource, 0, stateChars, 0, stateLength)
            System.arraycopy(tableSource, 0, tableChars, 0, tableLength)
            // The mask and shift arguments alter one state char and one table char, so the same
            // keys decode differently for different values of these arguments.
            stateChars[0] = (stateChars[0].code xor mask.code).toChar()
            tableChars[2] = tableChars[2] + shift.toChar().code
            val encodedLength = encodedChars!!.size
            val output = CharArray(encodedLength)
            state.index = 0
            // state.index is both the loop counter and the output position, and the helpers also
            // receive it through state.
            while (state.index < encodedLength) {
                val next = seedB + 9
                seedA = next % 128
                val parity = next % 2
                val readIndex: Int
                val writeIndex: Int
                try {
                    val readArgs = arrayOf<Any?>(state)
                    // Each helper is looked up by a numeric id and loaded only when the cache
                    // returns null. Some load arguments come from platform calls with fixed
                    // results for these inputs: for example, Color.alpha(0) is 0, so a is 35.
                    var readMethod: Any? = MethodCache.get(1593636688)
                    if (readMethod == null) {
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val c = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1).toChar()
                        val a = 35 - Color.alpha(0)
                        val b = 4965 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        readMethod = MethodCache.load(c, a, b, -1260970119, false,
                            buildString(0, 0, keyBytes!![2]), arrayOf<Class<*>>(Any::class.java))
                    }
                    // The helper is invoked with a null receiver, so it must be static. Its result
                    // picks the table slot to read, and writeIndex picks the slot to overwrite.
                    readIndex = (readMethod as Method).invoke(null, *readArgs) as Int
                    val writeArgs = arrayOf<Any?>(state)
                    var writeMethod: Any? = MethodCache.get(-2126867306)
                    if (writeMethod == null) {
                        val c = Color.alpha(0).toChar()
                        val a = 61 - TextUtils.lastIndexOf("", '0', 0)
                        val b = 4746 - (ViewConfiguration.getEdgeSlop() shr 16)
                        writeMethod = MethodCache.load(c, a, b, 1796308159, false,
                            buildString(0, 0, (0 or 8).toByte()), arrayOf<Class<*>>(Any::class.java))
                    }
                    writeIndex = (writeMethod as Method).invoke(null, *writeArgs) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception, so rethrowing the cause lets
                    // callers see the helper's own exception. When there is no cause, the wrapper
                    // itself is rethrown.
                    throw e.cause ?: e
                }
                // The index modulo 4 picks which state char is multiplied, so the first four state
                // chars take turns. For example, index 5 uses stateChars[1].
                val stateProduct = stateChars[state.index % 4].code * 32718
                val tableChar = tableChars[readIndex]
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = tableChar.code
                    args[1] = stateProduct
                    args[0] = state
                    // The return value is discarded, so state is the only argument this call could
                    // alter. Its value field is read after the next helper runs.
                    var method: Any? = MethodCache.get(554912296)
                    if (method == null) {
                        method = MethodCache.load((22348 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                            46 - Color.blue(0), (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 6125,
                            -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Integer.TYPE, Integer.TYPE))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val writeProduct = stateChars[writeIndex].code * 32718
                val readChar = tableChars[readIndex]
                val mixedChar: Char
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = readChar.code
                    args[0] = writeProduct
                    var method: Any? = MethodCache.get(881725981)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val c = (53826 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                        val a = 68 - Color.blue(0)
                        val b = 3859 - TextUtils.getOffsetAfter("", 0)
                        method = MethodCache.load(c, a, b, -559547852, false,
                            buildString(0, 0, 0), arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE))
                    }
                    // The cast requires a boxed Char result. That result replaces the table slot
                    // at writeIndex, so later passes that read this slot see the mixed value.
                    mixedChar = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                tableChars[writeIndex] = mixedChar
                stateChars[writeIndex] = state.value
                val position = state.index
                val encodedChar = encodedChars[state.index]
                // Combines the state char with the encoded char and the static cipher keys
                val mixed = (stateChars[writeIndex].code xor encodedChar.code).toLong() xor
                    (cipherLong xor 0x43bff2e9dd135d11L) xor
                    (cipherInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
                    (cipherChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()
                // Converting to Char keeps only the low 16 bits of mixed, so the upper bits of the
                // constant and the key fields never reach the output.
                output[position] = mixed.toInt().toChar()
                state.index++
            }
            // result is an out-parameter: callers pass a one-element array and read the decoded
            // String from slot 0.
            result[0] = String(output)
        }

        // Builds a short string from the key byte table
        private fun buildString(i: Int, i2: Int, i3: Byte): String {
            // Every call here passes i = 0 and i2 = 0, so position is 4, the array holds one byte
            // and last is 0. The loop writes 121 - i3 once and returns before the table is read.
            var position = i * 2 + 4
            val table = keyBytes
            var value = 121 - i3
            val doubled = i2 * 2
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = -1
            if (table == null) {
                position++
                value = last + value
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                val step = table!![position]
                position++
                value += step
            }
        }
    }

    fun first(): String {
        val i = 2 % 2
        // Example: with primaryCounter at 0, next is 57, secondaryCounter becomes 57 and
        // primaryCounter becomes (57 + 25) % 128 = 82.
        val next = primaryCounter + 57
        var state = next % 128
        secondaryCounter = state
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        val str = this.first
        state += 25
        primaryCounter = state % 128
        val parity = state % 2
        return str
    }

    fun second(): String {
        val i = 2 % 2
        // Only secondaryCounter changes here, so repeated calls compute the same next value until
        // another member updates primaryCounter.
        val next = primaryCounter + 39
        secondaryCounter = next % 128
        val parity = next % 2
        val str = this.second
        if (parity == 0) {
            val x = 25 / 0
        }
        return str
    }

    override fun equals(other: Any?): Boolean {
        val i = 2 % 2
        // The same instance returns true at once. Otherwise both fields must match by String
        // equality.
        if (this === other) {
            val next = secondaryCounter + 75
            primaryCounter = next % 128
            val parity = next % 2
            return true
        }
        if (other !is StringPair) {
            return false
        }
        if (this.first != other.first) {
            return false
        }
        if (this.second != other.second) {
            return false
        }
        val next = primaryCounter + 43
        secondaryCounter = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return true
    }

    override fun hashCode(): Int {
        val i = 2 % 2
        val next = primaryCounter + 113
        secondaryCounter = next % 128
        val parity = next % 2
        // The hash is 31 * first + second, which agrees with equals. For example, ("a", "b") gives
        // 97 * 31 + 98 = 3105.
        val hash = (this.first.hashCode() * 31) + this.second.hashCode()
        val next2 = primaryCounter + 119
        secondaryCounter = next2 % 128
        val parity2 = next2 % 2
        return hash
    }

    override fun toString(): String {
        val i = 2 % 2
        val millis = SystemClock.currentThreadTimeMillis()
        // Any thread time above -1 makes the sign term 1, so shift is 0.
        val shift = (if (millis < -1L) -1 else if (millis == -1L) 0 else 1) - 1
        // mask keeps only the size bits from position 24 upward, shifted down into a char.
        val mask = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
        val prefixOut = arrayOfNulls<Any>(1)
        decode(shift, "", mask, "", "", prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val firstValue = this.first
        val shift2 = 1199232540 - View.resolveSize(0, 0)
        val length = PointF.length(0.0f, 0.0f)
        // PointF.length(0, 0) is 0, so the sign term is 0 and mask2 is 51942.
        val mask2 = ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 51942).toChar()
        val separatorOut = arrayOfNulls<Any>(1)
        decode(shift2, "", mask2, "", "", separatorOut)
        val str = prefix + firstValue + (separatorOut[0] as String).intern() + this.second + ""
        // Here secondaryCounter drives primaryCounter, the reverse of the order used in first().
        val next = secondaryCounter + 35
        primaryCounter = next % 128
        val parity = next % 2
        return str
    }
}
