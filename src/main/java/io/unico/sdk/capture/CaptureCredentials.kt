/*
 * Holds four strings that Gson maps by their serialized names, compares and hashes them as a
 * value, and prints them through toString. toString asks decode for one label per field and joins
 * each label with its field in declaration order. decode drives one CipherState through two
 * reflectively loaded static methods, one turning each char into a long and one moving the cursor,
 * then narrows the longs back to chars.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class CaptureCredentials(
    @SerializedName("hostInfo") val hostInfo: String,
    @SerializedName("hostKey") val hostKey: String,
    @SerializedName("authorization") val authorization: String,
    @SerializedName("userAgent") val userAgent: String
) {

    /**
     * Equal only when all four strings match; any other type, including null, gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureCredentials) return false

        other as CaptureCredentials

        if (hostInfo != other.hostInfo) return false
        if (hostKey != other.hostKey) return false
        if (authorization != other.authorization) return false
        if (userAgent != other.userAgent) return false

        return true
    }

    /**
     * Folds the hashes with multiplier 31 over the same fields equals compares, so equal instances
     * hash alike; Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = hostInfo.hashCode()
        result = 31 * result + hostKey.hashCode()
        result = 31 * result + authorization.hashCode()
        result = 31 * result + userAgent.hashCode()
        return result
    }

    override fun toString(): String {
        val hostInfoOut = arrayOfNulls<Any>(1)
        // lastIndexOf finds nothing in an empty string and returns -1, so this key is one below
        // its literal, and the next key, which subtracts the same call, is one above.
        decode("", TextUtils.lastIndexOf("", '0', 0, 0) + 58190, hostInfoOut)
        val hostInfoLabel = (hostInfoOut[0] as String).intern()
        val hostKeyOut = arrayOfNulls<Any>(1)
        decode("", 9732 - TextUtils.lastIndexOf("", '0', 0, 0), hostKeyOut)
        val hostKeyLabel = (hostKeyOut[0] as String).intern()
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val authorizationOut = arrayOfNulls<Any>(1)
        decode("", java.lang.Long.signum(elapsedRealtimeNanos) + 53652, authorizationOut)
        val authorizationLabel = (authorizationOut[0] as String).intern()
        val userAgentOut = arrayOfNulls<Any>(1)
        decode("", 15727 - Color.blue(0), userAgentOut)
        // decode writes a String to out[0] whenever it returns normally, so these casts hold; any
        // exception from decode propagates out of toString.
        return hostInfoLabel + hostInfo + hostKeyLabel + hostKey + authorizationLabel + authorization +
            (userAgentOut[0] as String).intern() + userAgent + ""
    }

    companion object {
        /**
         * Only used XORed with a second constant, forming the mask that is applied to every
         * transformed value.
         */
        private const val XOR_SEED = 269881541152308978L

        // Source bytes for building the reflective method name
        private val methodNameBytes = byteArrayOf()

        // Decodes an obfuscated string through reflectively resolved transforms; the result goes to out[0]
        private fun decode(encoded: String, key: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            // The reflective calls are the only code that changes state.index, so each loop ends
            // only when they advance it past the last char.
            val state = CipherState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            val decoded = CharArray(length)
            try {
                while (state.index < chars.size) {
                    val index = state.index
                    val c = chars[state.index]
                    // Looked up by id for every char and resolved through load only when the
                    // lookup gives null, with parameter types that match the invoke below.
                    var transform = MethodLoader.cached(-404186546)
                    if (transform == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        transform = MethodLoader.load(
                            (java.lang.Long.signum(packedPosition) + 26079).toChar(),
                            ((Process.getThreadPriority(0) + 20) shr 6) + 53,
                            ImageFormat.getBitsPerPixel(0) + 4590,
                            230912615,
                            false,
                            methodName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    // The null receiver means the resolved method is static; it gets the char code
                    // and the state in both object slots.
                    val transformed = (transform as Method).invoke(null, c.code, state, state) as Long
                    values[index] = transformed xor (XOR_SEED xor 0xAD85E53BF184FD41uL.toLong())
                    var advance = MethodLoader.cached(1803544494)
                    if (advance == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        // The jump-tap timeout is far below 65536, so this char is 0, and
                        // complexToFloat(0) is 0, giving 52; the second loop builds the same
                        // arguments for this id.
                        advance = MethodLoader.load(
                            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                            52 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 2114,
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                }
                // The first pass leaves index at the end, so it is reset before the second pass
                // over the stored values.
                state.index = 0
                while (state.index < chars.size) {
                    // Narrowing keeps only the low 16 bits: a stored 0x10041 becomes char 0x0041.
                    decoded[state.index] = values[state.index].toInt().toChar()
                    var advance = MethodLoader.cached(1803544494)
                    if (advance == null) {
                        val threadChar = ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                        val nameLength = TextUtils.getTrimmedLength("") + 52
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        advance = MethodLoader.load(
                            threadChar,
                            nameLength,
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 2114,
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                }
            } catch (e: Throwable) {
                // Unwrap failures raised inside the reflective calls
                throw e.cause ?: e
            }
            // Reached only when both loops finish; on any failure out[0] is left untouched.
            out[0] = String(decoded)
        }

        /**
         * Builds 1 - 4*size bytes: the first is seed*4 + 108, and each later one is the previous
         * value minus the next source byte, read from index 4 - 4*offset.
         */
        private fun methodName(seed: Short, offset: Int, size: Int): String {
            var value = seed * 4 + 108
            val source = methodNameBytes
            var position = 4 - offset * 4
            val scaledSize = size * 4
            // With size 0, as in the only call here, the array holds one byte and the loop body
            // never runs, so source is not read.
            val bytes = ByteArray(1 - scaledSize)
            val last = 0 - scaledSize
            var index = 0
            bytes[index] = value.toByte()
            while (index != last) {
                value -= source[position]
                position++
                index++
                bytes[index] = value.toByte()
            }
            // Each byte becomes one char with a zero high byte
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
        }
    }
}
