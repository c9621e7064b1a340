/*
 * Builds a signed token. invokeWithEntry puts a value into a caller-supplied map under a key name
 * that decrypt produces at runtime, then passes the map to the inherited signPayload. decrypt
 * builds each string one char at a time: it offsets the char, transforms it through a method
 * fetched by reflection from MethodCache, then rotates the whole buffer and can reverse it. The
 * init block runs init0 and initFlagA before its own decrypt call, because decode reads keyBytes
 * and the per-char transform receives flagSeed.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import java.lang.reflect.Method

object EntryEncoder : TokenSigner() {
    private var keyBytes: ByteArray? = null
    private var tableSeed = 0
    private var flagSeed = 0

    // Rolling counters updated on every call
    private var decodeCounterA = 0
    private var decodeCounterB = 1
    private var initCounterA = 0
    private var initCounterB = 1
    private var callCounterA = 0
    private var callCounterB = 1

    /**
     * Assigned once in init from decrypt's output and interned, so equal strings share one
     * instance.
     */
    private val bioListenerName: String

    /**
     * Order matters: keyBytes and flagSeed must be set before decrypt runs below.
     */
    init {
        init0()
        initFlagA()
        val shift = 3 - Process.getGidForName("")
        val length = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 7
        val base = 158 - (Process.myTid() shr 22)
        val out = arrayOfNulls<Any>(1)
        decrypt(shift, "", length, true, base, out)
        // decrypt always fills out[0] with a String as its last step, so this cast holds once
        // decrypt returns.
        bioListenerName = (out[0] as String).intern()
        // initCounterB still holds 1 here, so count is 98 and initCounterA becomes 98. Because 98
        // is even, no exception is thrown.
        val count = initCounterB + 97
        initCounterA = count % 128
        if (count % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Puts [entryState] into [entryConst] under a decoded key and signs the map with the secret [entryExpression].
     */
    @JvmStatic
    fun invokeWithEntry(entryConst: MutableMap<String, Any>, entryExpression: String, entryState: String): String? {
        // callCounterA is never assigned in this object, so first is 93 and callCounterB becomes
        // 93.
        val first = callCounterA + 93
        callCounterB = first % 128
        val complexToFloat = TypedValue.complexToFloat(0)
        // The sign expression yields -1, 0 or 1, so shift falls between 3 and 5. The same holds
        // for base below, which falls between 158 and 160.
        val shift = 4 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
        val length = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 7
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val base = 159 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
        val out = arrayOfNulls<Any>(1)
        decrypt(shift, "", length, true, base, out)
        // This mutates the caller's map, and an existing entry under the decoded key is
        // overwritten by entryState.
        entryConst[(out[0] as String).intern()] = entryState
        // The map, now holding entryState, is passed with entryExpression to the inherited
        // signPayload, and its result is returned unchanged.
        val result = signPayload(entryExpression, entryConst)
        // With callCounterA at 0, second is 29, which is odd, so the ArithmeticException branch is
        // skipped and callCounterB ends at 29.
        val second = callCounterA + 29
        callCounterB = second % 128
        if (second % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    /**
     * Decodes [encoded] into `out[0]`: shifts each char by [base], transforms it through reflectively
     * loaded methods, rotates the result by [shift] and optionally reverses it.
     */
    private fun decrypt(shift: Int, encoded: String?, length: Int, reverse: Boolean, base: Int, out: Array<Any?>) {
        // When encoded is null, chars is null and chars!! throws on the first iteration, unless
        // length is 0.
        val chars = encoded?.toCharArray()
        val state = DecodeState()
        var result = CharArray(length)
        state.index = 0
        val step = decodeCounterB + 7
        decodeCounterA = step % 128
        while (state.index < length) {
            state.current = chars!![state.index]
            // toChar keeps the low 16 bits of the sum. For example, base 158 plus code 10 gives
            // char code 168.
            result[state.index] = (base + state.current.code).toChar()
            val position = state.index
            val value = result[position]
            val key = flagSeed
            try {
                // The method is looked up by id and loaded only on a cache miss. It is then
                // invoked statically (null receiver) with the char code and flagSeed, and the Char
                // it returns replaces the offset char.
                var method = MethodCache.find(-800889433)
                if (method == null) {
                    method = MethodCache.load(
                        AndroidCharacter.getMirror('0') - 48,
                        60 - ImageFormat.getBitsPerPixel(0),
                        1450 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        979930510, false, "",
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                result[position] = (method as Method).invoke(null, value.code, key) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the target, so this rethrows the
                // underlying cause, or the wrapper itself when it has none.
                throw e.cause ?: e
            }
            // The invoked method advances state.index
            try {
                // If this call did not advance state.index, the while loop would never end.
                var method = MethodCache.find(470427367)
                if (method == null) {
                    val b: Byte = 0
                    method = MethodCache.load(
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                        TextUtils.getOffsetBefore("", 0) + 57,
                        3572 - (ViewConfiguration.getTouchSlop() shr 8),
                        -165556530, false, decode(b, b, b.toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // This rotates left by shift, so shift must not exceed length or arraycopy throws. For
        // example, with length 5 and shift 2, "cdeab" comes from "abcde".
        if (shift > 0) {
            state.shift = shift
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.shift, state.shift)
            System.arraycopy(copy, state.shift, result, 0, length - state.shift)
        }
        // Reversal fills reversed from the end of result. For example, "cdeab" becomes "baedc".
        // Each step also updates decodeCounterB.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val next = decodeCounterA + 45
                decodeCounterB = next % 128
                reversed[state.index] = result[length - state.index - 1]
                try {
                    // This uses the same id as the index-advancing call above, so after the first
                    // loop it is normally a cache hit.
                    var method = MethodCache.find(470427367)
                    if (method == null) {
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val b: Byte = 0
                        method = MethodCache.load(
                            (Color.rgb(0, 0, 0) + 16777216).toChar(),
                            Color.argb(0, 0, 0, 0) + 57,
                            (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 3571,
                            -165556530, false, decode(b, b, b.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }
        out[0] = String(result)
    }

    /**
     * flagSeed is the second argument of every per-char transform in decrypt, so this must run
     * before any decrypt call, as init ensures.
     */
    @JvmStatic
    fun initFlagA() {
        flagSeed = 1068980494
    }

    // Builds a short name from the key table; each byte is mapped to a char as-is
    private fun decode(start: Byte, count: Byte, offset: Short): String {
        val keyBytes = keyBytes
        // The output length is 1 - 3 * count. A count of 0 gives one byte, and any count above 0
        // gives a negative size, which makes ByteArray throw. The first byte is start * 4 + 73,
        // and each later byte is the previous value minus the keyBytes entry read from offset * 4
        // + 4 onward.
        val keyBytesLength = 1 - count * 3
        var value = start * 4 + 73
        var position = offset * 4 + 4
        val decryptBytes = ByteArray(keyBytesLength)
        var step: Int
        var written: Int
        if (keyBytes == null) {
            step = keyBytesLength
            value = position
            written = 0
        } else {
            decryptBytes[0] = value.toByte()
            written = 1
            // Returns right away for a one-byte result, so keyBytes is never indexed in that case.
            if (written == keyBytesLength) {
                return String(decryptBytes, Charsets.ISO_8859_1)
            }
            step = keyBytes[position].toInt()
        }
        while (true) {
            position++
            value -= step
            decryptBytes[written++] = value.toByte()
            if (written == keyBytesLength) {
                break
            }
            step = keyBytes!![position].toInt()
        }
        return String(decryptBytes, Charsets.ISO_8859_1)
    }

    /**
     * Runs first in init so that keyBytes is non-null when decode is reached.
     */
    @JvmStatic
    private fun init0() {
        keyBytes = ByteArray(0)
        tableSeed = 97
    }
}
