/*
 * Holds a site id and secret key that Gson fills from the JSON fields siteId and secretKey, and
 * compares instances by both fields. toString joins two decoded text pieces with those fields.
 * Each piece comes from decryptString, which turns every input char into a long through a Method
 * fetched from ReflectionUtils by numeric id, masks it with a key and narrows each long back to a
 * char. The companion's keyLong and decodeTable are shared by every call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class SiteCredentials {
    /**
     * Gson sets this field reflectively even though it is a val; it stays null when the JSON has
     * no such key.
     */
    @SerializedName("siteId")
    private val siteId: String? = null

    @SerializedName("secretKey")
    private val secretKey: String? = null

    fun siteId(): String? {
        return siteId
    }

    fun secretKey(): String? {
        return secretKey
    }

    /**
     * Equal when it is the same instance, or another SiteCredentials whose siteId and secretKey
     * both match by ==, which counts two nulls as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SiteCredentials) {
            return false
        }

        val thisObj = other

        if (siteId != thisObj.siteId) {
            return false
        }

        if (secretKey != thisObj.secretKey) {
            return false
        }

        return true
    }

    /**
     * Mixes the same two fields that equals compares, with the multiplier 31.
     */
    override fun hashCode(): Int {
        var result: Int = siteId!!.hashCode()
        result = 31 * result + secretKey!!.hashCode()
        return result
    }

    override fun toString(): String {
        val firstPart = arrayOfNulls<Any>(1)
        // Color.alpha(0) is 0, so the key index passed is 9067.
        decryptString("", 9067 - Color.alpha(0), firstPart)
        val maxVolume = AudioTrack.getMaxVolume()
        val secondPart = arrayOfNulls<Any>(1)
        // The index moves by the sign of the maximum volume: 3511 when it is positive, 3512 when
        // zero, 3513 when negative.
        decryptString(
            "",
            3512 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
            secondPart
        )
        // intern() returns the pooled copy of each decoded piece; a null field shows up as the
        // text null.
        return (firstPart[0] as String).intern() + siteId + (secondPart[0] as String).intern() + secretKey + ""
    }

    companion object {
        /**
         * Mixed with a fixed constant to form the mask applied to every long in decryptString.
         */
        private var keyLong: Long = 2814120391210557589L

        private var decodeTable: ByteArray? = ByteArray(0)

        /**
         * Builds the name of a reflectively resolved helper method from [decodeTable].
         */
        private fun decodeMethodName(seed: Byte, start: Short, count: Byte): String {
            // Produces count*3+1 bytes; the first is seed*2+108, and each later byte subtracts the
            // table byte at a position that starts at start+4 and advances before each read. With
            // the arguments decryptString passes (seed 0, start -1, count 0), the length is 1, so
            // the loop returns after one byte without reading the table.
            var position = start + 4
            val length = count * 3 + 1
            val table = decodeTable
            var value = seed * 2 + 108
            val bytes = ByteArray(length)
            var index = 0
            if (table == null) {
                value = position - length
            }

            while (true) {
                bytes[index] = value.toByte()
                position++
                if (++index == length) {
                    // Each byte becomes one char in the range 0..255
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value += -table!![position]
            }
        }

        /**
         * Decodes an obfuscated literal with the help of reflectively resolved methods and
         * stores the result in the first slot of [decryptStringArray].
         */
        private fun decryptString(decryptArray: String, decryptIndex: Int, decryptStringArray: Array<Any?>) {
            // Neither loop increments decryptKey.index itself; both rely on the second helper
            // Method to move it forward.
            val chars = decryptArray.toCharArray()

            val decryptKey = DecryptState()

            // keyIndex starts at the caller's value, such as 9067 from toString.
            decryptKey.keyIndex = decryptIndex

            val longArray = LongArray(chars.size)

            decryptKey.index = 0

            while (decryptKey.index < chars.size) {
                val index = decryptKey.index
                val c = chars[decryptKey.index]
                val value = try {
                    // Looked up by id in the ReflectionUtils cache and resolved only on a miss,
                    // then invoked statically with the char code and decryptKey twice.
                    var method = ReflectionUtils.cachedMethod(-404186546)
                    if (method == null) {
                        val seed: Byte = 0
                        val shift = (seed - 1).toByte()
                        // For timeouts below 65536 ms the shr 16 terms are 0, so these arguments
                        // come to 53 and 4589.
                        method = ReflectionUtils.resolveMethod(
                            (View.resolveSizeAndState(0, 0, 0) + 26079).toChar(),
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 53,
                            4589 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            230912615, false, decodeMethodName(seed, shift.toShort(), (shift + 1).toByte()),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, c.code, decryptKey, decryptKey) as Long
                } catch (e: Throwable) {
                    // An InvocationTargetException wraps what the helper threw, so its cause is
                    // rethrown; other failures propagate unchanged.
                    throw e.cause ?: e
                }
                longArray[index] = value xor (keyLong xor 0xad85e53bf184fd41uL.toLong())

                // Advances decryptKey to the next character
                try {
                    var method = ReflectionUtils.cachedMethod(1803544494)
                    if (method == null) {
                        method = ReflectionUtils.resolveMethod(
                            View.MeasureSpec.getSize(0).toChar(),
                            52 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            2114 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            -2125197433, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, decryptKey, decryptKey)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val decodedChars = CharArray(chars.size)

            // Reset so the second pass walks the same indices as the first.
            decryptKey.index = 0

            while (decryptKey.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits, so a long 0x10041 becomes char
                // 0x0041.
                decodedChars[decryptKey.index] = longArray[decryptKey.index].toInt().toChar()

                try {
                    var method = ReflectionUtils.cachedMethod(1803544494)
                    if (method == null) {
                        method = ReflectionUtils.resolveMethod(
                            TextUtils.getTrimmedLength("").toChar(),
                            TextUtils.indexOf("", '0', 0, 0) + 53,
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 2114,
                            -2125197433, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, decryptKey, decryptKey)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The text is returned through slot 0 of the caller's array.
            decryptStringArray[0] = String(decodedChars)
        }
    }
}
