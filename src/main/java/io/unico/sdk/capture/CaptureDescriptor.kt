/*
 * Holds a label, a CaptureCategory and a CaptureSource as one immutable value. It compares and
 * hashes that value, and renders it as text. The text form is built from three pieces that the
 * companion's decode routine produces at run time. decode runs sixteen rounds over its input
 * chars, two at a time, and reaches its round and step functions through MethodRegistry.
 * decodeName builds the method names those lookups need from the nameBytes table.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * The three constructor values are stored once and read only through the getters, so an instance
 * never changes after construction.
 */
class CaptureDescriptor(
    private val label: String,
    private val dirs: CaptureCategory,
    private val codeCache: CaptureSource
) {

    fun getLabel() = label

    fun getDirs() = dirs

    fun getCodeCache() = codeCache

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureDescriptor) return false
        // Labels compare by content, so two distinct String instances with the same characters
        // still match.
        if (label !=  other.label) return false
        // dirs and codeCache must be the very same instances, not merely equal ones; identical
        // references always have equal hashCode results, so the equals/hashCode contract holds.
        if (dirs !==  other.dirs) return false
        if (codeCache !==  other.codeCache) return false

        return true
    }

    override fun hashCode(): Int {
        // With component hashes a, b and c the result is (31*a + b)*31 + c, wrapping silently on
        // Int overflow.
        var result = label.hashCode()
        result = 31 * result + dirs.hashCode()
        result = 31 * result + codeCache.hashCode()
        return result
    }

    override fun toString(): String {
        val nanos = SystemClock.elapsedRealtimeNanos()
        val head = arrayOfNulls<Any>(1)
        // The sign of the clock picks the requested length: 20 when positive, 19 at zero, 18 when
        // negative.
        decode("", (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 19, head)
        // intern returns the pooled instance for equal text, so repeated calls share one String
        // object.
        val headText = (head[0] as String).intern()
        val middle = arrayOfNulls<Any>(1)
        // makeMeasureSpec with size 0 and mode 0 packs to 0, so the requested length is 9.
        decode("", View.MeasureSpec.makeMeasureSpec(0, 0) + 9, middle)
        val middleText = (middle[0] as String).intern()
        val dirsText = dirs.toString()
        val tail = arrayOfNulls<Any>(1)
        // getOffsetBefore returns 0 at offset 0, so the requested length is 11.
        decode("", TextUtils.getOffsetBefore("", 0) + 11, tail)
        return headText + label + middleText + dirsText + (tail[0] as String).intern() + codeCache + ""
    }

    companion object {
        private val nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 95
        /**
         * key0 and key1 drive the update of the right half from the left, and key2 and key3 drive
         * the update of the left half from the new right.
         */
        private val key2 = '\u0608'
        private val key3 = '\u29d4'
        private val key0 = '\u6b92'
        private val key1 = '\u390e'

        // Deciphers the given chars pairwise over 16 rounds; the round functions are resolved reflectively.
        private fun decode(encoded: String, length: Int, out: Array<Any?>) {
            val input = encoded.toCharArray()
            val state = DecodeState()
            val output = CharArray(input.size)
            state.index = 0
            val block = CharArray(2)
            // Each pass reads index and index + 1, so the input length must be even; state.index
            // moves only through the reflected step call below.
            while (state.index < input.size) {
                block[0] = input[state.index]
                block[1] = input[state.index + 1]
                // sum drops by 40503 each round in plain Int arithmetic: 58224, then 17721, then
                // -22782, staying negative from the third round on.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    // Only the low 16 bits of the masked key survive toInt().toChar(), so the
                    // value added to the shifted left is always a char code.
                    val mixed = (left.code + sum) xor
                            ((left.code shl 4) + (key0.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val newRight = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key1.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = right.code
                        // lookup is tried first and resolve is used only on a null result; both
                        // half-updates use this id and four Int parameters, so they reach one
                        // function with different keys.
                        var method = MethodRegistry.lookup(-1909224971)
                        if (method == null) {
                            method = MethodRegistry.resolve(
                                View.MeasureSpec.getSize(0).toChar(),
                                43 - TextUtils.getOffsetAfter("", 0),
                                4491 - Color.argb(0, 0, 0, 0),
                                1679319516, false, decodeName(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps anything the invoked method throws in
                        // InvocationTargetException; rethrowing its cause passes the original
                        // error to the caller.
                        throw e.cause ?: e
                    }
                    // The right half is replaced first, so the left-half update below works from
                    // the new right value.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (key2.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val newLeft = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key3.code
                        args[2] = shiftedRight
                        args[1] = mixedRight
                        args[0] = currentLeft.code
                        var method = MethodRegistry.lookup(-1909224971)
                        if (method == null) {
                            method = MethodRegistry.resolve(
                                (android.os.Process.myTid() shr 22).toChar(),
                                42 - TextUtils.lastIndexOf("", '0', 0),
                                4490 - TextUtils.indexOf("", '0', 0, 0),
                                1679319516, false, decodeName(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                    round++
                }
                // The block goes back to the position it was read from, so the output has the same
                // length as the input.
                output[state.index] = block[0]
                output[state.index + 1] = block[1]
                // Advances the read position of the state.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // The same state object fills both argument slots; the step must move
                    // state.index forward, or the outer loop never ends.
                    var method = MethodRegistry.lookup(1750557486)
                    if (method == null) {
                        method = MethodRegistry.resolve(
                            (26079 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                            53 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            Color.alpha(0) + 4589,
                            -2105767161, false, decodeName(0, 0, 1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed the input size, or the String constructor throws
            // IndexOutOfBoundsException.
            out[0] = String(output, 0, length)
        }

        // Builds a method name from the name bytes, one byte per char.
        private fun decodeName(first: Int, second: Int, third: Short): String {
            val source = nameBytes
            // With third = 0 the first byte is 98 and with third = 1 it is 99; each further byte
            // adds the next nameBytes entry to the previous value.
            var value = third + 98
            var position = first * 2 + 4
            val doubled = second * 2
            // Both calls pass second = 0, so the array holds one byte and last is 0, and the loop
            // returns after writing that byte without reading nameBytes.
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var count: Int
            if (source == null) {
                val startPosition = position
                count = 0
                position++
                value = startPosition + last
            } else {
                count = 0
            }
            while (true) {
                result[count] = value.toByte()
                if (count == last) {
                    // ISO-8859-1 maps each byte to the char with the same code, so the name has
                    // exactly one char per byte.
                    return String(result, Charsets.ISO_8859_1)
                }
                val step = source!![position]
                count++
                position++
                value += step
            }
        }
    }
}
