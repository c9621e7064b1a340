/*
 * Holds a capture setup (context, session, tag, name, label, code and an optional TaskBack),
 * compares and hashes it over all seven fields, and renders it in toString by joining each field
 * with a label string built at run time. Two decoders build those labels from the companion's
 * shared tables. decryptToArray runs a 16-round Feistel-style loop over int pairs, with round keys
 * taken from rotTable. decryptToChars slices charTable, then applies per-character transforms, a
 * rotation, an optional reversal and a subtraction. Helpers for both decoders are fetched
 * reflectively through MethodCache, with strings that decodeName builds from keyBytes passed as an
 * argument.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

class CaptureConfig(
    val context: Context,
    val sessionId: String?,
    val tag: String?,
    val name: String?,
    val label: String,
    val code: String,
    val taskBack: TaskBack?
) {

    // Decodes a block-encrypted string; the round keys come from rotTable, each entry passed through a cached reflective method.
    private fun decryptToArray(ints: IntArray, count: Int, out: Array<Any?>) {
        // block carries the running index and the left and right halves, and it is passed into the
        // reflective round and advance helpers, so they see this same state.
        val block = BlockState()
        val quad = CharArray(4)
        val result = CharArray(ints.size * 2)
        // Each rotTable entry goes through the reflective int-to-int helper; this first mapped
        // copy is used only for its length below.
        var keys = rotTable
        if (keys != null) {
            val mapped = IntArray(keys.size)
            for (i in keys.indices) {
                mapped[i] = try {
                    val method = MethodCache.lookup(-774790108) ?: MethodCache.resolve(
                        TextUtils.indexOf("", "").toChar(),
                        AndroidCharacter.getMirror('0').code - 6,
                        ExpandableListView.getPackedPositionType(0L) + 5042,
                        1006259213, false, decodeName(0, 0, (0 or 0xd).toByte()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                    (method as Method).invoke(null, keys[i]) as Int
                } catch (e: Throwable) {
                    // Reflection wraps a helper's failure in InvocationTargetException, so
                    // rethrowing its cause surfaces the helper's own exception; any other failure
                    // is rethrown as is.
                    throw e.cause ?: e
                }
            }
            keys = mapped
        }
        // rotTable must be non-null, or keys stays null and the !! throws NullPointerException; it
        // also needs at least 18 entries because roundKeys[16] and roundKeys[17] are read after
        // the rounds.
        val length = keys!!.size
        val roundKeys = IntArray(length)
        // The table is mapped a second time with the same helper, and only this second result is
        // copied into roundKeys.
        var table = rotTable
        if (table != null) {
            val mapped = IntArray(table.size)
            for (i in table.indices) {
                mapped[i] = try {
                    val method = MethodCache.lookup(-774790108) ?: run {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        MethodCache.resolve(
                            Color.blue(0).toChar(),
                            42 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            5042 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            1006259213, false, decodeName(0, 0, (0 or 0xd).toByte()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, table[i]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = mapped
        }
        System.arraycopy(table, 0, roundKeys, 0, length)
        block.index = 0
        while (block.index < ints.size) {
            // Each block consumes two ints, each split into its high and low 16-bit halves and
            // then rejoined; for 0x00410042, quad[0] is 0x41, quad[1] is 0x42 and left is
            // 0x00410042 again.
            quad[0] = (ints.get(block.index) shr 16).toChar()
            quad[1] = ints.get(block.index).toChar()
            quad[2] = (ints.get(block.index + 1) shr 16).toChar()
            quad[3] = ints.get(block.index + 1).toChar()
            block.left = (quad[0].code shl 16) + quad[1].code
            block.right = (quad[2].code shl 16) + quad[3].code
            // Reversing here and again after the block runs the rounds with the keys in reversed
            // order, while roundKeys is back in stored order at the start of every block.
            BlockMixer.reverse(roundKeys)
            // Each of the sixteen rounds xors left with its key, scrambles it, and combines the
            // result through the helper into a new value. The halves then shift: right becomes
            // left and the new value becomes right.
            for (i in 0 until 16) {
                block.left = block.left xor roundKeys[i]
                val scrambled = BlockMixer.mix(block.left)
                val next = try {
                    val method = MethodCache.lookup(1241352016) ?: MethodCache.resolve(
                        ((ViewConfiguration.getScrollBarSize() shr 8) + 13175).toChar(),
                        53 - TextUtils.indexOf("", '0', 0),
                        2166 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        -1546227847, false, "",
                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, block, scrambled, block, block) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block.left = block.right
                block.right = next
            }
            // The swap undoes the shift from the last round, and only then are the two final keys
            // xored in: roundKeys[16] into right and roundKeys[17] into left.
            val swap = block.left
            block.left = block.right
            block.right = swap
            block.right = block.right xor roundKeys[16]
            block.left = block.left xor roundKeys[17]
            // ushr keeps the high half unsigned, so a left of 0xFFFF0001 yields the chars 0xFFFF
            // and 0x0001.
            quad[0] = ((block.left ushr 16).toChar())
            quad[1] = (block.left.toChar())
            quad[2] = ((block.right ushr 16).toChar())
            quad[3] = (block.right.toChar())
            BlockMixer.reverse(roundKeys)
            // Output starts at twice block.index and takes four chars per block, matching result's
            // size of two chars per input int.
            result[2 * block.index] = quad[0]
            result[2 * block.index + 1] = quad[1]
            result[2 * block.index + 2] = quad[2]
            result[2 * block.index + 3] = quad[3]
            // Advances block.index to the next block
            try {
                val method = MethodCache.lookup(-1891696890) ?: MethodCache.resolve(
                    ((ViewConfiguration.getWindowTouchSlop() shr 8) + 6146).toChar(),
                    44 - ExpandableListView.getPackedPositionGroup(0L),
                    View.resolveSize(0, 0) + 5659,
                    1695881007, false, decodeName(0, 0, (0 or 0x10).toByte()),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
                (method as Method).invoke(null, block, block)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first count chars form the string, so count must not exceed twice ints.size or
        // the String constructor throws.
        out[0] = String(result, 0, count)
    }

    // Decodes a string from charTable: slice, optional per-char transform, rotation, reversal and shift.
    private fun decryptToChars(reverse: Boolean, mask: String?, ints: IntArray, out: Array<Any?>) {
        // When a mask is given, its bytes choose per position which of two transforms applies, so
        // it needs at least length bytes.
        val bytes = if (mask != null) (mask as java.lang.String).getBytes("") else null
        val cursor = CharCursor()
        // ints is a four-entry header: start offset into charTable, slice length, per-char
        // subtraction and left-rotation amount.
        val offset = ints.get(0)
        val length = ints.get(1)
        val delta = ints.get(2)
        val rotation = ints.get(3)
        var table = charTable
        // Every charTable entry is first mapped through the reflective char helper. charTable must
        // be non-null, since a null table reaches System.arraycopy and throws.
        if (table != null) {
            val mapped = CharArray(table.size)
            for (i in table.indices) {
                mapped[i] = try {
                    val method = MethodCache.lookup(928090163) ?: run {
                        val minVolume = AudioTrack.getMinVolume()
                        MethodCache.resolve(
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            120 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            3927 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            -579182566, false, decodeName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, table[i].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = mapped
        }
        var cs = CharArray(length)
        // Copies table[offset, offset + length), so offset + length must stay within the table or
        // arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(table, offset, cs, 0, length)
        if (bytes != null) {
            val decoded = CharArray(length)
            cursor.index = 0
            var previous = '\u0000'
            while (cursor.index < length) {
                // A mask byte of 1 selects the first helper and any other value selects the
                // second. Both receive the current char and the previous decoded char, so each
                // output depends on the one before it.
                if (bytes[cursor.index].toInt() == 1) {
                    val position = cursor.index
                    val current = cs[cursor.index]
                    decoded[position] = try {
                        val method = MethodCache.lookup(856258116) ?: run {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            MethodCache.resolve(
                                (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                                (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 44,
                                (android.os.Process.myTid() shr 22) + 2027,
                                -652042643, false, "",
                                arrayOf<Class<*>>(Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = cursor.index
                    val current = cs[cursor.index]
                    decoded[position] = try {
                        val method = MethodCache.lookup(943679430) ?: MethodCache.resolve(
                            TextUtils.indexOf("", "").toChar(),
                            (KeyEvent.getMaxKeyCode() shr 16) + 84,
                            Color.blue(0) + 252,
                            -770404369, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                previous = decoded[cursor.index]
                // Advances cursor.index to the next character
                try {
                    val method = MethodCache.lookup(-1063815567) ?: MethodCache.resolve(
                        (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                        63 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        Color.red(0) + 5318,
                        717004376, false, decodeName(0, 0, (0 + 1).toByte()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            cs = decoded
        }
        // Rotates left by rotation. With 'abcde' and rotation 2, copy[0..2) 'ab' moves to
        // positions 3 and 4 and copy[2..5) 'cde' moves to 0..2, giving 'cdeab'. A rotation above
        // length makes split negative, and arraycopy throws.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(cs, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, cs, split, rotation)
            System.arraycopy(copy, rotation, cs, 0, split)
        }
        // Reversal runs after the rotation, so 'cdeab' from the example above becomes 'baedc'.
        if (reverse) {
            cs = cs.reversedArray()
        }
        // Each char code drops by delta, which is read again from ints[2]. With delta 4, 'e' (101)
        // becomes 'a' (97). A code below delta goes negative and toChar wraps it to the top of the
        // 16-bit range.
        if (delta > 0) {
            for (i in 0 until length) {
                val c = cs.get(i)
                val shift = ints.get(2)
                val shifted = c.code - shift
                cs[i] = shifted.toChar()
            }
        }
        out[0] = String(cs)
    }

    /**
     * Compares the seven constructor properties with ==, so a null optional field matches only
     * null, and context equality follows Context.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureConfig) return false
        if (context != other.context) return false
        if (sessionId != other.sessionId) return false
        if (tag != other.tag) return false
        if (name != other.name) return false
        if (label != other.label) return false
        if (code != other.code) return false
        if (taskBack != other.taskBack) return false
        return true
    }

    /**
     * Folds the same seven properties with the multiply-by-31 scheme and uses 0 for null
     * optionals, so configs that are equal under equals get the same hash when their fields'
     * hashCode methods agree with their equals.
     */
    override fun hashCode(): Int {
        var result = context.hashCode()
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + label.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + (taskBack?.hashCode() ?: 0)
        return result
    }

    /**
     * Each label is decoded into a one-slot array by one of the two decoders and then interned.
     */
    override fun toString(): String {
        val beforeContextOut = arrayOfNulls<Any>(1)
        decryptToArray(intArrayOf(), TextUtils.indexOf("", '0', 0) + 35, beforeContextOut)
        val beforeContext = (beforeContextOut[0] as String).intern()
        val contextText = context.toString()
        val beforeSessionIdOut = arrayOfNulls<Any>(1)
        decryptToChars(true, "", intArrayOf(), beforeSessionIdOut)
        val beforeSessionId = (beforeSessionIdOut[0] as String).intern()
        val beforeTagOut = arrayOfNulls<Any>(1)
        decryptToChars(false, "", intArrayOf(), beforeTagOut)
        val beforeTag = (beforeTagOut[0] as String).intern()
        val beforeNameOut = arrayOfNulls<Any>(1)
        decryptToChars(false, "", intArrayOf(), beforeNameOut)
        val beforeName = (beforeNameOut[0] as String).intern()
        val beforeLabelOut = arrayOfNulls<Any>(1)
        decryptToChars(true, "", intArrayOf(), beforeLabelOut)
        val beforeLabel = (beforeLabelOut[0] as String).intern()
        val beforeCodeOut = arrayOfNulls<Any>(1)
        decryptToArray(intArrayOf(), 11 - TextUtils.indexOf("", '0', 0), beforeCodeOut)
        val beforeCode = (beforeCodeOut[0] as String).intern()
        val beforeTaskBackOut = arrayOfNulls<Any>(1)
        decryptToArray(intArrayOf(), 18 - TextUtils.getTrimmedLength(""), beforeTaskBackOut)
        // Labels and values alternate in constructor order, and nullable fields are concatenated
        // as the text null.
        return beforeContext + contextText + beforeSessionId + sessionId + beforeTag + tag + beforeName + name +
            beforeLabel + label + beforeCode + code + (beforeTaskBackOut[0] as String).intern() + taskBack + ""
    }

    companion object {
        /**
         * These tables are shared by every instance and read on each decode call; the decoders map
         * copies of them and never write them back.
         */
        @JvmStatic private var keyOffset: Int = 125
        @JvmStatic private var charTable: CharArray? = charArrayOf()
        @JvmStatic private var rotTable: IntArray? = intArrayOf()
        @JvmStatic private var keyBytes: ByteArray? = byteArrayOf()

        // Builds a short name from keyBytes as a running sum of byte deltas.
        private fun decodeName(offset: Int, size: Int, seed: Byte): String {
            // pos starts at offset * 3 + 4 and length is 1 - size * 3. Size 0 gives a one-byte
            // result that reads no table entry, size -1 gives four bytes, and a size of 1 or more
            // makes length negative so ByteArray throws.
            var pos = offset * 3 + 4
            val length = 1 - size * 3
            val table = keyBytes
            val bytes = ByteArray(length)
            // The first byte is seed plus 104, and each later byte adds the next keyBytes entry to
            // the running value. For example, seed 10 with deltas 2 and 3 gives 114, 116, 119.
            var value = seed + 104
            // With a null keyBytes, the start position is added to value and pos advances; any
            // result longer than one byte then fails at table!!.
            if (table == null) {
                value = pos++ + value
            }
            var index = 0
            while (true) {
                val next = index + 1
                // toByte keeps the low 8 bits, so a running value of 300 is stored as 44.
                bytes[index] = value.toByte()
                if (next == length) {
                    // Each byte becomes the char of the same value (high byte zero)
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value += table!![pos]
                pos++
                index = next
            }
        }
    }
}
