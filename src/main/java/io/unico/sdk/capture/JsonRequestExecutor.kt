/*
 * Turns an ApiRequest into a typed ApiResult: the endpoint's payload is wrapped in a
 * RequestPayload, sent through the RequestSender given at construction, and the response body is
 * parsed by Gson into the caller's Type. Any Exception on that path becomes a Failure whose
 * message comes from the companion's character transform. The companion's init sets the table, key
 * and counters before it builds the stored message, because decodeString and unpackString read
 * that shared state. Helper methods for the transform are looked up in MethodCache by a numeric
 * id, resolved only when the cache has none, and invoked reflectively.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import java.lang.reflect.Method
import java.lang.reflect.Type

class JsonRequestExecutor {
    /**
     * Fixed for the executor's lifetime; every fetch sends through this one sender.
     */
    private val source: RequestSender

    constructor(source: RequestSender) {
        this.source = source
    }

    /**
     * Returns Success with the parsed object, or Failure if getEndpoint, getPayload, send or
     * fromJson throws an Exception; the Type argument is what Gson uses to build T.
     */
    fun <T> fetch(request: ApiRequest, type: Type): ApiResult<T> {
        val n = 2 % 2
        val result: ApiResult<T>
        try {
            val payload = request.getEndpoint().getPayload()
            val body = source.send(RequestPayload(payload))
            val obj = Gson().fromJson<T>(body, type)
            result = ApiResult.Success(obj)
        } catch (e: Exception) {
            // The transform's arguments come from platform values. compareTo yields -1, 0 or 1, so
            // shift is 10 to 12. Color.rgb(0, 0, 0) is opaque black, -16777216, so length is
            // -16777195 + 16777216 = 21.
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val shift = zoomControlsTimeout.compareTo(0L) + 11
            val length = -16777195 - Color.rgb(0, 0, 0)
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val keyOffset = packedPositionForGroup.compareTo(0L) + 114
            val output = arrayOfNulls<Any>(1)
            decodeString(shift, "", length, false, keyOffset, output)
            // decodeString leaves its String in output[0], and intern returns the canonical
            // instance of it.
            val msg = (output[0] as String).intern()
            return ApiResult.Failure(ApiError(msg))
        }
        val n3 = flagD + 81
        // The modulo keeps flagC within 0..127, as with the other counters in the companion.
        flagC = n3 % 128
        val n5 = n3 % 2
        return result
    }

    companion object {
        /**
         * Set to an empty array by initTables and read only by unpackString.
         */
        private var decodeTable: ByteArray? = null
        private var decodeKey: Int = 0
        private var seedKey: Int = 0

        private var stateIndex: Int = 0
        private var stateSeed: Int = 0

        private var flagA: Int = 0

        private var flagB: Int = 0

        private var flagC: Int = 0
        private var flagD: Int = 0

        /**
         * lateinit, and assigned once in the companion's init from the transform's output.
         */
        @Deprecated("")
        lateinit var message: String

        /**
         * Order matters: the table and seedKey must be set before decodeString runs, because every
         * character passes through a helper that receives seedKey.
         */
        init {
            initTables()
            stateIndex = 0
            stateSeed = 1
            flagA = 0
            flagB = 1
            flagC = 0
            flagD = 1
            initSeedKey()
            val shift = 12 - TextUtils.getOffsetBefore("", 0)
            val length = (ViewConfiguration.getFadingEdgeLength() shr 16) + 21
            val keyOffset = 114 - ExpandableListView.getPackedPositionType(0L)
            val output = arrayOfNulls<Any>(1)
            decodeString(shift, "", length, false, keyOffset, output)
            message = (output[0] as String).intern()
            val n8 = flagB + 103
            flagA = n8 % 128
            val n10 = n8 % 2
        }

        // Decodes an obfuscated string and stores the result in output[0].
        private fun decodeString(
            shift: Int,
            input: String,
            length: Int,
            reverseOperations: Boolean,
            keyOffset: Int,
            output: Array<Any?>
        ) {
            val n3 = 2 % 2
            val inputCharacters = input.toCharArray()
            // DecodeState carries index, current and shift, and is passed to the second helper as
            // both arguments. The loop body never changes notes.index itself, so the loop advances
            // only through that helper.
            val notes = DecodeState()
            var decodedChars = CharArray(length)
            notes.index = 0
            while (notes.index < length) {
                val n6 = stateSeed + 25
                stateIndex = n6 % 128
                val n7 = n6 % 2
                notes.current = inputCharacters[notes.index]
                // Each input character is first offset by keyOffset, then replaced by the first
                // helper's result for that value and seedKey.
                decodedChars[notes.index] = (keyOffset + notes.current.code).toChar()
                val index = notes.index
                val current = decodedChars[index]
                val seed = seedKey
                val charValue: Char
                try {
                    // The helper methods are resolved reflectively on first use and cached.
                    var method = MethodCache.get(-800889433)
                    if (method == null) {
                        method = MethodCache.resolve(
                            ExpandableListView.getPackedPositionType(0L).toChar(),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 61,
                            Gravity.getAbsoluteGravity(0, 0) + 1450, 979930510, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    charValue = (method as Method).invoke(null, current.code, seed) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the helper's exception; rethrowing the cause lets callers
                    // see the original one.
                    throw e.cause ?: e
                }
                decodedChars[index] = charValue
                try {
                    var method = MethodCache.get(470427367)
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        method = MethodCache.resolve(
                            View.MeasureSpec.getSize(0).toChar(),
                            57 - KeyEvent.getDeadChar(0, 0),
                            3572 - packedPositionForGroup.compareTo(0L), -165556530, false,
                            unpackString(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, notes, notes)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Rotates the result left by shift. For example, length 5, shift 2 turns "abcde" into
            // "cdeab": positions 3..4 get "ab" and positions 0..2 get "cde". shift must not exceed
            // length, or System.arraycopy throws IndexOutOfBoundsException.
            if (shift > 0) {
                notes.shift = shift

                // A copy is needed because both arraycopy calls write into decodedChars while
                // reading the original order.
                val buffer2 = CharArray(length)
                System.arraycopy(decodedChars, 0, buffer2, 0, length)

                System.arraycopy(buffer2, 0, decodedChars, length - notes.shift, notes.shift)
                System.arraycopy(buffer2, notes.shift, decodedChars, 0, length - notes.shift)
            }

            // The branch taken for each position depends on the parity of stateIndex + 13, which
            // is recomputed on every pass.
            if (reverseOperations) {
                val n8 = stateSeed + 101
                stateIndex = n8 % 128
                val n10 = n8 % 2
                val temp = CharArray(length)
                notes.index = 0
                while (notes.index < length) {
                    val n11 = stateIndex + 13
                    stateSeed = n11 % 128
                    if (n11 % 2 == 0) {
                        val index = notes.index
                        val n12 = length % notes.index
                        temp[index] = decodedChars[0]
                        try {
                            var method = MethodCache.get(470427367)
                            if (method == null) {
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                method = MethodCache.resolve(
                                    TextUtils.getTrimmedLength("").toChar(),
                                    Color.argb(0, 0, 0, 0) + 57,
                                    3573 - elapsedRealtimeNanos.compareTo(0L), -165556530, false,
                                    unpackString(0, 0, 0),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, notes, notes)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Mirrors the string: position i takes the character at length - i - 1, so
                        // with length 4, index 1 takes index 2.
                        temp[notes.index] = decodedChars[length - notes.index - 1]
                        try {
                            var method = MethodCache.get(470427367)
                            if (method == null) {
                                method = MethodCache.resolve(
                                    Color.argb(0, 0, 0, 0).toChar(),
                                    TextUtils.indexOf("", "", 0) + 57,
                                    3572 - View.MeasureSpec.getMode(0), -165556530, false,
                                    unpackString(0, 0, 0),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, notes, notes)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                // The mirrored buffer replaces the working array before it is turned into the
                // output String.
                decodedChars = temp
            }
            output[0] = String(decodedChars)
        }

        private fun initSeedKey() {
            // Read by decodeString on every character, so it must be set before the first call, as
            // init does.
            seedKey = 1068980532
        }

        /**
         * Produces arrayLength * 2 + 1 bytes. The first byte is the starting key 73 - fillIndex *
         * 3, and each later byte is the previous one minus the next table byte. With arrayLength
         * 0, as at every call here, the loop stores the key once and returns before it reads the
         * table, so the result has one character.
         */
        private fun unpackString(arrayLength: Short, fillIndex: Byte, startOffset: Byte): String {
            var index = startOffset * 3 + 4
            val length = arrayLength * 2
            val data = decodeTable
            var key = 73 - fillIndex * 3
            val result = ByteArray(length + 1)
            var i = 0
            // With no table, the key and index are adjusted. Any arrayLength above 0 then reaches
            // data!! and throws NullPointerException.
            if (data == null) {
                key = index + -key
                index++
            }
            while (true) {
                result[i] = key.toByte()
                if (i == length) {
                    // Each byte maps to the char with the same low 8 bits.
                    return String(result, Charsets.ISO_8859_1)
                }
                i++
                key += -data!![index]
                index++
            }
        }

        private fun initTables() {
            // The table is empty, so unpackString can only succeed when it needs no table bytes.
            decodeTable = byteArrayOf()
            decodeKey = 123
        }
    }
}
