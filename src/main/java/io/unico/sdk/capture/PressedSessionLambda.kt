/*
 * Supplies a SessionDispatch on demand. invoke wraps findSessionDispatch, which builds a
 * DefaultSessionDispatch from a new SessionState, the IO dispatcher and a SessionGateway looked up
 * in ServiceLocator. When no gateway is found, it builds an error message with decodeString and
 * throws NotImplementedError. The companion's counters are shared mutable fields that invoke and
 * decodeString update on every call, and their parity picks which branches run. decodeString gets
 * its characters through buildKey and methods fetched from MethodCache.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.lang.reflect.Method
import kotlin.NotImplementedError

// Builds the session dispatch from its registered dependencies.
internal class PressedSessionLambda private constructor() : () -> SessionDispatch {
    /**
     * Each call moves stateC forward from stateD, builds the dispatch, then moves stateD forward
     * from stateC, all mod 128. Either NullPointerException is thrown only when the parity check
     * matches.
     */
    override fun invoke(): SessionDispatch {
        // Example: stateD starts at 1, so first = 74, stateC becomes 74, and the even value skips
        // the throw. In general an odd stateD always gives an even first.
        val first = stateD + 73
        stateC = first % 128
        if (first % 2 != 0) {
            findSessionDispatch()
            throw NullPointerException()
        }
        val dispatch = findSessionDispatch()
        // With stateC = 74, second = 83 and stateD becomes 83, so the method returns. An even
        // stateC always gives an odd second, which keeps stateD odd for the next call.
        val second = stateC + 9
        stateD = second % 128
        if (second % 2 == 0) {
            throw NullPointerException()
        }
        return dispatch
    }

    /**
     * A new SessionState is made on every call, and the gateway is looked up again each time;
     * nothing here caches it.
     */
    fun findSessionDispatch(): SessionDispatch {
        @Suppress("UNUSED_VARIABLE")
        val state = DefaultSessionDispatch.state
        val pressed = SessionState()
        val context: CoroutineDispatcher = Dispatchers.IO
        // A null result sends control to the error path below. A non-null result is cast, so an
        // object of another type registered under this key fails with ClassCastException.
        val gateway = ServiceLocator.find(SessionGateway::class)
        if (gateway != null) {
            return DefaultSessionDispatch(pressed, context, gateway as SessionGateway)
        }
        // The error message is the gateway's simple name followed by a suffix that decodeString
        // writes into out[0]. The offset passed in is worked out at run time from
        // AudioTrack.getMaxVolume compared with zero.
        val simpleName = SessionGateway::class.simpleName
        val out = arrayOfNulls<Any>(1)
        decodeString(null, 128 - AudioTrack.getMaxVolume().compareTo(0f), null, "", out)
        // intern returns the pooled instance of the suffix before it is joined to the name.
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    /**
     * Only this class can reach these fields. charTable and keyBytes start as empty arrays, and
     * offsetSeed becomes the shift only after it goes through a looked-up method. indexedMode is
     * checked before reverseMode, so the byte path wins when both are true.
     */
    companion object {
        private var keyBytes: ByteArray? = byteArrayOf()
        private var keyOffset: Int = 89
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var stateA: Int = 0
        private var stateB: Int = 1
        private var stateC: Int = 0
        private var stateD: Int = 1
        private var charTable: CharArray? = charArrayOf()
        private var offsetSeed: Int = 1164478378
        private var reverseMode: Boolean = true
        private var indexedMode: Boolean = true

        /**
         * The private constructor makes this the single instance.
         */
        val instance = PressedSessionLambda()

        /**
         * Runs after instance is created, so stateB = (0 + 65) % 128 = 65.
         */
        init {
            stateB = (stateA + 65) % 128
        }

        // Decodes an obfuscated string through reflectively resolved helpers and stores it in out[0].
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        private fun decodeString(text: String?, offset: Int, indices: IntArray?, encoded: String?, out: Array<Any?>) {
            // bytes stays null when encoded is null, and the indexed path below requires it to be
            // non-null.
            val bytes: ByteArray? = if (encoded != null) {
                val encodedBytes = (encoded as java.lang.String).getBytes("")
                counterB = (counterA + 5) % 128
                encodedBytes
            } else {
                null
            }
            // chars is read only by the reverseMode path; indices is read only by the final path.
            val chars = text?.toCharArray()
            val state = DecodeState()
            val current = charTable
            var table = current
            // Each charTable entry is mapped through a looked-up Int-to-Char method to build the
            // working table. A null charTable leaves table null, and the later table!! throws. The
            // initial empty array skips the loop.
            if (current != null) {
                val step = counterB + 11
                counterA = step % 128
                val length = current.size
                val decoded = CharArray(length)
                // An odd step starts at index 1, leaving decoded[0] as the zero char. Example: on
                // the first call counterB = 5, so step = 16 and the loop starts at 0.
                var index = if (step % 2 != 0) 1 else 0
                while (index < length) {
                    val parity = counterA + 17
                    counterB = parity % 128
                    if (parity % 2 == 0) {
                        decoded[index] = try {
                            var method = MethodCache.cached(956828070)
                            if (method == null) {
                                val zero: Byte = 0
                                method = MethodCache.resolve(
                                    (1 - Process.getElapsedCpuTime().compareTo(0L)).toChar(),
                                    Process.getGidForName("") + 58,
                                    3572 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                                    -752623217,
                                    false,
                                    buildKey(zero, zero.toShort(), zero),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                                )
                            }
                            (method as Method).invoke(null, current[index].code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps exceptions thrown by the target in
                            // InvocationTargetException; rethrowing the cause surfaces the
                            // original exception.
                            throw e.cause ?: e
                        }
                        continue
                    }
                    // This path, taken when parity is odd (33 on the first call, since counterA =
                    // 16), stores the converted char and moves to the next index.
                    decoded[index] = try {
                        var method = MethodCache.cached(956828070)
                        if (method == null) {
                            val zero: Byte = 0
                            method = MethodCache.resolve(
                                View.MeasureSpec.getMode(0).toChar(),
                                CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 57,
                                3572 - (ViewConfiguration.getTapTimeout() shr 16),
                                -752623217,
                                false,
                                buildKey(zero, zero.toShort(), zero),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                            )
                        }
                        (method as Method).invoke(null, current[index].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                table = decoded
            }
            val seed = offsetSeed
            // The shift is subtracted from every table char code in all three decode paths.
            val shift = try {
                var method = MethodCache.cached(-775266764)
                if (method == null) {
                    val zero: Byte = 0
                    method = MethodCache.resolve(
                        (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 1).toChar(),
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 42,
                        5042 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        1004647965,
                        false,
                        buildKey(zero, zero.toShort(), (zero + 1).toByte()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                    )
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Reads bytes from last to first, so the output is reversed. For length 3, decoded[0]
            // comes from bytes[2] and decoded[2] from bytes[0]. Each byte plus offset indexes the
            // table.
            if (indexedMode) {
                state.length = bytes!!.size
                val decoded = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    decoded[state.index] =
                        (table!![bytes[state.length - 1 - state.index] + offset].code - shift).toChar()
                    // The loop body never changes state.index itself; the loop ends only because
                    // the looked-up call updates state.
                    try {
                        var method = MethodCache.cached(179230874)
                        if (method == null) {
                            method = MethodCache.resolve(
                                (SystemClock.elapsedRealtimeNanos().compareTo(0L) - 1).toChar(),
                                Color.green(0) + 60,
                                1918 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                -528142157,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        // Advances the decode position.
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val result = String(decoded)
                // An odd parity throws NullPointerException instead of storing the result; only an
                // even parity writes out[0].
                val parity = counterB + 95
                counterA = parity % 128
                if (parity % 2 != 0) {
                    throw NullPointerException()
                }
                out[0] = result
                return
            }
            // Each character's branch depends on the parity of counterB + 119, which is even
            // whenever counterB is odd.
            if (reverseMode) {
                state.length = chars!!.size
                val decoded = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    val parity = counterB + 119
                    counterA = parity % 128
                    if (parity % 2 != 0) {
                        decoded[state.index] =
                            (table!![chars[(state.length % 1) ushr state.index].code shr offset].code shr shift).toChar()
                        try {
                            var method = MethodCache.cached(179230874)
                            if (method == null) {
                                method = MethodCache.resolve(
                                    KeyEvent.normalizeMetaState(0).toChar(),
                                    61 - SystemClock.uptimeMillis().compareTo(0L),
                                    1919 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                                    -528142157,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                                )
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Mirrors the indexed path, but reads chars back to front and subtracts
                        // offset instead of adding it.
                        decoded[state.index] =
                            (table!![chars[state.length - 1 - state.index].code - offset].code - shift).toChar()
                        try {
                            var method = MethodCache.cached(179230874)
                            if (method == null) {
                                method = MethodCache.resolve(
                                    (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                                    TextUtils.indexOf("", "") + 60,
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 1918,
                                    -528142157,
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
                }
                out[0] = String(decoded)
                return
            }
            // Runs only when both modes are false; it requires indices and moves state.index
            // forward directly.
            state.length = indices!!.size
            val decoded = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                decoded[state.index] =
                    (table!![indices[state.length - 1 - state.index] - offset].code - shift).toChar()
                state.index++
            }
            out[0] = String(decoded)
        }

        // Builds a short lookup key from the key bytes.
        @Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        private fun buildKey(len: Byte, start: Short, step: Byte): String {
            // The output length is 1 - 2 * start, so start 0 gives one byte. The first byte is
            // step * 4 + 97 and later bytes subtract keyBytes entries. Example: step 0 gives 97
            // and step 1 gives 101.
            val source = keyBytes
            val size = 1 - start * 2
            var value = step * 4 + 97
            var position = len * 4 + 4
            val result = ByteArray(size)
            var index = 0
            // With a null keyBytes, the first value becomes size - value and reading starts one
            // entry later.
            if (source == null) {
                value = -value + size
                position++
            }
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                if (next == size) {
                    // This deprecated constructor makes each char's high byte the given 0 and its
                    // low byte the array byte.
                    return java.lang.String(result, 0).toString()
                }
                // Reached only when size is above 1; it reads keyBytes from len * 4 + 4 onward, so
                // the array must be long enough.
                value = -source!![position] + value
                position++
                index = next
            }
        }
    }
}
