/*
 * Adds path segments to a Ktor URLBuilder in a fixed order: a segment decoded at run time, then
 * every segment from pathSource, then the constructor's segment. invoke is the (URLBuilder,
 * URLBuilder) -> Unit entry point and forwards both builders to appendPath, which appends only to
 * the first. decryptString shifts, transforms, rotates and optionally reverses characters, and the
 * companion holds counters shared by all instances.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments
import java.lang.reflect.Method

/**
 * Implements the two-builder function type so an instance can be passed directly as a URL-building
 * lambda.
 */
internal class PathAppendAction(
    private val pathSource: RequestPaths.PathSegmentSource,
    private val segment: String,
) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(builder: URLBuilder, builder2: URLBuilder) {
        callCounter = (callParity + 49) % 128
        appendPath(builder, builder2)
        val check = callParity + 83
        callCounter = check % 128
        if (check % 2 != 0) {
            throw NullPointerException()
        }
    }

    fun appendPath(builder: URLBuilder, builder2: URLBuilder) {
        callCounter = (callParity + 31) % 128
        val maxVolume = AudioTrack.getMaxVolume()
        // AudioTrack.getMaxVolume() returns 1.0, so the sign term is 1 and rotation is 12.
        val rotation = 13 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
        // Any long-press timeout below 65536 ms shifts to 0, giving a length of 12.
        val length = (ViewConfiguration.getLongPressTimeout() shr 16) + 12
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // complexToFraction(0, 0, 0) yields 0, so the offset is 226.
        val offset = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 226
        builder.appendEncodedPathSegments(decryptString(rotation, "", length, true, offset).intern())
        // The spread operator passes the array as varargs, keeping the source's segment order.
        builder.appendEncodedPathSegments(*pathSource.segments())
        builder.appendEncodedPathSegments(segment)
        callCounter = (callParity + 33) % 128
    }

    companion object {
        private var nameTable: ByteArray? = byteArrayOf()
        private val nameSeed = 9
        private var decodeCounter = 0
        private var decodeParity = 1
        private var callCounter = 0
        private var callParity = 1
        private var charKey = 1068980550

        // Decodes an obfuscated string: shifts each char, transforms it reflectively, then rotates and optionally reverses.
        private fun decryptString(i: Int, str: String?, i2: Int, z: Boolean, b: Int): String {
            var parity = decodeParity
            decodeCounter = (parity + 35) % 128
            val chars: CharArray?
            if (str != null) {
                parity += 79
                decodeCounter = parity % 128
                if (parity % 2 != 0) {
                    str.toCharArray()
                    throw ArithmeticException("/ by zero")
                }
                chars = str.toCharArray()
                decodeParity = (decodeCounter + 23) % 128
            } else {
                chars = null
            }
            // ShiftDecoder holds the loop index, the current char code and the rotation amount
            // used by the later steps.
            val state = ShiftDecoder()
            var charArray = CharArray(i2)
            state.index = 0
            // i2, not the length of str, bounds the loop, so str must hold at least i2 chars. The
            // index advances only through the method invoked at id 470427367.
            while (state.index < i2) {
                // chars!! throws when str was null and i2 is above 0.
                state.current = chars!![state.index].code
                // Adds the offset b to the char code; with b = 226 from appendPath, a code of 10
                // becomes 236.
                charArray[state.index] = (b + state.current).toChar()
                val index = state.index
                val c = charArray[index]
                val key = charKey
                val charValue = try {
                    var method = MethodCache.lookup(-800889433)
                    if (method == null) {
                        val nameChar = TextUtils.getOffsetAfter("", 0).toChar()
                        val nameLength = 60 - TextUtils.lastIndexOf("", '0', 0, 0)
                        val uptime = SystemClock.uptimeMillis()
                        method = MethodCache.load(
                            nameChar,
                            nameLength,
                            1451 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                            979930510,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, c.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                charArray[index] = charValue
                try {
                    var method = MethodCache.lookup(470427367)
                    if (method == null) {
                        val nameChar = View.MeasureSpec.getSize(0).toChar()
                        val nameLength = TextUtils.lastIndexOf("", '0') + 58
                        val nameOffset = 3572 - View.combineMeasuredStates(0, 0)
                        val b0: Byte = -1
                        val b1 = (b0 + 1).toByte()
                        method = MethodCache.load(
                            nameChar,
                            nameLength,
                            nameOffset,
                            -165556530,
                            false,
                            decodeName(b0, b1, b1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by i, moving the first i chars to the end. For "abcde" with i = 2 the
            // result is "cdeab". i above i2 makes arraycopy throw. With appendPath's values, 12
            // and 12, the whole array is copied in place and the order is unchanged.
            if (i > 0) {
                state.rotation = i
                val cArr = CharArray(i2)
                System.arraycopy(charArray, 0, cArr, 0, i2)
                System.arraycopy(cArr, 0, charArray, i2 - state.rotation, state.rotation)
                System.arraycopy(cArr, state.rotation, charArray, 0, i2 - state.rotation)
            }
            // Reverses the array, so position k takes the char at i2 - k - 1; the index again
            // advances only through the reflective helper.
            if (z) {
                val cArr2 = CharArray(i2)
                state.index = 0
                while (state.index < i2) {
                    cArr2[state.index] = charArray[i2 - state.index - 1]
                    try {
                        var method = MethodCache.lookup(470427367)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val nameChar = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                            val maxVolume1 = AudioTrack.getMaxVolume()
                            val nameLength = 58 - (if (maxVolume1 > 0.0f) 1 else if (maxVolume1 == 0.0f) 0 else -1)
                            val nameOffset = 3572 - KeyEvent.normalizeMetaState(0)
                            val b0: Byte = -1
                            val b1 = (b0 + 1).toByte()
                            method = MethodCache.load(
                                nameChar,
                                nameLength,
                                nameOffset,
                                -165556530,
                                false,
                                decodeName(b0, b1, b1),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                charArray = cArr2
            }
            return String(charArray)
        }

        // Builds a short name from the byte table; each byte becomes one character.
        private fun decodeName(b: Byte, b1: Byte, b2: Byte): String {
            // The output length is 1 - 4 * b2; with b2 = 0, as passed from decryptString, it is 1.
            val size = 1 - b2 * 4
            val table = nameTable
            var value = b1 * 4 + 73
            var position = b + 4
            val bytes = ByteArray(size)
            var index = 0
            // When nameTable is null, the size is folded into the starting value.
            if (table == null) {
                value += size
            }
            while (true) {
                bytes[index] = value.toByte()
                position++
                if (++index == size) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += table!![position]
            }
        }
    }
}
