/*
 * Builds a CaptureInstrumentation on demand by resolving an InstrumentationBackend from
 * ServiceLocator and wrapping it in CaptureInstrumentationImpl. If no backend is registered, it
 * throws NotImplementedError, with a message made from the backend's simple class name plus a
 * string produced by decode. decode permutes the encoded characters, then transforms each one
 * after a four-character prefix through helper methods fetched by id from MethodCache. methodName
 * produces those helpers' names from NAME_TABLE.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object StartInstrumentationProvider : () -> CaptureInstrumentation {
    /**
     * Used twice: XOR-combined as the permutation seed, and passed unchanged to the per-character
     * helper.
     */
    private const val CIPHER_KEY = 7180489175268725300L
    private val NAME_TABLE: ByteArray? = byteArrayOf()

    override fun invoke(): CaptureInstrumentation {
        // A missing registration ends here with an error instead of building an instance around a
        // null backend.
        val backend = ServiceLocator.resolve(InstrumentationBackend::class)
            ?: throw NotImplementedError(
                InstrumentationBackend::class.simpleName + decode("", -ImageFormat.getBitsPerPixel(0)).intern()
            )
        return CaptureInstrumentationImpl(backend) as CaptureInstrumentation
    }

    // Decodes an obfuscated string literal through reflectively loaded helper methods.
    private fun decode(encoded: String?, mode: Int): String {
        val source = encoded?.toCharArray()
        val state = CipherState()
        val chars = CharPermuter.permute(CIPHER_KEY xor 0xb49b19d8221b95a1uL.toLong(), source, mode)
        // The first four characters act as a key prefix; they are never overwritten and are
        // dropped from the returned string.
        state.position = 4
        // There is no increment in the loop itself, so termination depends on stepMethod advancing
        // state.position.
        while (state.position < chars.size) {
            state.offset = state.position - 4
            val index = state.position
            // For example, position 6 is mixed with chars[2]; since indices 0 to 3 are never
            // written, every position uses the original prefix.
            val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
            val offset = state.offset.toLong()
            val key = CIPHER_KEY
            try {
                // The cached method is reused; the load branch runs only on a cache miss.
                val charMethod = MethodCache.find(661765659) ?: run {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    MethodCache.load(
                        ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                        43 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        4491 - TextUtils.indexOf("", ""),
                        -849717710,
                        false,
                        methodName(0, 0, 0),
                        arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                    )
                }
                chars[index] = (charMethod as Method).invoke(null, mixed, offset, key) as Char
                val stepMethod = MethodCache.find(588104374) ?: MethodCache.load(
                    ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 35722).toChar(),
                    TextUtils.getOffsetBefore("", 0) + 47,
                    ExpandableListView.getPackedPositionGroup(0L) + 4362,
                    -920245601,
                    false,
                    methodName(0, 1, 0),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
                (stepMethod as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                // Rethrows the underlying cause, so reflective invocation failures reach the
                // caller as the original exception.
                throw e.cause ?: e
            }
        }
        // With exactly four characters the loop is skipped and the result is empty.
        return String(chars, 4, chars.size - 4)
    }

    // Builds the name of a reflectively loaded helper method from the lookup table.
    private fun methodName(length: Short, base: Byte, start: Byte): String {
        // Each output byte after the first is the previous value plus the next NAME_TABLE entry,
        // so the table holds deltas.
        var value = 118 - base * 51
        val last = length * 2
        val table = NAME_TABLE
        var cursor = 3 - start * 4
        val bytes = ByteArray(last + 1)
        var i = 0
        if (table == null) {
            value += last
        }
        while (true) {
            cursor++
            bytes[i] = value.toByte()
            // With length 0 this returns one character built from the starting value without
            // reading the table.
            if (i == last) {
                // Masking with 0xff treats each byte as unsigned, so every character falls in the
                // range 0 to 255.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            i++
            value += table!![cursor]
        }
    }
}
