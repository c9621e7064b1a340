/*
 * Supplies a Headroom by resolving an AlphaSetter from DependencyContainer and wrapping it in
 * DefaultHeadroom, or throws NotImplementedError when the AlphaSetter is missing. The error text
 * comes from decrypt, which makes two passes that share one CipherState. The first pass maps each
 * character through a reflectively loaded transform and masks the result. The second turns the
 * stored values back into characters, and both passes rely on an advance method to move the shared
 * index.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object HeadroomProvider : () -> Headroom {
    private const val CIPHER_KEY = -7850152286998624516L
    private val methodNameBytes: ByteArray? = byteArrayOf()

    override fun invoke(): Headroom {
        // If resolve yields null, the elvis operator throws before anything is built, so this
        // provider only succeeds once an AlphaSetter binding exists, which CaptureModule
        // registers.
        val alphaSetter = DependencyContainer.resolve(AlphaSetter::class)
            ?: throw NotImplementedError(
                AlphaSetter::class.simpleName + decrypt("", 49253 - TextUtils.getTrimmedLength(""))
            )
        return DefaultHeadroom(alphaSetter as AlphaSetter)
    }

    // Decodes an obfuscated string through reflectively loaded helper methods.
    private fun decrypt(text: String, key: Int): String {
        val chars = text.toCharArray()
        val state = CipherState()
        state.key = key
        val length = chars.size
        val values = LongArray(length)
        state.index = 0
        // Nothing in this loop increments state.index, so the advance call must move it or the
        // loop never ends.
        while (state.index < chars.size) {
            // The slot is captured before the calls because state is passed to both methods and
            // may change.
            val position = state.index
            val c = chars[state.index]
            val value: Long
            try {
                // A cached Method is reused, and only when the cache returns null is it loaded
                // with these arguments.
                var transform = ReflectionLoader.cached(-404186546)
                if (transform == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    transform = ReflectionLoader.load(
                        (26079 - View.resolveSize(0, 0)).toChar(),
                        53 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 4589,
                        230912615, false, methodName(0, 0, 0),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                    )
                }
                value = (transform as Method).invoke(null, c.code, state, state) as Long
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException, so the cause is rethrown
                // to surface the original error.
                throw e.cause ?: e
            }
            values[position] = value xor (CIPHER_KEY xor 0xad85e53bf184fd41uL.toLong())
            try {
                var advance = ReflectionLoader.cached(1803544494)
                if (advance == null) {
                    val length1 = PointF.length(0.0f, 0.0f)
                    advance = ReflectionLoader.load(
                        (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1).toChar(),
                        52 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        2114 - (ViewConfiguration.getEdgeSlop() shr 16),
                        -2125197433, false, "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (advance as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val result = CharArray(length)
        // The index is reset because the first pass left it at the end of the input.
        state.index = 0
        while (state.index < chars.size) {
            // toInt().toChar() keeps only the low 16 bits of each stored Long.
            result[state.index] = values[state.index].toInt().toChar()
            try {
                var advance = ReflectionLoader.cached(1803544494)
                if (advance == null) {
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    advance = ReflectionLoader.load(
                        ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                        TextUtils.indexOf("", '0') + 53,
                        (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 2115,
                        -2125197433, false, "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (advance as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(result)
    }

    /**
     * Returns second*2+1 bytes read as ISO-8859-1. When the table is present, the first byte is
     * 108 - third*4 and each later byte adds the next delta from methodNameBytes, starting at
     * index first*4+4. With second 0 it returns after one byte without reading the table.
     */
    private fun methodName(first: Byte, second: Int, third: Byte): String {
        var value = 108 - third * 4
        var position = first * 4 + 4
        val last = second * 2
        val source = methodNameBytes
        val bytes = ByteArray(last + 1)
        var index = 0
        if (source == null) {
            val start = position
            position++
            value = last + start
        }
        while (true) {
            bytes[index] = value.toByte()
            if (index == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            index++
            val delta = source!![position]
            position++
            value += delta
        }
    }
}
