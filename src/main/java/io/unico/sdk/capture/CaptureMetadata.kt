/*
 * Exposes a holder and a path as a two-entry map, a text form and value equality. The map keys and
 * the text fragments are built at run time by decode, which turns a slice of keyChars into a
 * string by calling three helper methods obtained through DynamicMethods and cached by integer id.
 * equals and hashCode look only at holder and path. Each of these members also updates counters in
 * the companion, and in toString their parity decides whether the text is returned or a
 * NullPointerException is thrown.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class CaptureMetadata(
    private val holder: MetadataHolder?,
    private val path: MetadataPath?
) {
    private companion object {
        /**
         * Per-step byte increments read by decodeName; when the table is null, decodeName instead
         * adds count * 3 to its starting value.
         */
        val keyBytes: ByteArray? = byteArrayOf()
        val keySeed: Int = 43

        /**
         * decodeRound and decodeTurn feed each other modulo 128: each decode call sets decodeRound
         * from decodeTurn + 119, and each character sets decodeTurn from decodeRound + 43, whose
         * parity picks the branch for that character.
         */
        var decodeRound: Int = 0

        var decodeTurn: Int = 1

        /**
         * callIndex and startIndex are shared by all instances; equals, hashCode and toString
         * write callIndex from startIndex, and description writes startIndex from callIndex.
         */
        var callIndex: Int = 0

        var startIndex: Int = 1

        /**
         * Source characters for decode, read starting at the caller's offset.
         */
        var keyChars: CharArray = charArrayOf()
        /**
         * Passed unchanged as the seed argument to the mixing helper for every character.
         */
        var keyLong: Long = 3137201305497953840L

        // Rebuilds a string from keyChars, one character per round trip through reflectively loaded helpers.
        fun decode(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            val unusedParity = 2 % 2
            // The loops below never increment cursor.index themselves; they end only because the
            // helper invoked with the cursor advances it, so that helper must move the index
            // forward on each call.
            val cursor = DecodeCursor()
            // One mixed long per output character, filled by the first pass and narrowed to
            // characters by the second.
            val values = LongArray(length)
            cursor.index = 0
            val round = decodeTurn + 119
            decodeRound = round % 128
            if (round % 2 != 0) {
                val unusedQuotient = 3 / 3
            }
            while (cursor.index < length) {
                val turn = decodeRound + 43
                decodeTurn = turn % 128
                // An even turn reads keyChars[offset shr index] and an odd turn reads
                // keyChars[offset + index]; with offset 4 and index 1 these are positions 2 and 5,
                // and at index 0 both read position offset.
                if (turn % 2 == 0) {
                    val index = cursor.index
                    val encoded = keyChars[offset shr index]
                    val charValue = try {
                        val args = arrayOf<Any?>(encoded.code)
                        // The first helper turns the character code into a long; on a cache miss
                        // it is loaded through DynamicMethods.load with a character and two
                        // integers computed from the platform calls just above, an id and an Int
                        // parameter list.
                        var method = DynamicMethods.cached(-1810219144)
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            method = DynamicMethods.load(
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar(),
                                packedPositionForChild.compareTo(0L) + 50,
                                6171 - packedPositionForGroup.compareTo(0L),
                                2117195601,
                                false,
                                "",
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Method.invoke wraps a helper's exception in InvocationTargetException,
                        // so rethrowing the cause surfaces the helper's own exception, falling
                        // back to the caught throwable when it has no cause.
                        throw e.cause ?: e
                    }
                    val position = index.toLong()
                    val seed = keyLong
                    val mixed = try {
                        // The second helper mixes the character value with its position, keyLong
                        // and the key character's code, and its result is stored at that position.
                        val args = arrayOf<Any?>(charValue, position, seed, key.code)
                        var method = DynamicMethods.cached(-695301508)
                        if (method == null) {
                            val keyArg = (-16765066 - Color.rgb(0, 0, 0)).toChar()
                            val startArg = TextUtils.indexOf("", "", 0) + 57
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val sizeArg = currentThreadTimeMillis.compareTo(-1L) + 4190
                            val base: Byte = 0
                            val shifted = (base + 1).toByte()
                            method = DynamicMethods.load(
                                keyArg, startArg, sizeArg, 1017471573, false,
                                decodeName(base.toInt(), shifted, (shifted - 1).toByte().toShort()),
                                arrayOf<Class<*>>(
                                    Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!,
                                    Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[index] = mixed
                    try {
                        // The third helper receives the cursor as both arguments and is what moves
                        // the loop to the next index.
                        val args = arrayOf<Any?>(cursor, cursor)
                        var method = DynamicMethods.cached(-1205485504)
                        if (method == null) {
                            val keyArg = (Process.myPid() shr 22).toChar()
                            val startArg = 42 - KeyEvent.keyCodeFromString("")
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val sizeArg = 5043 - zoomControlsTimeout.compareTo(0L)
                            val base: Byte = 0
                            val same = base
                            method = DynamicMethods.load(
                                keyArg, startArg, sizeArg, 1376659561, false,
                                decodeName(base.toInt(), same, same.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // The same three steps as the even branch, differing only in reading keyChars
                    // by addition instead of shift.
                    val index = cursor.index
                    val encoded = keyChars[offset + index]
                    val charValue = try {
                        val args = arrayOf<Any?>(encoded.code)
                        var method = DynamicMethods.cached(-1810219144)
                        if (method == null) {
                            val keyArg = Color.red(0).toChar()
                            val startArg = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 49
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            method = DynamicMethods.load(
                                keyArg, startArg,
                                6172 - elapsedRealtime.compareTo(0L), 2117195601,
                                false, "", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val position = index.toLong()
                    val seed = keyLong
                    val mixed = try {
                        val args = arrayOf<Any?>(charValue, position, seed, key.code)
                        var method = DynamicMethods.cached(-695301508)
                        if (method == null) {
                            val keyArg = (12150 - View.resolveSizeAndState(0, 0, 0)).toChar()
                            val startArg = 57 - TextUtils.indexOf("", "", 0)
                            val sizeArg = 4190 - MotionEvent.axisFromString("")
                            val base: Byte = 0
                            val shifted = (base + 1).toByte()
                            method = DynamicMethods.load(
                                keyArg, startArg, sizeArg, 1017471573, false,
                                decodeName(base.toInt(), shifted, (shifted - 1).toByte().toShort()),
                                arrayOf<Class<*>>(
                                    Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!,
                                    Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[index] = mixed
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        var method = DynamicMethods.cached(-1205485504)
                        if (method == null) {
                            val keyArg = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                            val startArg = TextUtils.indexOf("", '0') + 43
                            val sizeArg = TextUtils.getTrimmedLength("") + 5042
                            val base: Byte = 0
                            val same = base
                            method = DynamicMethods.load(
                                keyArg, startArg, sizeArg, 1376659561, false,
                                decodeName(base.toInt(), same, same.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Second pass: each long is narrowed to Int and then to Char, which keeps only its low
            // 16 bits, so 65601 becomes the character with code 65.
            val chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    // The advancing helper drives this loop too, so the same rule on moving the
                    // index applies here.
                    var method = DynamicMethods.cached(-1205485504)
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val keyArg = (1 - currentThreadTimeMillis.compareTo(-1L)).toChar()
                        val startArg = (ViewConfiguration.getPressedStateDuration() shr 16) + 42
                        val sizeArg = TextUtils.lastIndexOf("", '0', 0, 0) + 5043
                        val base: Byte = 0
                        val same = base
                        method = DynamicMethods.load(
                            keyArg, startArg, sizeArg, 1376659561, false,
                            decodeName(base.toInt(), same, same.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The string goes back through out[0] rather than a return value, and callers cast it
            // to String.
            out[0] = String(chars)
        }

        // Builds a short single-byte name from keyBytes.
        fun decodeName(count: Int, shift: Byte, start: Short): String {
            // The result holds count * 3 + 1 bytes; every call here passes count 0, so the loop
            // writes one byte equal to 116 minus shift and returns before keyBytes is read.
            val last = count * 3
            var value = 116 - shift
            val bytes = keyBytes
            // position is incremented before each read, so the first byte taken from keyBytes is
            // at 4 - start * 4.
            var position = 3 - start * 4
            val result = ByteArray(last + 1)
            var index: Int
            if (bytes == null) {
                index = 0
                value += last
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                position++
                if (index == last) {
                    // ISO_8859_1 maps each byte to the character with the same code, from 0 to
                    // 255, so no byte is lost or merged.
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                value += bytes!![position]
            }
        }
    }

    val description: Map<String, Any?>
        get() {
            val unusedParity = 2 % 2
            // Each key is produced by decode from an offset, a key character and a length computed
            // from platform calls, then interned so equal keys share one String instance.
            val holderKeyOffset = TextUtils.getOffsetAfter("", 0)
            val holderKeyChar = (39248 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
            val holderKeyLength = 4 - (ViewConfiguration.getLongPressTimeout() shr 16)
            val holderKeyOut = arrayOfNulls<Any>(1)
            decode(holderKeyOffset, holderKeyChar, holderKeyLength, holderKeyOut)
            val holderKey = (holderKeyOut[0] as String).intern()
            // A null holder gives a null value under its key rather than omitting the entry.
            val holderValue = holder?.content()
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val pathKeyOffset = zoomControlsTimeout.compareTo(0L) + 3
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val pathKeyChar = (elapsedRealtime.compareTo(0L) + 63322).toChar()
            val pathKeyLength = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 6
            val pathKeyOut = arrayOfNulls<Any>(1)
            decode(pathKeyOffset, pathKeyChar, pathKeyLength, pathKeyOut)
            val pathKey = (pathKeyOut[0] as String).intern()
            var pathValue: Any? = null
            // The path value is path.asMap() when a path exists and null otherwise; in both
            // branches startIndex is reset from callIndex, with offsets 19 and 93 respectively.
            if (path != null) {
                val step = callIndex + 19
                startIndex = step % 128
                val stepParity = step % 2
                pathValue = path.asMap()
            } else {
                val step = callIndex + 93
                startIndex = step % 128
                val stepParity = step % 2
            }
            // Both entries are always present; if the two decoded keys were equal, mapOf would
            // keep only the later pair.
            return mapOf(
                holderKey to holderValue,
                pathKey to pathValue
            )
        }

    override public fun equals(obj: Any?): Boolean {
        val unusedParity = 2 % 2
        // Writes callIndex from startIndex; the comparison result doesn't depend on it.
        val step = startIndex + 109
        callIndex = step % 128
        val stepParity = step % 2
        if (this === obj) return true
        if (obj !is CaptureMetadata) return false
        // holder and path are compared with ==, which calls their equals and treats two nulls as
        // equal.
        if (holder != obj.holder) {
            val next = startIndex + 23
            callIndex = next % 128
            val nextParity = next % 2
            return false
        }
        if (path != obj.path) return false
        return true
    }

    override public fun hashCode(): Int {
        val unusedParity = 2 % 2
        val step = startIndex + 29
        callIndex = step % 128
        val stepParity = step % 2
        var pathHash = 0
        // The hash is holder hash * 31 plus path hash, with null counting as 0; holder hash 2 and
        // path hash 5 give 67. Equal instances therefore hash alike.
        val result = (holder?.hashCode() ?: 0) * 31
        if (path == null) {
            val next = startIndex + 93
            callIndex = next % 128
            val nextParity = next % 2
        } else {
            pathHash = path.hashCode()
        }
        return result + pathHash
    }

    override public fun toString(): String {
        val unusedParity = 2 % 2
        // The prefix and the separator below come from decode in the same way as the keys in
        // description.
        val prefixOffset = 10 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
        val prefixChar = Color.red(0).toChar()
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val prefixLength = 16 - zoomControlsTimeout.compareTo(0L)
        val prefixOut = arrayOfNulls<Any>(1)
        decode(prefixOffset, prefixChar, prefixLength, prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        // A null holder or path appears as "null" in the text rather than failing.
        val holderText = holder.toString()
        val separatorOffset = TextUtils.indexOf("", '0', 0) + 26
        val separatorChar = (27320 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
        val separatorLength = TextUtils.getCapsMode("", 0, 0) + 9
        val separatorOut = arrayOfNulls<Any>(1)
        decode(separatorOffset, separatorChar, separatorLength, separatorOut)
        // The text is the prefix, the holder, the separator, the path and a closing parenthesis,
        // in that order.
        val text = prefix + holderText + (separatorOut[0] as String).intern() + path + ")"
        val step = startIndex + 89
        callIndex = step % 128
        // An odd startIndex + 89 throws instead of returning; startIndex 1 gives 90 and returns,
        // while startIndex 0 gives 89 and throws. startIndex changes only in description, so
        // whether toString succeeds depends on earlier calls on any instance.
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }
}
