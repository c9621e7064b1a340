/*
 * Holds an integer coordinate pair that Gson reads and writes under the JSON keys "x" and "y".
 * toString joins x and y with two text fragments that decodeString builds at runtime. decodeString
 * looks up its per-character transform and index-advance steps through ReflectionCache, using
 * method names built by decodeConstant from keyBytes. The companion counters are static and
 * mutable, shared by toString, equals, hashCode and decodeString, and the branches taken in equals
 * and hashCode depend on them.
 */
package io.unico.internal

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

internal data class Point(
        @SerializedName("x") internal val x: Int,
        @SerializedName("y") internal val y: Int
) {

    /**
     * Returns prefix + x + separator + y, where prefix and separator come from two decodeString
     * calls and are interned before use.
     */
    override fun toString(): String {
        val threadTime = SystemClock.currentThreadTimeMillis()
        val prefix = arrayOfNulls<Any>(1)
        decodeString("", 263 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1), Process.getGidForName("") + 8, true, 5 - TextUtils.indexOf("", ""), prefix)
        var queryKeyValue = (prefix[0] as String).intern()
        queryKeyValue += x
        val separator = arrayOfNulls<Any>(1)
        decodeString("", ImageFormat.getBitsPerPixel(0) + 237, 4 - KeyEvent.getDeadChar(0, 0), false, TextUtils.getTrimmedLength("") + 4, separator)
        queryKeyValue += (separator[0] as String).intern()
        queryKeyValue += y
        queryKeyValue += ""
        // This counter update runs after the text is built, so it does not change the returned
        // string.
        flagState = (toggleState + 61) % 128
        return queryKeyValue
    }

    companion object {
        @JvmStatic
        private val keyBytes : ByteArray? = byteArrayOf()
        @JvmStatic
        private val keyOffset : Int = 189
        @JvmStatic
        private var sequenceIndex : Int = 0
        @JvmStatic
        private var nextIndex : Int = 1
        @JvmStatic
        private var flagState : Int = 0
        @JvmStatic
        private var toggleState : Int = 1
        @JvmStatic
        private var seedValue : Int = -1156253616


        // Decodes an obfuscated string into out[0] with the help of reflectively loaded methods.
        private fun decodeString(encoded: String?, offset: Int, length: Int, reverse: Boolean, rotation: Int, out: Array<Any?>) {
            // encodedChars!! below throws NullPointerException when encoded is null and length is
            // above zero.
            val encodedChars : CharArray? = encoded?.toCharArray()
            // ShiftDecoder carries index, current and shift, and is handed to the reflective
            // helpers, which read and update it.
            val state = ShiftDecoder()
            val decoded = CharArray(length)
            state.index = 0
            while (true) {
                if (state.index >= length) {
                    // Left rotation by rotation places: with length 5 and rotation 2, "abcde"
                    // becomes "cdeab". A rotation above length makes arraycopy throw
                    // IndexOutOfBoundsException.
                    if (rotation > 0) {
                        sequenceIndex = (nextIndex + 117) % 128
                        state.shift = rotation
                        val rotated = CharArray(length)
                        System.arraycopy(decoded, 0, rotated, 0, length)
                        System.arraycopy(rotated, 0, decoded, length - state.shift, state.shift)
                        System.arraycopy(rotated, state.shift, decoded, 0, length - state.shift)
                    }
                    // Writes the characters in reverse order, so "cdeab" becomes "baedc".
                    if (reverse) {
                        val reversed = CharArray(length)
                        state.index = 0
                        while (state.index < length) {
                            reversed[state.index] = decoded[(length - state.index) - 1]
                            try {
                                val advance = (ReflectionCache.cached(7413036)
                                        ?: ReflectionCache.load(3391 - View.combineMeasuredStates(0, 0), (Color.alpha(0).toChar()), 36 - (ViewConfiguration.getWindowTouchSlop() shr 8), 1268142672, false, decodeConstant(((keyOffset and 3).toByte()), ((keyOffset and 3) - 1).toByte(), ((keyOffset and 3) - 1).toInt()), arrayOf<Class<*>>(Any::class.java, Any::class.java))) as Method
                                // Nothing else in this inner loop changes state.index, so the loop
                                // only ends through this call.
                                advance.invoke(null, state, state)
                            } catch (e: Throwable) {
                                // Unwraps failures of the reflective call
                                throw e.cause ?: e
                            }
                        }
                        // Copies back in place so that result is built from the reversed order.
                        decoded.indices.forEach { decoded[it] = reversed[it] }
                    }
                    val result = String(decoded)
                    nextIndex = (sequenceIndex + 115) % 128
                    out[0] = result
                    return
                }
                nextIndex = (sequenceIndex + 9) % 128
                state.current = encodedChars!![state.index].code
                // The raw character is the source code plus offset: source 97 with offset 5 gives
                // 102, before the transform below.
                decoded[state.index] = (offset + state.current).toChar()
                val position = state.index
                val decodedChar = decoded[position]
                val seed : Int = seedValue
                try {
                    val transform = (ReflectionCache.cached(-1712415145) ?: run {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        ReflectionCache.load((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 3353, ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 7555).toChar(), 39 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1), -771108565, false, decodeConstant(((0).toByte()), ((0)).toByte(), ((0))), arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                    }) as Method
                    // The transform gets the shifted code and seedValue, and its Char result
                    // replaces the stored character.
                    decoded[position] = transform.invoke(null, decodedChar.code, seed) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    val advance = (ReflectionCache.cached(7413036) ?: run {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        ReflectionCache.load(3392 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1), Gravity.getAbsoluteGravity(0, 0).toChar(), 36 + (ViewConfiguration.getKeyRepeatDelay() shr 16), 1268142672, false, decodeConstant(((keyOffset and 3).toByte()), ((keyOffset and 3) - 1).toByte(), ((keyOffset and 3) - 1).toInt()), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }) as Method
                    // This is the only step in the outer loop that moves state.index toward
                    // length.
                    advance.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                continue
            }
        }

        // Builds a method name from the key bytes; each byte is taken as one Latin-1 character.
        private fun decodeConstant(base: Byte, lengthFactor: Byte, start: Int): String {
            // Output length is lengthFactor * 3 + 1, so lengthFactor 0 gives one character and 1
            // gives four.
            val length = lengthFactor * 3 + 1
            var value = 121 - base * 3
            val key = keyBytes
            // index is incremented before each key read, so start 0 makes key[4] the first byte
            // added to value.
            var index = 3 - start * 4
            val result = ByteArray(length)
            var position = 0
            if (key == null) {
                value += index
            }
            while (true) {
                index++
                val next = position + 1
                result[position] = value.toByte()
                // With length 1 this returns before keyBytes is ever indexed.
                if (next == length) {
                    // Masking with 0xff maps negative bytes to codes 128..255 instead of
                    // sign-extended values.
                    return String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                }
                value += key!![index]
                position = next
            }
        }
    }

    /**
     * Identical references give a result taken from parity: toggleState 1 gives 70, so true. Other
     * Points are equal only when both x and y match, and non-Points are never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val counter = toggleState + 69
            flagState = counter % 128
            return counter % 2 == 0
        }
        if (other !is Point) {
            return false
        }
        if (x != other.x) {
            return false
        }
        if (y != other.y) {
            toggleState = (flagState + 105) % 128
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Parity of flagState + 61 picks the formula. With flagState 0 the sum 61 is odd, so x = 2
        // and y = 3 give 2 * 31 + 3 = 65. With an even sum the same point gives (2 + 119) * 3 =
        // 363.
        val counter = flagState + 61
        toggleState = counter % 128

        val hash = if (counter % 2 == 0)
            (x.hashCode() + 119) * y.hashCode()
        else {
            x.hashCode() * 31 + y.hashCode()
        }
        flagState = (toggleState + 71) % 128
        return hash
    }
}
