/*
 * Appends two headers to a Ktor HeadersBuilder. The header names are built at run time by
 * decryptString, and the values are the constructor's headerName and headerValue. invoke is the
 * function-type entry point and forwards to appendHeaders. Each decode key is an integer derived
 * from Android framework calls. The companion's counters and tables are shared by every instance.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.ktor.http.HeadersBuilder
import java.lang.reflect.Method

/**
 * Implements (HeadersBuilder) -> Unit so an instance can be passed wherever a header-configuring
 * lambda is expected; both constructor strings end up as header values, not as header names.
 */
internal class HeaderAppendAction(
    private val headerName: String,
    private val headerValue: String,
) : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        // callCounter and callParity live in the companion, so all instances read and write the
        // same pair, each kept modulo 128.
        val check = callCounter + 3
        callParity = check % 128
        appendHeaders(builder)
        if (check % 2 == 0) {
            throw NullPointerException()
        }
        callCounter = (callParity + 1) % 128
    }

    fun appendHeaders(builder: HeadersBuilder) {
        callCounter = (callParity + 113) % 128
        val length = PointF.length(0.0f, 0.0f)
        // PointF.length(0, 0) is the length of a zero vector, 0, so the sign term is 0 and
        // firstKey is 56039.
        val firstKey = 56039 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
        // append adds a value under the decoded name without removing values already present for
        // it; intern returns the pooled instance of the decoded string.
        builder.append(decryptString("", firstKey).intern(), headerName)
        // getBitsPerPixel returns -1 for format 0 (UNKNOWN), so secondKey is 14303.
        val secondKey = ImageFormat.getBitsPerPixel(0) + 14304
        builder.append(decryptString("", secondKey).intern(), headerValue)
        val check = callCounter + 87
        callParity = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
    }

    companion object {
        /**
         * Read by decodeName from position b + 5 onward; when it is null, decodeName folds an
         * offset into its starting value.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        private val nameSeed = 223
        private var decodeCounter = 0
        private var decodeParity = 1
        private var callCounter = 0
        private var callParity = 1
        private var longKey = -6996666837958118806L

        // Decodes an obfuscated string with helper methods resolved through reflection.
        private fun decryptString(str: String, key: Int): String {
            decodeCounter = (decodeParity + 125) % 128
            val chars = str.toCharArray()
            // The state object carries the key and the current index into the reflectively invoked
            // helpers, which receive it as both of their object arguments.
            val state = LongCipherState()
            state.key = key
            val length = chars.size
            val decoded = LongArray(length)
            state.index = 0
            // The loop body never increments state.index itself; it advances only through the
            // method invoked at id 1803544494, so termination depends on that call.
            while (state.index < chars.size) {
                decodeCounter = (decodeParity + 5) % 128
                // Captured before the helper calls, because the second call changes state.index.
                val index = state.index
                val c = chars[state.index]
                val longValue = try {
                    // MethodCache.lookup returns a cached Method by id; on a miss, load resolves
                    // it from the computed character, length, offset and the given parameter
                    // types.
                    var method = MethodCache.lookup(-404186546)
                    if (method == null) {
                        val nameChar = (26079 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        // convertQuartSecToDecDegrees(0) returns 0.0, so the sign term is 0 and
                        // nameLength is 53.
                        val nameLength = 53 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                        val nameOffset = 4589 - (Process.myTid() shr 22)
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        method = MethodCache.load(
                            nameChar,
                            nameLength,
                            nameOffset,
                            230912615,
                            false,
                            decodeName(b, b1.toInt(), b1),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the target in
                    // InvocationTargetException; rethrowing the cause surfaces the original
                    // exception to the caller.
                    throw e.cause ?: e
                }
                decoded[index] = longValue xor (longKey xor 0xad85e53bf184fd41UL.toLong())
                try {
                    var method = MethodCache.lookup(1803544494)
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = MethodCache.load(
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(),
                            52 - TextUtils.indexOf("", ""),
                            2114 - TextUtils.getTrimmedLength(""),
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodeCounter = (decodeParity + 31) % 128
            }
            // The second pass keeps the low 16 bits of each masked long as one char.
            val result = CharArray(length)
            // Reset to 0 because the first pass left the index at the end; the same helper
            // advances it again.
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = decoded[state.index].toInt().toChar()
                try {
                    var method = MethodCache.lookup(1803544494)
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val nameChar = (-1 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()
                        val nameLength = 51 - ImageFormat.getBitsPerPixel(0)
                        val elapsed = SystemClock.elapsedRealtime()
                        method = MethodCache.load(
                            nameChar,
                            nameLength,
                            (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 2113,
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        // Builds a short name from the byte table; each byte becomes one character.
        private fun decodeName(b: Byte, i: Int, b1: Byte): String {
            var value = 108 - b1 * 4
            val table = nameTable
            // The output length is 1 - 3i; with i = 0, as passed from decryptString, one character
            // is produced.
            val scaled = i * 3
            var position = b + 4
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = -1
            if (table == null) {
                value = last + value
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                // With a single character, index equals last on the first pass, so the table is
                // never indexed.
                if (index == last) {
                    // Each byte is masked with 0xff, giving chars in the 0 to 255 range.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                value += table!![position]
            }
        }
    }
}
