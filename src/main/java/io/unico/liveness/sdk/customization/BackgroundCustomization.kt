/*
 * Holds a background color and an alpha value, and exposes them through two properties,
 * destructuring operators, copy, equals, hashCode and toString. Every accessor also advances two
 * counters, hashStateA and hashStateD, that live in the companion object and are shared by all
 * instances; each is kept in 0..127 by % 128. Some of these accessors throw depending on whether
 * an intermediate sum is even or odd. toString calls buildDecodedString twice to produce the text
 * placed around the color and alpha. That method looks up helper methods by numeric id through
 * MethodCache, invokes them reflectively, and then builds characters from a table and a
 * DecoderState.
 */
package io.unico.liveness.sdk.customization

import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.unico.internal.DecoderState
import io.unico.internal.MethodCache
import io.unico.liveness.sdk.R
import java.lang.reflect.Method

class BackgroundCustomization @JvmOverloads constructor(
    private var colorValue: Color = Color.ColorRes(R.color.outside_background_color),
    private var alphaValue: Int = 56
) {
     var backgroundColor: Color
         set(value) {
             // The new color is stored before the parity check, so it is already kept even when
             // the throw below happens. For example, with hashStateA at 0, step is 19, which is
             // odd, so no throw happens and hashStateD becomes 19.
             val step = hashStateA + 19
             hashStateD = step % 128
             colorValue = value
             // An even call counter fails on purpose
             if (step % 2 == 0) {
                 throw NullPointerException()
             }
         }
         get() {
             // With the initial counters (hashStateA 0), hashStateD becomes 15 and then hashStateA
             // becomes 86.
             hashStateD = (hashStateA + 15) % 128
             val color = colorValue
             hashStateA = (hashStateD + 71) % 128
             return color
         }
     var backgroundAlpha: Int
         set(value) {
             // alphaValue is assigned before the parity check, like the color setter; with
             // hashStateA at 0, step is 121, which is odd, so the call returns normally.
             val step = hashStateA + 121
             hashStateD = step % 128
             alphaValue = value
             if (step % 2 == 0) {
                 throw ArithmeticException("/ by zero")
             }
         }
         get() {
             // With hashStateD at 1, hashStateA becomes 10 and next is 51, which is odd, so the
             // value is returned and hashStateD becomes 51.
             hashStateA = (hashStateD + 9) % 128
             val alpha = alphaValue
             val next = hashStateA + 41
             hashStateD = next % 128
             if (next % 2 == 0) {
                 throw NullPointerException()
             }
             return alpha
         }

    operator fun component1(): Color {
        // Unlike the getters, this operator throws when the sum is odd. From hashStateD 1, next is
        // 102, which is even, so the color is returned and hashStateA ends at 102, overwriting the
        // earlier assignment.
        val state = hashStateD
        hashStateA = (state + 77) % 128
        val color = colorValue
        val next = state + 101
        hashStateA = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return color
    }

    operator fun component2(): Int {
        // From hashStateD 1, hashStateA becomes 22 and next is 123, which is odd, so the alpha is
        // returned and hashStateD becomes 123.
        hashStateA = (hashStateD + 21) % 128
        val alpha = alphaValue
        val next = hashStateA + 101
        hashStateD = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return alpha
    }

    /**
     * The default arguments read the current fields through the helpers below, so copy() with no
     * arguments duplicates this instance. Kotlin evaluates the defaults left to right, so the
     * color helper updates the counters before the alpha helper does.
     */
    fun copy(
        backgroundColor: Color = copyDefaultColor(),
        backgroundAlpha: Int = copyDefaultAlpha()
    ): BackgroundCustomization {
        val customization = BackgroundCustomization(backgroundColor, backgroundAlpha)
        hashStateA = (hashStateD + 55) % 128
        return customization
    }

    private fun copyDefaultColor(): Color {
        // This helper throws when step is odd; from hashStateD 1, step is 68, so the current color
        // is returned.
        val step = hashStateD + 67
        hashStateA = step % 128
        val color = colorValue
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return color
    }

    private fun copyDefaultAlpha(): Int {
        // This helper never throws; it only moves both counters and returns the current alpha.
        hashStateD = (hashStateA + 87) % 128
        val alpha = alphaValue
        hashStateA = (hashStateD + 41) % 128
        return alpha
    }

    /**
     * Checks run in this order: identity, then type, then color, then alpha, and each path leaves
     * the counters in a different state. For example, with hashStateA 0 and a String argument,
     * step is 7, which is odd, so the method returns false without throwing.
     */
    override fun equals(other: Any?): Boolean {
        val state = hashStateA
        hashStateD = (state + 1) % 128
        if (this === other) {
            hashStateD = (state + 35) % 128
            return true
        }
        if (other !is BackgroundCustomization) {
            val step = state + 7
            hashStateD = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return false
        }
        if (colorValue != other.colorValue) {
            hashStateA = (hashStateD + 3) % 128
            return false
        }
        if (alphaValue != other.alphaValue) {
            hashStateA = (hashStateD + 21) % 128
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        hashStateD = (hashStateA + 117) % 128
        // Uses the same two fields as equals, so equal instances hash alike. Integer.hashCode
        // returns the alpha itself; a color hash of 10 with alpha 56 gives 10*31+56 = 366.
        val result = colorValue.hashCode() * 31 + Integer.hashCode(alphaValue)
        hashStateD = (hashStateA + 43) % 128
        return result
    }

    override fun toString(): String {
        // Each argument below combines a constant with the result of a platform call, and the
        // decoded text comes back through the one-element array.
        val prefixOut = arrayOfNulls<Any>(1)
        buildDecodedString(
            View.MeasureSpec.makeMeasureSpec(0, 0) + 370338473,
            5 - View.MeasureSpec.makeMeasureSpec(0, 0),
            (-12 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toShort(),
            89303663 - TextUtils.getTrimmedLength(""),
            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toByte(),
            prefixOut
        )
        // The cast relies on buildDecodedString always filling out[0] with a String before it
        // returns normally; intern returns the canonical instance of that text.
        val prefix = (prefixOut[0] as String).intern()
        val color = colorValue.toString()
        // These two readings are used only in the sign comparisons inside the next call's
        // arguments.
        val elapsed = SystemClock.elapsedRealtimeNanos()
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val separatorOut = arrayOfNulls<Any>(1)
        buildDecodedString(
            (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 370338511,
            -17 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
            (Gravity.getAbsoluteGravity(0, 0) + 49).toShort(),
            89303641 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
            TextUtils.indexOf("", "").toByte(),
            separatorOut
        )
        // Result shape: decoded prefix, the color's own toString, decoded separator, the alpha as
        // decimal digits, and a closing parenthesis.
        val str = prefix + color + (separatorOut[0] as String).intern() + alphaValue + ")"
        hashStateA = (hashStateD + 5) % 128
        return str
    }

    companion object {
        /**
         * State shared by every instance. Calls on one instance change the counter sequence that
         * the next call on any instance sees.
         */
        private var stringBytes: ByteArray? = null
        private var stringSeed: Int = 0
        private var keyC: Int = 0
        private var shortTable: ShortArray? = null
        private var keyA: Int = 0
        private var keyB: Int = 0
        private var stateA: Int = 0
        private var stateB: Int = 0
        private var hashStateA: Int = 0
        private var hashStateD: Int = 0
        private var byteTable: ByteArray? = null

        init {
            // initStrings runs first so that stringBytes and stringSeed are set before decodeChunk
            // can be reached from any accessor.
            initStrings()
            stateA = 0
            stateB = 1
            hashStateA = 0
            hashStateD = 1
            keyA = -1224284301
            keyB = 1592521223
            keyC = -1538873353
            byteTable = ByteArray(0)
        }

        private fun initStrings() {
            stringBytes = ByteArray(0)
            stringSeed = 121
        }

        // Builds a short name from the running sum over stringBytes
        private fun decodeChunk(base: Byte, offset: Int, sizeFactor: Int): String {
            // The output holds 1 - 3*sizeFactor bytes. The first byte is 115 - base, and each
            // later byte adds the next element of stringBytes, starting at offset + 5. For
            // example, sizeFactor -1 gives a 4-byte array whose indexes 0..3 are written before
            // the loop returns at index == last.
            var value = 115 - base
            val scaled = sizeFactor * 3
            val source = stringBytes
            var position = offset + 4
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            if (source == null) {
                index = 0
                value = position + last
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the string length equals
                    // the array length.
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                position++
                value += source!![position]
            }
        }

        // Decodes an encoded string and stores it in out[0]
        private fun buildDecodedString(start: Int, length: Int, shift: Short, key: Int, mask: Byte, out: Array<Any?>) {
            val state = DecoderState()
            val builder = StringBuilder()
            var count: Int
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = keyB
                args[0] = length
                // MethodCache.cached returns the method for this id or null. On a miss, resolve is
                // given computed arguments, a name from decodeChunk and the parameter types. The
                // method is invoked with a null receiver, so it must be static.
                var method = MethodCache.cached(-1658452733)
                if (method == null) {
                    val first: Byte = 2
                    val second = (first - 3).toByte()
                    method = MethodCache.resolve(
                        1431 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                        36 - View.MeasureSpec.getMode(0),
                        -691975553, false, decodeChunk(first, second.toInt(), (second + 1).toByte().toInt()),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                count = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Reflective invoke wraps the callee's exception; rethrowing the cause surfaces
                // the helper's own exception, and the original is rethrown when there is no cause.
                throw e.cause ?: e
            }
            // flag records whether the count came from the tables; it later adds 1 to the starting
            // index.
            val flag = if (count == -1) 1 else 0
            if (flag != 0) {
                // Each byte goes through a one-int helper into a fresh array. byteTable itself is
                // not changed, and only this local copy is replaced.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val raw = table[index]
                        val value: Byte
                        try {
                            val args = arrayOf<Any?>(raw.toInt())
                            var method = MethodCache.cached(1187309056)
                            if (method == null) {
                                val first: Byte = 0
                                val second = (first - 1).toByte()
                                method = MethodCache.resolve(
                                    (ViewConfiguration.getTouchSlop() shr 8) + 927,
                                    ExpandableListView.getPackedPositionType(0L).toChar(),
                                    29 - ExpandableListView.getPackedPositionType(0L),
                                    220440956, false, decodeChunk(first, second.toInt(), (second + 1).toByte().toInt()),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            value = (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    }
                    // The converted copy only decides whether the branch below runs; the reads
                    // inside it go to byteTable directly.
                    table = decoded
                }
                if (table != null) {
                    // The parity of stateA + 3 picks one of two ways to compute the count. Both
                    // first map start and keyA to a table position through the same helper id used
                    // for the initial count.
                    val step = stateA + 3
                    stateB = step % 128
                    val next: Int
                    if (step % 2 == 0) {
                        val source = byteTable
                        val keyValue = keyA
                        val position: Int
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = keyValue
                            args[0] = start
                            var method = MethodCache.cached(-1658452733)
                            if (method == null) {
                                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val first: Byte = 2
                                val second = (first - 3).toByte()
                                method = MethodCache.resolve(
                                    View.MeasureSpec.getMode(0) + 1431,
                                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                    37 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                                    -691975553, false, decodeChunk(first, second.toInt(), (second + 1).toByte().toInt()),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            position = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Any byte or int is smaller in magnitude than this long modulus, so the
                        // remainders leave both values unchanged and next is the table byte minus
                        // keyB.
                        next = (source!![position] % 8175663660495794724L).toInt().toByte() -
                            (keyB % 8175663660495794724L).toInt()
                    } else {
                        val source = byteTable
                        val keyValue = keyA
                        val position: Int
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = keyValue
                            args[0] = start
                            var method = MethodCache.cached(-1658452733)
                            if (method == null) {
                                val elapsed = SystemClock.elapsedRealtimeNanos()
                                val first: Byte = 2
                                val second = (first - 3).toByte()
                                method = MethodCache.resolve(
                                    1431 - TextUtils.indexOf("", "", 0),
                                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                    (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 35,
                                    -691975553, false, decodeChunk(first, second.toInt(), (second + 1).toByte().toInt()),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            position = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        next = (source!![position].toLong() xor 0x7175cac85eebf224L).toInt().toByte() +
                            (keyB.toLong() xor 0x7175cac85eebf224L).toInt()
                    }
                    // Only the low 8 bits are kept and sign-extended, so a count taken from the
                    // byte table lies in -128..127.
                    count = next.toByte().toInt()
                } else {
                    // This branch runs only when the local table is null. The count is read from
                    // shortTable at start plus an offset derived from keyA, and is truncated to a
                    // short.
                    count = ((shortTable!![start + (keyA.toLong() xor 0x7175cac85eebf224L).toInt()].toLong()
                        xor 0x7175cac85eebf224L).toInt().toShort() +
                        (keyB.toLong() xor 0x7175cac85eebf224L).toInt()).toShort().toInt()
                }
            }
            // Everything below is skipped for a count of zero or less, so out[0] becomes an empty
            // string.
            if (count > 0) {
                val step = stateB + 81
                stateA = step % 128
                val base: Int
                val extra: Int
                // The parity of stateB + 81 picks the formula for the starting index; extra adds 1
                // only when the count came from the tables.
                if (step % 2 != 0) {
                    base = start / count / 4 - (keyA.toLong() and 0x7175cac85eebf224L).toInt()
                    extra = if (flag == 0) 0 else 1
                } else {
                    base = start + count - 2 + (keyA.toLong() xor 0x7175cac85eebf224L).toInt()
                    extra = if (flag == 0) 0 else 1
                }
                // state.index is the position of the first table element read by the loop, which
                // then moves downward from it.
                state.index = base + extra
                val keyValue = keyC
                val result: Any?
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = keyValue
                    args[1] = key
                    args[0] = state
                    // This helper takes the state, key, keyC and builder. Its result is cast to
                    // StringBuilder, and state.current is appended to it as the first character.
                    var method = MethodCache.cached(1364863182)
                    if (method == null) {
                        val first: Byte = 3
                        val second = (first - 4).toByte()
                        method = MethodCache.resolve(
                            View.getDefaultSize(0, 0) + 2165,
                            (47635 - android.graphics.Color.green(0)).toChar(),
                            (ViewConfiguration.getEdgeSlop() shr 16) + 42,
                            448620466, false, decodeChunk(first, second.toInt(), (second + 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        )
                    }
                    result = (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(state.current)
                // previous seeds the running sum from which every later character is built.
                state.previous = state.current
                // As above, this local copy only decides whether the loop reads byteTable or
                // shortTable.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        decoded[index] = (table[index].toLong() xor 0x7175cac85eebf224L).toInt().toByte()
                    }
                    table = decoded
                }
                val useBytes: Int
                if (table != null) {
                    val next = stateA + 61
                    stateB = next % 128
                    useBytes = 1
                } else {
                    useBytes = 0
                }
                // The count starts at 1 because one character is already appended, so the loop
                // adds count - 1 more. For example, count 3 appends at state.count 1 and 2, giving
                // 3 characters.
                state.count = 1
                while (state.count < count) {
                    if (useBytes != 0) {
                        val next = stateB + 57
                        stateA = next % 128
                        // The post-decrement reads the current position and then moves one element
                        // lower for the next pass.
                        val value = (byteTable!![state.index--].toLong() xor 0x7175cac85eebf224L).toInt().toByte()
                        // Each character is the previous char code plus ((value + shift) truncated
                        // to a byte, xor mask); toChar keeps the low 16 bits, so the sum wraps
                        // instead of failing.
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor 0x7175cac85eebf224L).toInt().toShort()
                        // Same rule as the byte path, but the table value and shift are truncated
                        // to a short before the xor with mask.
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // The single-element array is how toString receives the text, since the method returns
            // nothing.
            out[0] = builder.toString()
        }
    }
}
