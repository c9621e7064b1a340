/*
 * Holds a name, optional label and optional code, and builds its text form from three pieces that
 * decrypt produces at run time. decrypt works in two passes over a shared CipherState. The first
 * pass turns each input character into a masked Long through a transform Method. The second pass
 * narrows those values to characters. Both passes advance the state through a step Method. These
 * Methods come from ReflectionCache and are loaded by id when nothing is cached yet. methodName
 * supplies their names from METHOD_NAME_DATA.
 */
package io.unico.internal

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * The private code is still a constructor property, so it takes part in the generated equals,
 * hashCode and copy.
 */
data class OzAttemptsSettings(
    val name: String,
    val label: String? = null,
    private val code: Long? = null
) {
    override fun toString(): String {
        // While the timeout stays below 65536, the shifted term is zero and the key equals the
        // constant.
        val prefix = decrypt("", 15727 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern()
        val labelPart = decrypt("", TextUtils.lastIndexOf("", '0', 0) + 46400).intern()
        val codePart = decrypt("", (ViewConfiguration.getTapTimeout() shr 16) + 1163).intern()
        // A null label or code is concatenated as the text null.
        return prefix + name + labelPart + label + codePart + code + ""
    }

    private companion object {
        private const val CIPHER_KEY = 5393251553428891254L
        private val METHOD_NAME_DATA = byteArrayOf()

        // Decodes an obfuscated string; each character goes through a reflectively resolved
        // transform step and the shared state is advanced by a second resolved step.
        private fun decrypt(encrypted: String, key: Int): String {
            // The decoded result has the same number of characters as the input.
            val chars = encrypted.toCharArray()
            // The same state object is passed as both arguments to every reflective call, so the
            // transform and step calls share the key and index.
            val state = CipherState()
            state.key = key
            val length = chars.size
            val decoded = LongArray(length)
            state.index = 0
            try {
                while (state.index < chars.size) {
                    val index = state.index
                    val c = chars[state.index]
                    var transform = ReflectionCache.cached(369676021)
                    // On a cache miss, the method is resolved from its id, name and parameter
                    // types.
                    if (transform == null) {
                        transform = ReflectionCache.load(
                            KeyEvent.normalizeMetaState(0) + 2599,
                            (PointF.length(0.0f, 0.0f).compareTo(0.0f) + 63724).toChar(),
                            51 - Color.blue(0),
                            1575977353,
                            false,
                            methodName(0, 1, 0),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    // The call is static because the receiver is null. It receives the character
                    // code and the state and must return a Long, or the cast fails.
                    val value = (transform as Method).invoke(null, c.code, state, state) as Long
                    // The stored value is the transform result XORed with a mask derived from
                    // CIPHER_KEY.
                    decoded[index] = value xor (CIPHER_KEY xor 0x28cec0fb84a5341L)
                    // The loop ends only if this step advances state.index, because nothing here
                    // increments it.
                    var step = ReflectionCache.cached(168242369)
                    if (step == null) {
                        step = ReflectionCache.load(
                            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 1055,
                            (4324 - SystemClock.uptimeMillis().compareTo(0L)).toChar(),
                            ExpandableListView.getPackedPositionChild(0L) + 36,
                            1105224637,
                            false,
                            methodName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (step as Method).invoke(null, state, state)
                }
                val result = CharArray(length)
                // The index is reset so the second pass starts again from position zero.
                state.index = 0
                while (state.index < chars.size) {
                    // Only the low 16 bits of each Long survive the narrowing to Char.
                    result[state.index] = decoded[state.index].toInt().toChar()
                    var step = ReflectionCache.cached(168242369)
                    if (step == null) {
                        step = ReflectionCache.load(
                            1056 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 4323).toChar(),
                            AudioTrack.getMaxVolume().compareTo(0.0f) + 34,
                            1105224637,
                            false,
                            methodName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (step as Method).invoke(null, state, state)
                }
                return String(result)
            } catch (e: Throwable) {
                // Method.invoke wraps thrown exceptions in InvocationTargetException, so the
                // underlying cause is rethrown when present.
                throw e.cause ?: e
            }
        }

        // Builds the name of a reflectively looked-up method from the encoded byte table.
        private fun methodName(seed: Byte, offset: Int, count: Int): String {
            val data = METHOD_NAME_DATA
            // The output length is count times 4 plus 1. For example, count 0 gives one byte.
            val length = count * 4 + 1
            var position = 3 - seed * 2
            // The first byte is 109 minus six times the offset. For example, offset 1 gives 103.
            var value = 109 - offset * 6
            val out = ByteArray(length)
            var i = 0
            while (true) {
                val next = i + 1
                out[i] = value.toByte()
                if (next == length) {
                    // The bytes are read as ISO-8859-1, one character per byte.
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each further byte equals the previous value minus the next table entry after
                // position.
                position++
                value += -data[position]
                i = next
            }
        }
    }
}
