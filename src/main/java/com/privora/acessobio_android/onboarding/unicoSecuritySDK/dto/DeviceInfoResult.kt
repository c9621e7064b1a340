/*
 * DeviceInfoResult holds an IP string and a Geolocation, and provides hand-written equality,
 * hashing and a toString whose label text is built at runtime. toString calls the companion's
 * decodeString twice, once for the text before ip and once for the text before geolocation, and
 * reads each result back from a one-slot array. decodeString maps each char of the shared alphabet
 * through methods looked up via ReflectionResolver, copies a window of it, can mix it against a
 * byte mask, then rotates, reverses and shifts it. The companion's counters and key fields are
 * shared by every call and are set once in its init block.
 */
package com.privora.acessobio_android.onboarding.unicoSecuritySDK.dto

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.ViewConfiguration

import io.unico.sdk.capture.DecoderCursor
import io.unico.sdk.capture.ReflectionResolver

import java.lang.reflect.Method
import java.nio.charset.Charset

data class DeviceInfoResult(
    val ip: String,
    val geolocation: Geolocation){
    /**
     * Only the two constructor properties decide equality; an identity match returns early, and
     * any object that is not a DeviceInfoResult is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceInfoResult) return false

        if (ip != other.ip) return false
        if (geolocation != other.geolocation) return false

        return true
    }

    /**
     * The two property hashes are combined with the usual 31 multiplier, so equal objects hash
     * equally; for example, an ip hash of 5 and a geolocation hash of 2 give 31*5+2 = 157.
     */
    override fun hashCode(): Int {
        var result = ip.hashCode()
        result = 31 * result + geolocation.hashCode()
        return result
    }

    /**
     * The result is prefix + ip + separator + geolocation, and both literal pieces come from
     * decodeString. The first call passes reverse = true and the second passes false, so they take
     * different branches of the reverse stage.
     */
    override fun toString(): String {
        val prefixResult = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), "", true, prefixResult)
        val prefix = (prefixResult[0] as String).intern()
        val separatorResult = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), "", false, separatorResult)
        return prefix + ip + (separatorResult[0] as String).intern() + geolocation + ""
    }

    companion object {
        /**
         * These are the source bytes that decodeKey reads; initKeys sets them.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * Both counters stay in 0..127 through % 128, and each update adds a constant to the other
         * one. In the shift stage, the parity of parityCounter chooses between a right shift and a
         * subtraction.
         */
        private var parityCounter: Int = 0
        private var parityCounterNext: Int = 1
        /**
         * This is the character table that decodeString maps and slices; init leaves it empty.
         */
        private var alphabet: CharArray? = CharArray(0)

        // Builds a short key string from keyBytes, starting at the given seed values.
        private fun decodeKey(b: Byte, b2: Byte, b3: Byte): String {
            // The output holds b2*4 + 1 bytes. With b = b2 = b3 = 0, last is 0, so the loop writes
            // one byte, b + 104, and returns before it reads keyBytes.
            val last = b2 * 4
            var value = b + 104
            var index = b3 * 3 + 4
            val source = keyBytes
            val out = ByteArray(last + 1)
            var position = -1
            // When keyBytes is null, the starting value becomes index - value, and index advances
            // by one before the loop starts.
            if (source == null) {
                value = -value + index
                index++
                position = -1
            }
            while (true) {
                position++
                out[position] = value.toByte()
                if (position == last) {
                    return String(out, charset = Charsets.ISO_8859_1)
                }
                // Each later byte is the previous value minus the next source byte, so every
                // output byte depends on all the bytes before it. ISO-8859-1 maps each byte to
                // exactly one char.
                value = -source!![index] + value
                index++
            }
        }

        /**
         * keyOffset feeds the seed bytes of the cursor-advancing lookup: 251 and 5 = 1, so that
         * lookup uses b = 1 and b1 = 0.
         */
        private fun initKeys() {
            keyBytes = ByteArray(0)
            keyOffset = 251
        }

        /**
         * This runs once, when the companion is first used, so the counters start at 0 and 1
         * before toString reaches decodeString.
         */
        init {
            initKeys()
            parityCounter = 0
            parityCounterNext = 1
            alphabet = CharArray(0)
        }

        // Decodes an obfuscated string and stores it in result[0].
        private fun decodeString(keys: IntArray, str: String?, reverse: Boolean, result: Array<Any?>) {
            // With the initial parityCounterNext of 1, this entry update sets parityCounter to 58.
            parityCounter = (parityCounterNext + 57) % 128
            // A null str leaves bytes null and skips the mixing stage. Otherwise, a byte equal to
            // 1 at a position selects the first of the two mixing methods for that char.
            val bytes: ByteArray? = if (str != null) {
                parityCounterNext = (parityCounter + 57) % 128
                str.toByteArray(charset = Charset.forName(""))
            } else {
                null
            }
            val cursor = DecoderCursor()
            // keys must hold at least four ints, read in this order: window start, window length,
            // shift amount and rotation.
            val offset: Int = keys[0]
            val length: Int = keys[1]
            val shift: Int = keys[2]
            val rotation: Int = keys[3]
            var chars: CharArray? = alphabet
            // Each alphabet char goes through a one-int method. The method is taken from
            // ReflectionResolver's cache by id, or else resolved from values built from
            // ViewConfiguration and TextUtils and a decodeKey result.
            if (chars != null) {
                val mapped = CharArray(chars.size)
                for (i in chars.indices) {
                    val c = chars[i]
                    val decoded: Char
                    try {
                        var method = ReflectionResolver.cachedMethod(928090163)
                        if (method == null) {
                            val seed = (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            val start = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 120
                            val friction = ViewConfiguration.getScrollFriction()
                            val end = (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 3926
                            val b: Byte = 0
                            method = ReflectionResolver.resolveMethod(seed, start, end, -579182566, false,
                                decodeKey(b, b, b), arrayOf(Integer.TYPE))
                        }
                        decoded = (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        val cause: Throwable? = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    mapped[i] = decoded
                }
                chars = mapped
            }
            // This copies length chars starting at offset, so offset + length must not exceed the
            // alphabet size, or arraycopy throws.
            var copied = CharArray(length)
            System.arraycopy(chars, offset, copied, 0, length)
            if (bytes != null) {
                val mixed = CharArray(length)
                cursor.index = 0
                var previous: Char = '\u0000'
                while (cursor.index < length) {
                    if (bytes[cursor.index] == 1.toByte()) {
                        val position = cursor.index
                        val current = copied[cursor.index]
                        val decoded: Char
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionResolver.cachedMethod(856258116)
                            if (method == null) {
                                method = ReflectionResolver.resolveMethod(
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                                    TextUtils.getOffsetAfter("", 0) + 45,
                                    AndroidCharacter.getMirror('0').code + 1979, -652042643, false, "",
                                    arrayOf(Integer.TYPE, Integer.TYPE))
                            }
                            decoded = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause: Throwable? = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        mixed[position] = decoded
                    } else {
                        val position = cursor.index
                        val current = copied[cursor.index]
                        val decoded: Char
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionResolver.cachedMethod(943679430)
                            if (method == null) {
                                val seed = (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                                val start = (ViewConfiguration.getJumpTapTimeout() shr 16) + 84
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                method = ReflectionResolver.resolveMethod(seed, start,
                                    253 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                    -770404369, false, "", arrayOf(Integer.TYPE, Integer.TYPE))
                            }
                            decoded = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause: Throwable? = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        mixed[position] = decoded
                    }
                    // previous is read after the write, so the next position mixes against this
                    // position's output rather than its input.
                    previous = mixed[cursor.index]
                    // The loop relies on this reflected call to move cursor.index; it receives the
                    // same cursor object in both argument slots.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionResolver.cachedMethod(-1063815567)
                        if (method == null) {
                            val seed = Color.argb(0, 0, 0, 0).toChar()
                            val start = 63 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val end = (ViewConfiguration.getScrollBarSize() shr 8) + 5318
                            val b: Byte = (keyOffset and 5).toByte()
                            val b1: Byte = (b - 1).toByte()
                            method = ReflectionResolver.resolveMethod(seed, start, end, 717004376, false,
                                decodeKey(b, b1, b1), arrayOf(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause: Throwable? = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                }
                copied = mixed
            }
            // Rotation moves the first rotation chars to the end. For example, with length 5 and
            // rotation 2, split is 3, so "abcde" becomes "cdeab".
            if (rotation > 0) {
                val buffer = CharArray(length)
                System.arraycopy(copied, 0, buffer, 0, length)
                val split = length - rotation
                System.arraycopy(buffer, 0, copied, split, rotation)
                System.arraycopy(buffer, rotation, copied, 0, split)
            }
            // Position i takes the char at length-1-i. The counter update after the loop is what
            // the shift stage reads next.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = copied[length - cursor.index - 1]
                    cursor.index++
                }
                parityCounterNext = (parityCounter + 93) % 128
                copied = reversed
            }
            // parityCounterNext does not change inside this loop, so parityCounter gets the same
            // value on every pass. For a first call with non-null str and reverse = true, the
            // counters go 58, then 115, then 23, then 28, which is even, so each char has keys[2]
            // subtracted.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    parityCounter = (parityCounterNext + 5) % 128
                    val next: Int
                    if (parityCounter % 2 != 0) {
                        copied[cursor.index] = (copied[cursor.index].code shr keys[2]).toChar()
                        next = cursor.index
                    } else {
                        copied[cursor.index] = (copied[cursor.index].code - keys[2]).toChar()
                        next = cursor.index + 1
                    }
                    cursor.index = next
                }
            }
            // The function returns Unit, so the text comes back through result[0], and callers
            // cast it to String.
            result[0] = String(copied)
        }
    }
}
