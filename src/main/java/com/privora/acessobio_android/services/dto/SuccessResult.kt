/*
 * Holds a process identifier as a value type whose equality and hash depend only on processId.
 * toString builds its prefix at run time through decrypt, which turns an encoded string into chars
 * with CharPermuter. decrypt then walks those chars from index 4, replacing each one with the
 * result of a method fetched from MethodCache by reflection, and advances a shared CipherState
 * with a second reflective call. The names for those lookups come from decodeName, which reads
 * nameData, and the decoded text after the first four chars is the result.
 */
package com.privora.acessobio_android.services.dto

import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration

import io.unico.sdk.capture.CharPermuter
import io.unico.sdk.capture.CipherState
import io.unico.sdk.capture.MethodCache

import java.lang.reflect.Method

data class SuccessResult(
    val processId: String
) {
    private companion object {
        /**
         * The key is used twice: XORed with a constant to seed CharPermuter, and passed as the
         * third argument to each per-character method.
         */
        private const val CIPHER_KEY: Long = -573884363426054440

        // Encoded data from which the reflective method names are built
        private val nameData: ByteArray? = byteArrayOf()

        /** Decodes [encoded] and stores the resulting string in out[0]. */
        @JvmStatic
        private fun decrypt(encoded: String?, offset: Int, out: Array<Any?>) {
            // A null encoded value gives a null char array, which is passed on to CharPermuter as
            // is.
            val chars = encoded?.toCharArray()
            val state = CipherState()
            // 0xb49b19d8221b95a1 as a signed long
            val decoded = CharPermuter.permute(CIPHER_KEY xor -0x4B64E627DDE46A5FL, chars, offset)
            // The first four decoded chars act as a key and are dropped from the result; each
            // later char at i is mixed with the char at i % 4. For example, at index 6, decoded[6]
            // is XORed with decoded[2] and position is 2.
            state.index = 4
            while (state.index < decoded.size) {
                state.offset = state.index - 4
                val target = state.index
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val position = state.offset.toLong()
                try {
                    val args = arrayOf<Any?>(mixed, position, CIPHER_KEY)
                    // MethodCache.lookup returns a cached Method for this id, and the arguments
                    // for MethodCache.load are computed only on a miss.
                    var method: Any? = MethodCache.lookup(661765659)
                    if (method == null) {
                        // PointF.length(0, 0) is 0, so marker is char 0, and with a positive
                        // elapsed time size is 43.
                        val length = PointF.length(0.0f, 0.0f)
                        val marker = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val size = 44 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
                        val id = (ViewConfiguration.getTouchSlop() shr 8) + 4491
                        val first: Byte = 1
                        // Here first is 1 and second is 0, so decodeName receives 1, 0 and -1.
                        val second = (first - 1).toByte()
                        method = MethodCache.load(
                            marker, size, id, -849717710, false,
                            decodeName(first.toInt(), second.toInt(), (second - 1).toByte().toInt()),
                            arrayOf<Class<*>>(
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!
                            )
                        )
                    }
                    // The invoked method returns the replacement char for this position, which is
                    // written back in place.
                    decoded[target] = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // This rethrows the exception raised inside the reflective call rather than
                    // its wrapper.
                    throw e.cause ?: e
                }
                try {
                    // The same state object is passed twice, and the loop depends on this call to
                    // move state.index forward, since nothing else in the loop increments it.
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = MethodCache.lookup(588104374)
                    if (method == null) {
                        val marker = (35721 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        // AudioTrack.getMinVolume() returns 0.0f, so size is 47.
                        val size = 47 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val id = (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 4361
                        // Both values are 0, so decodeName receives 0, 0 and -1.
                        val first: Byte = 0
                        val second = first
                        method = MethodCache.load(
                            marker, size, id, -920245601, false,
                            decodeName(first.toInt(), second.toInt(), (second - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    // Advances the cipher state to the next character
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        /**
         * Builds a string one byte at a time, starting from first * 51 + 67, with each later byte
         * adding the next nameData entry; the length is 1 - 4 * second. For example, with second
         * 0, last is 0, so a single byte is written and the method returns before nameData is
         * read: 118 for first 1, or 67 for first 0.
         */
        @JvmStatic
        private fun decodeName(first: Int, second: Int, third: Int): String {
            var value = first * 51 + 67
            var index = third + 4
            val scaled = second * 4
            val data = nameData
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            // If nameData is null, index is added to the start value, and a one-byte result still
            // returns before data is dereferenced.
            if (data == null) {
                value += index
                position = -1
            }
            while (true) {
                position++
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    // Each byte becomes one char, with a high byte of zero
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value += data!![index]
            }
        }
    }

    /**
     * Equality compares only processId, which matches hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SuccessResult) {
            return false
        }
        return other.processId == this@SuccessResult.processId
    }

    override fun hashCode(): Int {
        return this@SuccessResult.processId.hashCode()
    }

    override fun toString(): String {
        // decrypt writes its result into this single-element array.
        val out = arrayOfNulls<Any>(1)
        // The offset is 1 minus the maximum fling velocity shifted right by 16, which gives 1
        // whenever that velocity is below 65536.
        decrypt("", 1 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), out)
        // The decoded prefix is interned, then processId is appended to it.
        return (out[0] as String).intern() + this@SuccessResult.processId + ""
    }
}
