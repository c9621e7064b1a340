/*
 * DataExtraValue holds two strings that Gson serializes under dataValue and extraValue, and it
 * compares and hashes by both. Its toString joins the two values with pieces of text produced at
 * run time. The companion object keeps byte tables, offsets and a long key, all set once when the
 * class loads. decryptString builds text by calling two methods fetched through MethodResolver for
 * each character, while decodeText and decodeBytesInto rebuild text from the byte tables by
 * running sums. The init block must run before any of these, because they read that state.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration

import com.google.gson.annotations.SerializedName

import java.lang.reflect.Method

class DataExtraValue(
    @field:SerializedName("dataValue")
    private val dataValue: String,
    @field:SerializedName("extraValue")
    private val extraValue: String,
) {

    companion object {
        /**
         * init sets this again to the same value; decryptString mixes it into every output code.
         */
        private var keyLong: Long = -4732434748418553892
        private var encodedBytesC: ByteArray? = null
        private var encodedOffsetD: Int = 56
        private var encodedBytesA: ByteArray? = null
        private var encodedOffsetB: Int = 238

        /**
         * Companion init runs on first use of the class, so the tables are set before toString or
         * reflectiveCall read them.
         */
        init {
            initEncodedCD()
            initEncodedAB()
            keyLong = -4732434748418553892
        }

        // Builds a string from encodedBytesA and stores it in array[0].
        private fun decodeBytesInto(length: Int, offset: Short, start: Byte, array: Array<Any?>) {
            // Each output byte is a running sum: the first is start * 3 + 111, and each later one
            // adds the next table byte minus 2. For start 0, the first byte is 111.
            var value = start * 3 + 111
            val doubledLength = length * 2
            var sourceIndex = 3 - offset * 2
            val source = encodedBytesA
            // The loop writes positions 0 through lastIndex, which is doubledLength + 16 bytes;
            // for a length of 2, that is 20 bytes.
            val result = ByteArray(doubledLength + 16)
            val lastIndex = doubledLength + 15
            var position: Int
            if (source == null) {
                position = 0
                value = sourceIndex + lastIndex - 2
            } else {
                position = 0
            }
            // sourceIndex is bumped before each read, so the first table byte read is at 4 -
            // offset * 2.
            while (true) {
                sourceIndex++
                result[position] = value.toByte()
                if (position == lastIndex) {
                    // ISO-8859-1 maps each byte to exactly one char, so the string has as many
                    // chars as there are bytes.
                    array[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                position++
                value = value + source!![sourceIndex] - 2
            }
        }

        // Builds a string from encodedBytesC.
        private fun decodeText(length: Short, offset: Int, start: Int): String {
            // The read position in encodedBytesC starts at offset * 3 + 4; for offset 0, that is
            // 4.
            var sourceIndex = offset * 3 + 4
            val source = encodedBytesC
            val scaledLength = length * 3
            // The first output byte is start * 2 + 108; each later byte adds the next table byte
            // to the previous value.
            var value = start * 2 + 108
            // The array is sized 1 - length * 3, and the loop stops after writing index lastIndex.
            // For a length of 0, that writes one byte at index 0 and returns.
            val result = ByteArray(1 - scaledLength)
            val lastIndex = 0 - scaledLength
            var position: Int
            if (source == null) {
                value = sourceIndex + lastIndex
                sourceIndex++
                position = 0
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                val next = position + 1
                if (position == lastIndex) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value += source!![sourceIndex]
                sourceIndex++
                position = next
            }
        }

        private fun reflectiveCall(firstValue: Long, secondValue: Long) {
            // Reads a static field, so get receives null; the value becomes the receiver of the
            // invoked method.
            val callObj: Any? = ReflectionTarget::class.java.getField("").get(null)
            val seed = TextUtils.indexOf("", '0', 0) + 57468
            val nameHolder = arrayOfNulls<Any>(1)
            decryptString("", seed, nameHolder)
            // intern returns the canonical String instance for the built text.
            val argument = (nameHolder[0] as String).intern()
            try {
                val msg = arrayOf<Any?>(argument)
                // The length, offset and start passed to decodeBytesInto all come from byte 4 of
                // encodedBytesA, less 1.
                val first = (encodedBytesA!![4] - 1).toByte()
                val second = first
                val callMsg = arrayOfNulls<Any>(1)
                decodeBytesInto(first.toInt(), second.toShort(), second, callMsg)
                val callMethod: Method = ReflectionTarget::class.java.getDeclaredMethod(
                    callMsg[0] as String,
                    String::class.java
                )
                // isAccessible lets the reflective call reach a declared method even when it is
                // not public.
                callMethod.isAccessible = true
                callMethod.invoke(callObj, *msg)
            } catch (e: Throwable) {
                // When invoke wraps a failure in InvocationTargetException, this rethrows the
                // underlying cause, so callers see the method's own exception.
                throw e.cause ?: e
            }
        }

        // Decodes s with the given seed through reflectively resolved methods; the result goes to array[0].
        private fun decryptString(s: String?, seed: Int, array: Array<Any?>) {
            val encodedChars = s!!.toCharArray()
            // CipherState carries the seed and the running index, and both resolved methods
            // receive it. The loops never increment index themselves, so the second method must
            // move it forward for either loop to end.
            val decryptContext = CipherState()
            decryptContext.seed = seed
            val length = encodedChars.size
            val res = LongArray(length)
            decryptContext.index = 0
            while (decryptContext.index < encodedChars.size) {
                val index = decryptContext.index
                val current = encodedChars[decryptContext.index]
                val value: Long
                try {
                    // The cache is checked first; resolveMethod runs only when the cache has no
                    // entry for this id.
                    var transform = MethodResolver.cachedMethod(-404186546)
                    if (transform == null) {
                        val zero: Byte = 0
                        transform = MethodResolver.resolveMethod(
                            (26079 - Color.blue(0)).toChar(),
                            52 - TextUtils.lastIndexOf("", '0', 0, 0),
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 4589,
                            230912615,
                            false,
                            decodeText(zero.toShort(), zero.toInt(), zero.toInt()),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    // The resolved method turns the current char code, together with the shared
                    // state, into a Long.
                    value = (transform as Method).invoke(null, current.code, decryptContext, decryptContext) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Every char's value is XORed with the same mask: keyLong XOR a fixed constant.
                res[index] = value xor (keyLong xor -0x527a1ac40e7b02bfL)
                try {
                    var method = MethodResolver.cachedMethod(1803544494)
                    if (method == null) {
                        method = MethodResolver.resolveMethod(
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            52 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            2114 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, decryptContext, decryptContext)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // The second pass turns each long into a char; toInt then toChar keeps only the low 16
            // bits.
            val charBuffer = CharArray(length)
            decryptContext.index = 0
            while (decryptContext.index < encodedChars.size) {
                charBuffer[decryptContext.index] = res[decryptContext.index].toInt().toChar()
                try {
                    // Same id and argument types as in the first pass, so this is the same cached
                    // method advancing index.
                    var method = MethodResolver.cachedMethod(1803544494)
                    if (method == null) {
                        method = MethodResolver.resolveMethod(
                            Drawable.resolveOpacity(0, 0).toChar(),
                            52 - (ViewConfiguration.getTouchSlop() shr 8),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2114,
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, decryptContext, decryptContext)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The function returns nothing, so the result is handed back through slot 0 of the
            // caller's array.
            array[0] = String(charBuffer)
        }

        private fun initEncodedAB() {
            encodedBytesA = ByteArray(0)
            encodedOffsetB = 238
        }

        private fun initEncodedCD() {
            encodedBytesC = ByteArray(0)
            encodedOffsetD = 56
        }
    }

    /**
     * Equality uses only the two strings, the same fields hashCode uses, so equal objects always
     * hash the same.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DataExtraValue) return false
        if (dataValue != other.dataValue) return false
        if (extraValue != other.extraValue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dataValue.hashCode()
        // The standard 31-multiplier mix, so swapping the two values generally changes the hash.
        result = 31 * result + extraValue.hashCode()
        return result
    }

    override fun toString(): String {
        // The prefix and separator are both built by decryptString at call time, so every toString
        // call repeats that work.
        val prefixSeed = TextUtils.indexOf("", "", 0) + 56039
        val prefixHolder = arrayOfNulls<Any>(1)
        decryptString("", prefixSeed, prefixHolder)
        val prefix = (prefixHolder[0] as String).intern()
        val dataValue = this.dataValue
        val maxVolume = AudioTrack.getMaxVolume()
        // The seed shifts by the sign of AudioTrack.getMaxVolume(): 12301 when positive, 12302
        // when zero, 12303 when negative.
        val separatorSeed = 12302 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
        val separatorHolder = arrayOfNulls<Any>(1)
        decryptString("", separatorSeed, separatorHolder)
        // The result reads as prefix, then dataValue, then separator, then extraValue.
        return prefix + dataValue + (separatorHolder[0] as String).intern() + extraValue + ""
    }
}
