/*
 * StringPair holds two fixed strings and compares, hashes and prints them by value. Its getters
 * and object methods also advance the shared companion counters stateCounter and stateIndex, each
 * kept in 0..127 by modulo 128, so every instance affects the same state. toString gets its prefix
 * and separator from decrypt, which runs each pair of input chars through 16 rounds that mix in
 * four companion key chars and call static methods fetched from MethodCache. On a cache miss,
 * decodeString builds the name that MethodCache.resolve needs from decodeTable, which the
 * companion's init block fills through initStatics.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Both values are non-null and fixed at construction; equals, hashCode and toString read them
 * directly rather than through the getters.
 */
class StringPair(
    private val firstValue: String,
    private val secondValue: String,
) {

    val first: String
        get() {
            // Advances stateIndex from stateCounter: with stateCounter 100, counter is 133 and
            // stateIndex becomes 5.
            val counter = stateCounter + 33
            stateIndex = counter % 128
            val value = firstValue
            if (counter % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    val second: String
        get() {
            // Updates both counters in turn: with stateIndex 1, stateCounter becomes 46 and then
            // stateIndex becomes 87.
            val counter = stateIndex + 45
            stateCounter = counter % 128
            val value = secondValue
            val next = stateCounter + 41
            stateIndex = next % 128
            return value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val counter = stateIndex + 57
            stateCounter = counter % 128
            return counter % 2 == 0
        }
        val counter: Int
        // For a non-StringPair, stateIndex is written twice; the last write at the end of equals
        // leaves (stateCounter + 7) % 128.
        if (other !is StringPair) {
            val current = stateCounter
            stateIndex = (current + 97) % 128
            counter = current + 7
        } else {
            // Pairs match only when both fields are equal; a mismatch on firstValue skips the
            // second comparison and reaches the shared false path.
            if (firstValue == other.firstValue) {
                return secondValue == other.secondValue
            }
            counter = stateCounter + 55
        }
        stateIndex = counter % 128
        return false
    }

    override fun hashCode(): Int {
        val counter = stateCounter + 47
        stateIndex = counter % 128
        // Combines the same two fields that equals compares, so equal pairs give equal hashes; the
        // multiply and add wrap silently on Int overflow.
        val hash = firstValue.hashCode() * 31 + secondValue.hashCode()
        val next = stateIndex + 21
        stateCounter = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return hash
    }

    override fun toString(): String {
        // Color.rgb(0, 0, 0) packs opaque black as -16777216, so the requested length is 33 chars.
        val prefixLength = Color.rgb(0, 0, 0) + 16777249
        val prefixOut = arrayOfNulls<Any>(1)
        decrypt("", prefixLength, prefixOut)
        // The decrypted text arrives through the one-element out array and is interned, so equal
        // prefixes share one String instance.
        val prefix = (prefixOut[0] as String).intern()
        val first = firstValue
        // Color.blue(0) is 0, so the separator length is 25.
        val separatorLength = Color.blue(0) + 25
        val separatorOut = arrayOfNulls<Any>(1)
        decrypt("", separatorLength, separatorOut)
        // Produces prefix, firstValue, separator and secondValue in that order.
        val text = prefix + first + (separatorOut[0] as String).intern() + secondValue + ""
        val counter = stateIndex + 73
        stateCounter = counter % 128
        return text
    }

    private companion object {
        @kotlin.jvm.JvmStatic
        private var decodeTable: ByteArray? = null

        @kotlin.jvm.JvmStatic
        private var seed: Int = 0

        init {
            initStatics()
        }

        @kotlin.jvm.JvmStatic
        private var callCounter: Int = 0

        @kotlin.jvm.JvmStatic
        private var indexCounter: Int = 1

        @kotlin.jvm.JvmStatic
        private var stateCounter: Int = 0

        @kotlin.jvm.JvmStatic
        private var stateIndex: Int = 1

        @kotlin.jvm.JvmStatic
        private var keyA: Char = '\ub7fb'

        @kotlin.jvm.JvmStatic
        private var keyB: Char = '\u6dd9'

        @kotlin.jvm.JvmStatic
        private var keyC: Char = '\u3e03'

        @kotlin.jvm.JvmStatic
        private var keyD: Char = '\u4ec3'

        @kotlin.jvm.JvmStatic
        private fun initStatics() {
            // Runs from the companion init block, which precedes the counter and key declarations
            // in the text, so only decodeTable and seed are set here.
            decodeTable = ByteArray(0)
            seed = 72
        }

        // Decodes pairs of chars in 16 rounds, each round step done by a reflectively resolved method.
        @kotlin.jvm.JvmStatic
        private fun decrypt(str0: String?, charCount: Int, out: Array<Any?>) {
            val chars: CharArray?
            if (str0 != null) {
                val counter = indexCounter + 33
                callCounter = counter % 128
                if (counter % 2 != 0) {
                    str0.toCharArray()
                    throw NullPointerException()
                }
                chars = str0.toCharArray()
            } else {
                chars = null
            }
            // A null str0 leaves chars null and fails here with NullPointerException.
            val str = chars!!
            val key = DecryptCursor()
            val decrypted = CharArray(str.size)
            key.index = 0
            val buffer = CharArray(2)
            // Handles two chars per pass and reads index + 1, so the input needs an even length.
            // key.index is never changed in this method body; the loop depends on the method
            // invoked after each pair.
            while (key.index < str.size) {
                buffer[0] = str[key.index]
                buffer[1] = str[key.index + 1]
                // delta falls by 40503 each round, so it is 58224 in round 0 and 17721 in round 1.
                // Both halves of a round use it.
                var delta = 58224
                for (round in 0 until 16) {
                    val prevChar = buffer[1]
                    val currentChar = buffer[0]
                    // The key char is XORed with the 64-bit constant and then cut back to 16 bits
                    // by toInt().toChar() before it is added to the shifted char.
                    val decryptedChar = (currentChar.code + delta) xor
                        ((currentChar.code shl 4) + (keyC.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val decryptedChar2 = currentChar.code ushr 5
                    val key2: Char
                    try {
                        val args = arrayOf<Any?>(prevChar.code, decryptedChar, decryptedChar2, keyD.code)
                        // The Method is resolved only on a cache miss. The arguments to resolve
                        // come from platform calls that give fixed small values in normal
                        // conditions.
                        var method = MethodCache.get(-1909224971)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val first = ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1).toChar()
                            val second = TextUtils.getOffsetAfter("", 0) + 43
                            val third = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 4491
                            val one: Byte = 1
                            val zero = (one - 1).toByte()
                            method = MethodCache.resolve(
                                first, second, third, 1679319516, false, decodeString(one, zero, zero),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        // The Char returned by the invoked static method replaces buffer[1]; the
                        // second half below then uses it to derive the new buffer[0].
                        key2 = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrows the cause so that an exception from the invoked method surfaces
                        // as itself and not wrapped by reflection.
                        throw e.cause ?: e
                    }
                    buffer[1] = key2
                    val leftChar = buffer[0]
                    val decryptedChar3 = (key2.code + delta) xor
                        ((key2.code shl 4) + (keyA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val decryptedChar4 = key2.code ushr 5
                    val key3: Char
                    try {
                        val args = arrayOf<Any?>(leftChar.code, decryptedChar3, decryptedChar4, keyB.code)
                        var method = MethodCache.get(-1909224971)
                        if (method == null) {
                            val first = (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                            val second = TextUtils.getCapsMode("", 0, 0) + 43
                            val third = Gravity.getAbsoluteGravity(0, 0) + 4491
                            val one: Byte = 1
                            val zero = (one - 1).toByte()
                            method = MethodCache.resolve(
                                first, second, third, 1679319516, false, decodeString(one, zero, zero),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        key3 = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    buffer[0] = key3
                    delta -= 40503
                }
                // After 16 rounds the transformed pair goes to the same positions it was read
                // from.
                decrypted[key.index] = buffer[0]
                decrypted[key.index + 1] = buffer[1]
                try {
                    val args = arrayOf<Any?>(key, key)
                    // Resolved with two Any parameters; the cursor object is passed as both
                    // arguments.
                    var method = MethodCache.get(1750557486)
                    if (method == null) {
                        val first = (26078 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        val second = 52 - ImageFormat.getBitsPerPixel(0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val third = 4590 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                        val zero: Byte = 0
                        method = MethodCache.resolve(
                            first, second, third, -2105767161, false, decodeString(zero, zero, zero),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val counter = callCounter + 7
                indexCounter = counter % 128
            }
            // Keeps only the first charCount chars of the result; a charCount larger than the
            // input length makes this String constructor throw.
            out[0] = String(decrypted, 0, charCount)
        }

        // Builds a name from the decode table by accumulating byte offsets.
        @kotlin.jvm.JvmStatic
        private fun decodeString(param1Int1: Byte, param1Int2: Byte, param1Int3: Byte): String {
            val decodeTable = decodeTable
            // With the zero second argument used here, skipLength and dataLength are 0 and result
            // holds one byte.
            val skipLength = param1Int2 * 3
            var currentValue = 99 - param1Int1
            var pos = param1Int3 * 2 + 4
            // For (1, 0, 0) currentValue starts at 98 and pos at 4. Because i equals dataLength on
            // the first pass, the loop stores 98 and returns without reading decodeTable. (0, 0,
            // 0) yields 99 the same way.
            val result = ByteArray(1 - skipLength)
            val dataLength = 0 - skipLength
            var i: Int
            if (decodeTable == null) {
                i = 0
                currentValue = dataLength + currentValue
                pos++
            } else {
                i = 0
            }
            while (true) {
                result[i] = currentValue.toByte()
                if (i == dataLength) {
                    return String(result, Charsets.ISO_8859_1)
                }
                i++
                currentValue += decodeTable!![pos]
                pos++
            }
        }
    }
}
