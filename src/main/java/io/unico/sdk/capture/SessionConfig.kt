/*
 * Holds a session token, a SessionKeys value and an engine type, which Gson fills from the JSON
 * fields named in the SerializedName annotations. toString builds its text by passing three labels
 * through decode and joining each label with its field value. decode makes two passes over the
 * input characters, sharing one DecodeState. Its transform and advance methods come from
 * MethodRegistry, which returns a cached Method by integer id or loads one on a miss.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

internal data class SessionConfig(
    @SerializedName("session_token")
    val sessionToken: String,
    @SerializedName("keys")
    val keys: SessionKeys,
    @SerializedName("engine_type")
    val engineType: String
) {

    override fun toString(): String {
        // Each label's seed is a base constant adjusted by an Android call result, so the seed
        // depends on what that call returns.
        val tokenLabel = decode("", 47189 - View.resolveSizeAndState(0, 0, 0)).intern()
        val maxVolume = AudioTrack.getMaxVolume()
        // The seed is chosen by the sign of maxVolume: positive gives 20047, zero gives 20046 and
        // negative gives 20045.
        val keysLabel = decode(
            "",
            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 20046
        ).intern()
        val engineTypeLabel = decode("", 57751 - KeyEvent.keyCodeFromString("")).intern()
        return tokenLabel + sessionToken + keysLabel + keys.toString() + engineTypeLabel + engineType + ""
    }

    companion object {
        private const val DECODE_KEY = -3419138761696660574L
        /**
         * Empty, so lookupName can read it only when it asks for more than one byte.
         */
        private val NAME_BYTES = ByteArray(0)

        /**
         * Decodes an obfuscated string with the given seed, using reflectively
         * resolved transform and advance methods.
         */
        private fun decode(encoded: String, seed: Int): String {
            // Method.invoke wraps failures in InvocationTargetException, so the catch rethrows the
            // cause to surface the underlying exception.
            try {
                val chars = encoded.toCharArray()
                val state = DecodeState()
                state.c = seed
                val length = chars.size
                val values = LongArray(length)
                state.i = 0
                // Neither loop changes state.i itself, so each ends only if the advance method
                // moves state.i forward.
                while (state.i < chars.size) {
                    val index = state.i
                    val current = chars[state.i]
                    // A null from cached means a miss, and the method is loaded with the given
                    // parameter types instead.
                    var transform = MethodRegistry.cached(-404186546)
                    if (transform == null) {
                        transform = MethodRegistry.load(
                            (Process.getGidForName("") + 26080).toChar(),
                            Process.getGidForName("") + 54,
                            4588 - Process.getGidForName(""),
                            230912615,
                            false,
                            lookupName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    // The null receiver makes this a static call, passing the character code and
                    // the shared state twice.
                    val transformed = (transform as Method).invoke(null, current.code, state, state) as Long
                    // Every transformed value is XORed with the same fixed mask, built from
                    // DECODE_KEY and a literal.
                    values[index] = transformed xor (DECODE_KEY xor 0xad85e53bf184fd41uL.toLong())
                    var advance = MethodRegistry.cached(1803544494)
                    if (advance == null) {
                        advance = MethodRegistry.load(
                            KeyEvent.keyCodeFromString("").toChar(),
                            53 - java.lang.Long.signum(SystemClock.uptimeMillis()),
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 2114,
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                }
                val result = CharArray(length)
                state.i = 0
                while (state.i < chars.size) {
                    // toInt().toChar() keeps the low 16 bits of each stored value as the output
                    // character.
                    result[state.i] = values[state.i].toInt().toChar()
                    var advance = MethodRegistry.cached(1803544494)
                    if (advance == null) {
                        advance = MethodRegistry.load(
                            (1 - java.lang.Long.signum(ViewConfiguration.getZoomControlsTimeout())).toChar(),
                            Color.alpha(0) + 52,
                            TextUtils.indexOf("", '0') + 2115,
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                }
                return String(result)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Builds the name used to look up the transform method from [NAME_BYTES].
         */
        private fun lookupName(first: Byte, second: Short, third: Int): String {
            // With (0, 0, 0), length is 1, position starts at 3 and value at 108. The loop stores
            // 108, reaches count 1 and returns before it ever indexes NAME_BYTES.
            val length = 1 - first * 2
            var position = 3 - second * 3
            var value = 108 - third * 4
            val result = ByteArray(length)
            var count = 0
            while (true) {
                position++
                result[count] = value.toByte()
                if (++count == length) {
                    // Masking with 0xff maps each signed byte to a character from 0 to 255.
                    return String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                }
                value += NAME_BYTES[position]
            }
        }
    }

}
