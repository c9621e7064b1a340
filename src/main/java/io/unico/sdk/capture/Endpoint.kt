/*
 * Holds an endpoint as host, param and url, mapped by Gson through the SerializedName keys, with
 * equality and hashing over all three fields. Its text form joins the fields with separator
 * strings built at call time by decodeString. decodeString mixes a char array in blocks of two and
 * hands each half-round and each block step to methods looked up by id in MethodCache.
 * decryptChars builds a string argument for those lookups. The companion init block sets the key
 * array before either routine runs.
 */
package io.unico.sdk.capture

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName

import java.lang.reflect.Method

data class Endpoint(
    @SerializedName("host")
    val host : String?,
    @SerializedName("param")
    var param : String?,
    @SerializedName("url")
    val url : String
){
    /**
     * Two endpoints are equal only when host, param and url all match; != compares by value, so
     * two null hosts or params count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Endpoint) return false

        if (host != other.host) return false
        if (param != other.param) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Follows the same fields as equals, so equal endpoints hash alike; a null host or param adds
     * 0 before the 31 multiplier.
     */
    override fun hashCode(): Int {
        var result = host?.hashCode() ?: 0
        result = 31 * result + (param?.hashCode() ?: 0)
        result = 31 * result + url.hashCode()
        return result
    }

    /**
     * Each of the three separators is decoded into a one-slot array, cast to String and interned
     * before joining.
     */
    override fun toString(): String {
        val prefixLength = TextUtils.indexOf("", "", 0) + 19
        val prefix = arrayOfNulls<Any>(1)
        decodeString("", prefixLength, prefix)
        val prefixText = (prefix[0] as String).intern()
        val paramSeparatorLength = 8 - (ViewConfiguration.getPressedStateDuration() shr 16)
        val paramSeparator = arrayOfNulls<Any>(1)
        decodeString("", paramSeparatorLength, paramSeparator)
        val paramSeparatorText = (paramSeparator[0] as String).intern()
        val urlSeparatorLength = ExpandableListView.getPackedPositionType(0L) + 6
        val urlSeparator = arrayOfNulls<Any>(1)
        decodeString("", urlSeparatorLength, urlSeparator)
        // String concatenation writes a null host or param as the text "null" rather than failing.
        return prefixText + host + paramSeparatorText + param + (urlSeparator[0] as String).intern() + url + ""
    }

    companion object{
        /**
         * The key array read by decryptChars; init0 sets it when the companion loads.
         */
        private var byte1: ByteArray? = null
        private var byte2 = 0
        /**
         * Each round key is XORed with the 64-bit constant at its use and truncated to a char
         * before it enters the mix.
         */
        private val leftRoundKey = '\uaaeb'
        private val leftRoundArg = '\ud813'
        private val rightRoundKey = '\uc9f4'
        private val rightRoundArg = '\u15e1'

        init {
            init0()
        }
        private fun init0() {
            byte1 = byteArrayOf()
            byte2 = 149
        }

        // Decodes the chars in blocks of two with 16 rounds each; every half-round and the step to the
        // next block run through methods found by id, so the step method is what moves state.index on.
        private fun decodeString(encoded: String, length: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = CipherState()
            val result = CharArray(chars.size)
            state.index = 0
            val block = CharArray(2)
            while (state.index < chars.size) {
                block[0] = chars[state.index]
                // Reads two chars per block, so the input length must be even; an odd length makes
                // the index+1 read throw.
                block[1] = chars[state.index + 1]
                // sum starts at 58224 and drops by 40503 each round, giving 17721 in round 1 and
                // -22782 in round 2; changing the start or step changes every output char.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    // The right half is updated first from the left half; the left half then uses
                    // the new right value, so swapping these two steps gives different output.
                    val rightMix = (left.code + sum) xor
                        ((left.code shl 4) + (rightRoundKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val rightShift = left.code ushr 5
                    val newRight = try {
                        // If find returns null, resolve is called and the Method it returns is
                        // invoked statically with four ints, and its result is cast to Char.
                        var method = MethodCache.find(-1909224971)
                        if (method == null) {
                            val b: Byte = 0
                            method = MethodCache.resolve(
                                (MotionEvent.axisFromString("") + 1).toChar(),
                                43 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                4491 - (ViewConfiguration.getEdgeSlop() shr 16),
                                1679319516, false, decryptChars(b.toInt(), b.toShort(), b.toInt()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, right.code, rightMix, rightShift, rightRoundArg.code) as Char
                    } catch (e: Throwable) {
                        // Rethrows the underlying cause, so an exception wrapped by Method.invoke
                        // reaches the caller in place of the wrapper.
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val currentLeft = block[0]
                    val leftMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (leftRoundKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val leftShift = newRight.code ushr 5
                    val newLeft = try {
                        var method = MethodCache.find(-1909224971)
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val b: Byte = 0
                            method = MethodCache.resolve(
                                TextUtils.indexOf("", "", 0, 0).toChar(),
                                44 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                4539 - AndroidCharacter.getMirror('0').code,
                                1679319516, false, decryptChars(b.toInt(), b.toShort(), b.toInt()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, currentLeft.code, leftMix, leftShift, leftRoundArg.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                    round++
                }
                // The mixed pair goes back to the same two positions it was read from.
                result[state.index] = block[0]
                result[state.index + 1] = block[1]
                try {
                    var method = MethodCache.find(1750557486)
                    if (method == null) {
                        val b: Byte = 0
                        val b1 = (b + 1).toByte()
                        method = MethodCache.resolve(
                            (26079 - Drawable.resolveOpacity(0, 0)).toChar(),
                            53 - TextUtils.getCapsMode("", 0, 0),
                            Drawable.resolveOpacity(0, 0) + 4589,
                            -2105767161, false, decryptChars(b.toInt(), b1.toShort(), (b1 - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars; a length greater than the input size throws.
            out[0] = String(result, 0, length)
        }

        /**
         * Writes bytes from a start value, subtracting one key byte after each write, and ends
         * after writing index last, which is i times 3.
         */
        private fun decryptChars(i: Int, length: Short, i2: Int): String {
            val last = i * 3
            val key = byte1
            var value = length + 98
            var keyIndex = i2 * 2 + 4
            val bArr = ByteArray(last + 1)
            var i5: Int
            // With no key the start value and key index are set from last and keyIndex; the loop
            // below still reads the key once i is above 0.
            if (key == null) {
                value = last + -keyIndex
                keyIndex++
                i5 = 0
            } else {
                i5 = 0
            }
            while (true) {
                bArr[i5] = value.toByte()
                // With i of 0, as every call in decodeString passes, the array has one byte and
                // the method returns after the first write, so the key is never read.
                if (i5 == last) {
                    // Each byte becomes the char with the same low eight bits
                    return String(CharArray(bArr.size) { (bArr[it].toInt() and 0xff).toChar() })
                }
                i5++
                value += -key!![keyIndex]
                keyIndex++
            }
        }
    }

}
