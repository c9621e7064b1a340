/*
 * ServiceResolver is a function object that returns a ServiceHandleImpl wrapping the
 * RegisteredService found in ServiceRegistry. When nothing is registered, it throws
 * NotImplementedError instead, with a message built from the class's simple name and text from the
 * nested decoder. The decoder offsets each input char and passes it through a method fetched from
 * MethodCache. After each char it calls a second cached method with the shared DecodeState. It
 * then optionally rotates and reverses the buffer and hands the resulting string back through a
 * one-element array.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method

internal class ServiceResolver: () -> ServiceHandle {

    /**
     * The registry is queried on every call; this class keeps no field, so nothing from an earlier
     * call is reused.
     */
    override fun invoke(): ServiceHandle {
        val get = ServiceRegistry.resolve(RegisteredService::class)
        if (get != null) {
            return ServiceHandleImpl(get)
        } else {
            val simpleName = RegisteredService::class.simpleName
            val rotation = Color.alpha(0) + 21
            val elapsedCpuTime = Process.getElapsedCpuTime()
            // Subtracts the sign of the elapsed CPU time: a positive time gives 28, zero gives 29
            // and a negative one gives 30.
            val length = 29 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
            // For any edge slop below 65536 the shifted term is 0, so the offset is 159.
            val offset = (ViewConfiguration.getEdgeSlop() shr 16) + 159
            // decode returns nothing and writes its result into out[0], so the cast below needs a
            // String stored there.
            val out = arrayOfNulls<Any>(1)
            This.decode(rotation, "", length, true, offset, out)
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }
    }

    private object This {
        private const val DECODE_KEY = 1068980605

        private val lookupBytes = byteArrayOf()

        // Shifts every char by the offset, transforms it through a reflectively loaded method,
        // then optionally rotates and reverses the result; the decoded string goes to out[0].
        fun decode(
            rotation: Int,
            input: String,
            length: Int,
            reverse: Boolean,
            offset: Int,
            out: Array<Any?>
        ) {
            val source = input.toCharArray()
            // The state object is shared with the reflectively invoked method. The loops below
            // never increment state.index themselves, so they end only if that method advances it.
            val state = DecodeState()
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = source[state.index]
                // Shifts the char code by the offset; for example 'A' (65) plus 159 gives 224.
                chars[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val c = chars[position]
                val transformed: Char
                try {
                    // When lookup yields null, the method is loaded from MethodCache with an (int,
                    // int) parameter signature.
                    var method = MethodCache.lookup(-800889433)
                    if (method == null) {
                        val first = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                        val second = 61 - KeyEvent.keyCodeFromString("")
                        val uptimeMillis = SystemClock.uptimeMillis()
                        method = MethodCache.load(
                            first, second,
                            1451 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            979930510, false, "",
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                    }
                    // The receiver is null, so the loaded method must be static; its return value
                    // must be a Char for the cast to succeed.
                    transformed = (method as Method).invoke(null, c.code, DECODE_KEY) as Char
                } catch (e: Throwable) {
                    // Rethrowing the cause unwraps the InvocationTargetException that reflection
                    // adds, so callers see the original exception.
                    throw e.cause ?: e
                }
                chars[position] = transformed
                try {
                    var method = MethodCache.lookup(470427367)
                    if (method == null) {
                        val first = Gravity.getAbsoluteGravity(0, 0).toChar()
                        val second = 57 - TextUtils.getTrimmedLength("")
                        val third = Gravity.getAbsoluteGravity(0, 0) + 3572
                        val zero: Byte = 0
                        method = MethodCache.load(
                            first, second, third, -165556530, false,
                            lookupName(zero, zero.toInt(), (zero - 1).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by the given amount, which must not exceed length: "abcde" rotated by 2
            // becomes "cdeab".
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
            }
            // Fills the buffer back to front, so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        var method = MethodCache.lookup(470427367)
                        if (method == null) {
                            val first = (-16777216 - Color.rgb(0, 0, 0)).toChar()
                            val second = 56 - Process.getGidForName("")
                            val minVolume = AudioTrack.getMinVolume()
                            val third = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 3572
                            val zero: Byte = 0
                            method = MethodCache.load(
                                first, second, third, -165556530, false,
                                lookupName(zero, zero.toInt(), (zero - 1).toByte()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = reversed
            }
            out[0] = String(chars)
        }

        // Builds the name used to load a method from the lookup bytes.
        private fun lookupName(first: Byte, count: Int, start: Byte): String {
            // Every caller passes count 0, so span is 0 and the result holds one byte. The loop
            // stores the starting value at position 0 and returns at once, before lookupBytes is
            // read.
            var value = first * 2 + 73
            val bytes = lookupBytes
            val span = count * 3
            var index = start + 4
            val result = ByteArray(1 - span)
            val last = 0 - span
            var position = 0
            while (true) {
                index++
                result[position] = value.toByte()
                if (position == last) {
                    // Masking with 0xff maps each byte to a char in the range 0 to 255 rather than
                    // a negative code.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                position++
                value += -bytes[index]
            }
        }
    }
}
