/*
 * Holds three nullable values, x, y and p, and exposes them either as a map or as one string,
 * building every key and text fragment at runtime through decode. decode fills a char array of the
 * requested length and passes each char through a method that MethodLoader returns. A second
 * loaded method, which acts on a shared DecodeState, moves the loop forward. decode can then
 * rotate and reverse the array, and callers intern the result. The numeric arguments to decode are
 * computed from platform calls on fixed inputs, and decodeName supplies a name argument for one of
 * the loads.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * As a data class it takes equals, hashCode and copy from x, y and p, while toString is overridden
 * below.
 */
data class CaptureInfo(private val x: Int?, private val y: Int?, private val p: Double?) {
    /**
     * Returns three entries pairing the decoded keys with x, y and p in that order, and null
     * values stay as null entries. If two decoded keys were equal, mapOf would keep only the later
     * pair.
     */
    fun asMap(): Map<String, Any?> {
        return mapOf(Pair(decode(Color.blue(0) + 1, "", (ViewConfiguration.getFadingEdgeLength() shr 16) + 1, true,
                Drawable.resolveOpacity(0, 0) + 164).intern(), x),
            Pair(AudioTrack.getMinVolume().let { minVolume ->
                decode(1 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), "",
                    View.MeasureSpec.getMode(0) + 1, true, (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 149)
            }.intern(), y),
            Pair(CdmaCellLocation.convertQuartSecToDecDegrees(0).let { quartSec ->
                decode(ImageFormat.getBitsPerPixel(0) + 8, "", (android.os.Process.myTid() shr 22) + 11, false,
                    (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 149)
            }.intern(), p)
        )
    }

    /**
     * Joins prefix, x, separator, y, suffix and p, so a null x, y or p appears as the text "null".
     */
    override fun toString(): String {
        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val prefix = decode(Color.argb(0, 0, 0, 0) + 2, "",
            9 - (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1), true,
            (ViewConfiguration.getTouchSlop() shr 8) + 135).intern()
        // For a nullable Int, Kotlin's Any?.toString gives "null" rather than throwing.
        val xText = x.toString()
        val separator = decode(Color.alpha(0) + 3, "", 4 - (ViewConfiguration.getTapTimeout() shr 16), false,
            105 - ExpandableListView.getPackedPositionType(0L)).intern()
        val yText = y.toString()
        val suffix = decode((ViewConfiguration.getTouchSlop() shr 8) + 2, "", TextUtils.indexOf("", "", 0) + 14, true,
            137 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern()
        return prefix + xText + separator + yText + suffix + p + ""
    }

    companion object {
        private val NAME_BYTES: ByteArray? = byteArrayOf()
        private const val NAME_SEED = 211
        private const val CHAR_KEY = 1068980500

        /**
         * Decodes an obfuscated string: each char is offset, transformed through a reflectively
         * loaded method, then optionally rotated by [shift] and reversed.
         */
        private fun decode(shift: Int, encoded: String, length: Int, reverse: Boolean, offset: Int): String {
            val source = encoded.toCharArray()
            // The state object carries index and shift, and it is what the loaded stepping method
            // receives, so the loop counter lives outside this function.
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // Nothing in this body increments state.index, so the loop ends only through the
            // invoked method further down.
            while (state.index < length) {
                // Reading the source requires encoded to hold at least length chars.
                state.current = source[state.index]
                // The offset is added to the char code before the transform, so a code of 10 with
                // offset 149 becomes 159.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val c = result[position]
                val transformed: Char
                try {
                    // A method is looked up in the cache by its id first, and MethodLoader.load
                    // runs only on a miss, with parameter types (Int, Int).
                    var method = MethodLoader.cached(-800889433)
                    if (method == null) {
                        val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = MethodLoader.load((ImageFormat.getBitsPerPixel(0) + 1).toChar(),
                            61 - (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1),
                            1450 - View.resolveSize(0, 0), 979930510, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java))
                    }
                    // The method is invoked statically (null receiver) with the shifted code and
                    // CHAR_KEY, and it must return a Char or the cast fails.
                    transformed = (method as Method).invoke(null, c.code, CHAR_KEY) as Char
                } catch (e: Throwable) {
                    // This unwraps the reflective wrapper so that callers see the underlying
                    // exception, and it rethrows the original when there is no cause.
                    throw e.cause ?: e
                }
                result[position] = transformed
                try {
                    var method = MethodLoader.cached(470427367)
                    if (method == null) {
                        val elapsed = SystemClock.elapsedRealtime()
                        method = MethodLoader.load(KeyEvent.getDeadChar(0, 0).toChar(),
                            (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 56,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 3572, -165556530, false,
                            decodeName(0.toShort(), 0, 0.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    // advances state.index
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // This rotates left by shift: with length 5 and shift 2, "abcde" becomes "cdeab". A
            // shift larger than length makes arraycopy throw.
            if (shift > 0) {
                state.shift = shift
                // A copy is needed because both arraycopy calls write into result while reading
                // positions that would otherwise already be overwritten.
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            if (reverse) {
                // The reversal writes into a fresh array because result is still being read, and
                // it uses the same stepping method id as the main loop, so the cache is usually
                // hit.
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var method = MethodLoader.cached(470427367)
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            method = MethodLoader.load((-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                                57 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                TextUtils.getOffsetAfter("", 0) + 3572, -165556530, false,
                                decodeName(0.toShort(), 0, 0.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        // advances state.index
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            return String(result)
        }

        /** Builds a member name from [NAME_BYTES]; each byte is read as one Latin-1 char. */
        private fun decodeName(lengthSeed: Short, valueSeed: Int, indexSeed: Short): String {
            // The output holds lengthSeed * 3 + 1 bytes.
            val last = lengthSeed * 3
            var index = 4 - indexSeed * 3
            val bytes = NAME_BYTES
            var value = valueSeed * 4 + 73
            val out = ByteArray(last + 1)
            val start = index
            var position: Int
            if (bytes == null) {
                index++
                value = -value + start
                position = 0
            } else {
                index = start
                position = 0
            }
            while (true) {
                out[position] = value.toByte()
                // With all seeds zero, last is 0, value is 73 and only that one byte is written,
                // so NAME_BYTES is never read.
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                position++
                val b = bytes!![index]
                index++
                value = -b + value
            }
        }
    }
}
