/*
 * Turns JalleLor session states into CaptureResult callbacks, and a successful session reports the
 * biometry id that the injected provider returns. The companion holds two static tables and one
 * interned label. These are built once when the class loads: initNameBytes, then initEncodedChars,
 * then decodeString. decodeString takes a slice of the char table and passes it through a chain of
 * transforms, calling helper methods that MethodCache resolves by numeric id and then reuses.
 * decodeName builds the method names for those lookups from nameBytes.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.jallelor.sdk.api.JalleLor
import java.lang.reflect.Method

/**
 * Maps jalleLor session states to capture results.
 */
class DefaultCaptureStateHandler(private val biometryIdProvider: BiometryIdProvider) : CaptureStateHandler {

    companion object {
        /**
         * Byte table that decodeName reads as running additions to a value. It is filled by
         * initNameBytes.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Char table that decodeString slices and transforms. It is filled by initEncodedChars and
         * read on every decode.
         */
        private var encodedChars: CharArray? = null
        private val decodedLabel: String

        /**
         * Both tables must be filled before decodeString reads them, which is why the init calls
         * come first.
         */
        init {
            initNameBytes()
            initEncodedChars()
            val iArr = IntArray(0)
            val objArr = arrayOfNulls<Any>(1)
            decodeString(iArr, "", false, objArr)
            decodedLabel = (objArr[0] as String).intern()
        }

        /**
         * Decodes a string from [encodedChars]; the result is written to [out] at index 0.
         */
        private fun decodeString(keys: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
            // The keys array holds, in order, the offset into the table, the slice length, a
            // per-char shift and a rotation count.
            val maskBytes = mask?.toByteArray(charset(""))
            val cursor = DecodeCursor()
            val offset = keys[0]
            val length = keys[1]
            val shift = keys[2]
            val rotation = keys[3]
            var source = encodedChars
            if (source != null) {
                val mapped = CharArray(source.size)
                // Every table char is replaced by the result of a static one-int helper.
                // MethodCache.lookup returns the cached Method for the id, and resolve builds it
                // only on a miss, so later chars reuse the same Method.
                for (i in source.indices) {
                    val c = source[i]
                    mapped[i] = try {
                        var method = MethodCache.lookup(928090163)
                        if (method == null) {
                            val first = ExpandableListView.getPackedPositionGroup(0L).toChar()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val second = 121 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val third = 3928 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                            val b: Byte = 0
                            val b1: Byte = b
                            method = MethodCache.resolve(first, second, third, -579182566, false,
                                decodeName(b, b1, b1), arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's exception in InvocationTargetException.
                        // Rethrowing the cause surfaces the helper's own exception.
                        throw e.cause ?: e
                    }
                }
                source = mapped
            }
            var result = CharArray(length)
            // The offset plus the length must lie within the table, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(source, offset, result, 0, length)
            if (maskBytes != null) {
                val mixed = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                while (cursor.index < length) {
                    // A mask byte of 1 selects one two-int helper and any other value selects the
                    // other. Both combine the current char with the previous output char, so each
                    // output char depends on all the chars before it.
                    if (maskBytes[cursor.index].toInt() == 1) {
                        val position = cursor.index
                        val current = result[cursor.index]
                        mixed[position] = try {
                            var method = MethodCache.lookup(856258116)
                            if (method == null) {
                                method = MethodCache.resolve(View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                    45 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    2027 - (ViewConfiguration.getLongPressTimeout() shr 16), -652042643, false,
                                    "", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val position = cursor.index
                        val current = result[cursor.index]
                        mixed[position] = try {
                            var method = MethodCache.lookup(943679430)
                            if (method == null) {
                                method = MethodCache.resolve((ViewConfiguration.getTouchSlop() shr 8).toChar(),
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 84,
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 252, -770404369, false,
                                    "", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // This loop has no increment of its own. It depends on the helper below, which
                    // receives the cursor, to move cursor.index forward.
                    previous = mixed[cursor.index]
                    try {
                        var method = MethodCache.lookup(-1063815567)
                        if (method == null) {
                            val first = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            val second = Color.alpha(0) + 63
                            val third = 5318 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            val b: Byte = 1
                            val b1 = (b - 1).toByte()
                            method = MethodCache.resolve(first, second, third, 717004376, false,
                                decodeName(b, b1, b1), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = mixed
            }
            // The slice is rotated left by rotation places. For example, with length 5 and
            // rotation 2, split is 3: copy[0..2) moves to result[3..5) and copy[2..5) moves to
            // result[0..3), so abcde becomes cdeab.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            // Reverses the order of the chars, so with length 3 the output takes result indices 2,
            // 1, 0.
            if (reverse) {
                val reversed = CharArray(length)
                var next = 0
                while (true) {
                    cursor.index = next
                    if (cursor.index >= length) {
                        break
                    }
                    reversed[cursor.index] = result[length - cursor.index - 1]
                    next = cursor.index + 1
                }
                result = reversed
            }
            // Subtracts the shift from every char code, so with a shift of 3 a code of 100 becomes
            // 97. A shift of zero or less leaves the chars unchanged.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    result[cursor.index] = (result[cursor.index].code - keys[2]).toChar()
                    cursor.index++
                }
            }
            out[0] = String(result)
        }

        @JvmStatic
        internal fun initEncodedChars() {
            encodedChars = charArrayOf()
        }

        /**
         * Decodes a method name from [nameBytes] for the reflective lookups above.
         */
        private fun decodeName(first: Byte, second: Byte, third: Byte): String {
            // The result array has 1 - count bytes, and the loop stops once position reaches
            // -count. With second set to 0 the output is a single byte equal to first + 104, and
            // source is never read.
            val count = second * 3
            val source = nameBytes
            var index = 3 - third * 2
            var value = first + 104
            val result = ByteArray(1 - count)
            val last = 0 - count
            var position: Int
            if (source == null) {
                value += index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                index++
                result[position] = value.toByte()
                if (position == last) {
                    // each byte maps to the char with the same low 8 bits
                    return String(result, Charsets.ISO_8859_1)
                }
                // Each extra byte is the previous value plus the next nameBytes entry, starting
                // after the index computed from third.
                val next = source!![index]
                position++
                value = next + value
            }
        }

        @JvmStatic
        internal fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 126
        }
    }

    /**
     * Success, Failure, Canceled and Error each call the callback once. Any other state is ignored
     * and no callback is made.
     */
    override fun handleState(state: JalleLor.State, callback: (CaptureResult<String>) -> Unit) {
        when (state) {
            is JalleLor.State.Success -> {
                deliverBiometryId(callback)
            }
            is JalleLor.State.Failure -> {
                callback(CaptureResult.Failure(CaptureError.PROOV_FAILED))
            }
            is JalleLor.State.Canceled -> {
                callback(CaptureResult.Failure(CaptureError.CANCELED))
            }
            is JalleLor.State.Error -> callback(CaptureResult.Failure(CaptureError.PROOV_ERROR))
            else -> Unit
        }
    }

    private fun deliverBiometryId(callback: (CaptureResult<String>) -> Unit) {
        // The callback returns Unit, which is never null, so the run branch executes only when the
        // provider returns null. That case is reported as MISSING_BIOMETRY_ID.
        biometryIdProvider.getBiometryId()
            ?.let { idBiometria -> callback(CaptureResult.Success(idBiometria)) }
            ?: run {
                callback(CaptureResult.Failure(CaptureError.MISSING_BIOMETRY_ID))
            }
    }
}
