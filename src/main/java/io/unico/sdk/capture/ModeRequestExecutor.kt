/*
 * Sends API requests in one of three payload modes and maps each raw reply back into a typed
 * RequestResult. execute chooses the path, and a feature flag then decides where the key from
 * keyed encoding is kept: in a local value carried from send to decode, or in the lastKey field
 * between those two steps. On the transformed and keyed paths the request is sent first, a missing
 * response becomes a Failure carrying the sender's error, and only a present response is parsed or
 * decoded. Failure messages for unhandled mode combinations are built at runtime by a
 * character-grid routine in the companion object, which calls helper methods it resolves
 * reflectively through MethodCache.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlin.Pair
import java.lang.reflect.Method

/**
 * Takes the sender plus a matched pair of collaborators for each non-direct mode: transformer and
 * responseParser for TRANSFORMED, keyedEncoder and keyedDecoder for KEYED, which share the
 * PayloadKey that encoding returns.
 */
class ModeRequestExecutor(
    private val sender: RequestSender,
    private val transformer: BodyTransformer,
    private val keyedEncoder: BodyEncoder,
    private val responseParser: ResponseParser,
    private val keyedDecoder: ResponseDecoder
) : RequestExecutor {
    // Key of the last keyed request, read back when its response is mapped
    private var lastKey: PayloadKey? = null
    /**
     * The request kind is checked before the mode, so a TRANSFORM_ONLY request called with DIRECT
     * or KEYED still goes out as TRANSFORMED. DIRECT passes the request untouched to
     * sender.send<T>, with no RawResponse copy and no mapping step.
     */
    override suspend fun <T> execute(request: ApiRequest, mode: PayloadMode): RequestResult<T> {
        // Requests of this kind always use the transformed payload
        if (request.kind() == RequestKind.TRANSFORM_ONLY) {
            return executeWithMode(request, PayloadMode.TRANSFORMED)
        }
        return if (mode == PayloadMode.DIRECT) {
            sender.send<T>(request)
        } else {
            executeWithMode(request, mode)
        }
    }

    // The feature flag selects whether the payload key is kept per call or in lastKey
    private suspend fun <T> executeWithMode(request: ApiRequest, mode: PayloadMode): RequestResult<T> {
        // The flag is read on every call, so consecutive calls on one instance can take different
        // key-handling paths.
        return if (CaptureFeatures.isLocalKeyEnabled()) {
            executeWithLocalKey(request, mode)
        } else {
            executeWithStoredKey(request, mode)
        }
    }

    /**
     * The key travels in a local variable from sendWithKey to mapResponse, so another call on this
     * instance cannot replace it between the send and the decode.
     */
    private suspend fun <T> executeWithLocalKey(request: ApiRequest, mode: PayloadMode): RequestResult<T> {
        val (result, key) = sendWithKey(request, mode)
        val response = result.dataOrNull()
        // A null payload means the send produced no data, so mapping is skipped and errorOrDefault
        // supplies the error for the Failure.
        if (response == null) {
            val error = result.errorOrDefault()
            return RequestResult.Failure(error)
        }
        return mapResponse(mode, response, request, key)
    }

    /**
     * The decode reads lastKey, which holds the key stored by the most recent KEYED send on this
     * instance, not necessarily the key of this call.
     */
    private suspend fun <T> executeWithStoredKey(request: ApiRequest, mode: PayloadMode): RequestResult<T> {
        val result = sendStoringKey(request, mode)
        val response = result.dataOrNull()
        if (response == null) {
            val error = result.errorOrDefault()
            return RequestResult.Failure(error)
        }
        return mapResponseWithStoredKey(mode, response, request)
    }

    /**
     * Returns the raw send result paired with the key that decoding will need, which is null for
     * TRANSFORMED and DIRECT.
     */
    private suspend fun sendWithKey(request: ApiRequest, mode: PayloadMode): Pair<RequestResult<RawResponse>, PayloadKey?> {
        val outcome: Pair<RequestResult<RawResponse>, PayloadKey?> = when (mode) {
            PayloadMode.TRANSFORMED -> {
                // The copy targets RawResponse so the sender returns the body unparsed, and
                // mapResponse turns it into the caller's type afterwards.
                val transformedRequest = request.copyWith(RawResponse::class.java, transformer.transform(request.body()))
                val result: RequestResult<RawResponse> = sender.send(transformedRequest)
                Pair(result, null)
            }

            PayloadMode.KEYED -> {
                // encode returns the encoded body as first and the key as second, and only the
                // body goes into the outgoing request.
                val encoded = keyedEncoder.encode(request.body())
                val key = encoded.second
                val keyedRequest = request.copyWith(RawResponse::class.java, encoded.first)
                val result: RequestResult<RawResponse> = sender.send(keyedRequest)
                Pair(result, key)
            }

            // Sends nothing and yields a Failure whose message is built by decryptString from
            // arguments computed through platform calls.
            PayloadMode.DIRECT -> {
                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                val out = arrayOfNulls<Any>(1)
                decryptString("", java.lang.Long.signum(packedPosition) + 20, (115 - TextUtils.indexOf("", "")).toByte(), out)
                val message = (out[0] as String).intern()
                Pair(RequestResult.Failure(RequestError(message)), null)
            }
        }
        return outcome
    }

    /**
     * Same routing as sendWithKey, except the keyed branch writes its key to lastKey instead of
     * returning it.
     */
    private suspend fun sendStoringKey(request: ApiRequest, mode: PayloadMode): RequestResult<RawResponse> {
        return when (mode) {
            PayloadMode.TRANSFORMED -> {
                sender.send(request.copyWith(RawResponse::class.java, transformer.transform(request.body())))
            }

            PayloadMode.KEYED -> {
                val encoded = keyedEncoder.encode(request.body())
                // lastKey is assigned before the send, so it holds the new key even if the send
                // fails.
                lastKey = encoded.second
                sender.send(request.copyWith(RawResponse::class.java, encoded.first))
            }

            PayloadMode.DIRECT -> {
                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                val out = arrayOfNulls<Any>(1)
                decryptString("", java.lang.Long.signum(packedPosition) + 20, (View.MeasureSpec.getMode(0) + 115).toByte(), out)
                val message = (out[0] as String).intern()
                RequestResult.Failure(RequestError(message))
            }
        }
    }

    /**
     * Chooses the decoder that matches the mode used for sending, since a keyed body cannot be
     * read by the plain parser.
     */
    private fun <T> mapResponse(
        mode: PayloadMode,
        response: RawResponse,
        request: ApiRequest,
        key: PayloadKey?
    ): RequestResult<T> {
        val mapped: RequestResult<T> = when (mode) {
            PayloadMode.TRANSFORMED -> {
                // request.type() supplies the target type, so the parser produces the
                // RequestResult<T> that execute returns.
                responseParser.parse(response, request.type())
            }

            PayloadMode.KEYED -> {
                // A keyed reply cannot be decoded without its key, so a null key turns into a
                // Failure rather than a decode attempt.
                if (key == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val out = arrayOfNulls<Any>(1)
                    decryptString(
                        "",
                        TextUtils.indexOf("", '0', 0) + 11,
                        ((if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1) + 45).toByte(),
                        out
                    )
                    val message = (out[0] as String).intern()
                    RequestResult.Failure(RequestError(message))
                } else {
                    // Uses the key produced by the same encode call that built this request's
                    // body.
                    keyedDecoder.decode(response, request.type(), key)
                }
            }

            // Mapping never runs for DIRECT on this path, so this branch only builds an error
            // message.
            PayloadMode.DIRECT -> {
                val out = arrayOfNulls<Any>(1)
                decryptString("", (KeyEvent.getMaxKeyCode() shr 16) + 20, (-16777101 - Color.rgb(0, 0, 0)).toByte(), out)
                val message = (out[0] as String).intern()
                RequestResult.Failure(RequestError(message))
            }
        }
        return mapped
    }

    private fun <T> mapResponseWithStoredKey(
        mode: PayloadMode,
        response: RawResponse,
        request: ApiRequest
    ): RequestResult<T> {
        val mapped: RequestResult<T> = when (mode) {
            PayloadMode.TRANSFORMED -> {
                responseParser.parse(response, request.type())
            }

            PayloadMode.KEYED -> {
                // Copies the mutable property once so that the null check and the decode see the
                // same value, and so Kotlin can smart-cast it.
                val key = lastKey
                if (key == null) {
                    val out = arrayOfNulls<Any>(1)
                    decryptString("", Color.rgb(0, 0, 0) + 16777226, ((ViewConfiguration.getEdgeSlop() shr 16) + 46).toByte(), out)
                    val message = (out[0] as String).intern()
                    RequestResult.Failure(RequestError(message))
                } else {
                    keyedDecoder.decode(response, request.type(), key)
                }
            }

            PayloadMode.DIRECT -> {
                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                val out = arrayOfNulls<Any>(1)
                decryptString("", 21 - java.lang.Long.signum(elapsedRealtimeNanos), (115 - KeyEvent.normalizeMetaState(0)).toByte(), out)
                val message = (out[0] as String).intern()
                RequestResult.Failure(RequestError(message))
            }
        }
        return mapped
    }

    /**
     * Shared decoding state for every instance, filled in init before any message is decoded.
     */
    companion object {
        /**
         * Bytes that methodName adds up to form reflective method names.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Character grid that decryptString indexes row by row, encodedGridWidth characters per
         * row.
         */
        private var cipherTable: CharArray? = null
        private var encodedGridWidth = '\u0000'

        /**
         * Decoded once, when the class loads, during companion initialisation.
         */
        @Deprecated("")
        @JvmField
        var directModeMessage: String

        @Deprecated("")
        @JvmField
        var missingKeyMessage: String

        /**
         * initNameBytes and initCipherTable must run first, because decryptString reads
         * cipherTable and encodedGridWidth, and methodName reads nameBytes.
         */
        init {
            initNameBytes()
            initCipherTable()
            val out = arrayOfNulls<Any>(1)
            decryptString("", 20 - TextUtils.getCapsMode("", 0, 0), ((ViewConfiguration.getScrollBarSize() shr 8) + 115).toByte(), out)
            directModeMessage = (out[0] as String).intern()
            val maxVolume = AudioTrack.getMaxVolume()
            val out1 = arrayOfNulls<Any>(1)
            decryptString(
                "",
                11 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1),
                (TextUtils.lastIndexOf("", '0', 0, 0) + 47).toByte(),
                out1
            )
            missingKeyMessage = (out1[0] as String).intern()
        }

        // Decodes an obfuscated string literal and stores the result in out[0]
        private fun decryptString(s: String?, length: Int, shift: Byte, out: Array<Any?>) {
            // Decodes pairs of characters against a grid. The table is first remapped character by
            // character, and the grid width comes from encodedGridWidth. Each pair is then either
            // shifted or looked up by row and column, and finally every character is XORed with
            // 0x359a.
            val objectType = Any::class.java
            val intType = Int::class.java
            val source = s?.toCharArray()
            val state = CipherState()
            var table = cipherTable
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                var i = 0
                while (i < size) {
                    val c = table[i]
                    mapped[i] = try {
                        // The cached method is looked up by numeric id first, and resolve is
                        // called only when find returns null.
                        var method = MethodCache.find(-1364678661)
                        if (method == null) {
                            method = MethodCache.resolve(
                                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                                TextUtils.indexOf("", '0') + 36,
                                4965 - ExpandableListView.getPackedPositionGroup(0L),
                                1149456338,
                                false,
                                methodName(0, 0, 0),
                                arrayOf<Class<*>>(intType)
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps exceptions thrown by the target, so the cause is
                        // rethrown to show callers the original exception.
                        throw e.cause ?: e
                    }
                    i++
                }
                table = mapped
            }
            // The same cached method that remaps the table also turns encodedGridWidth into the
            // grid width used for every row and column calculation below.
            val width: Char = try {
                var method = MethodCache.find(-1364678661)
                if (method == null) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    method = MethodCache.resolve(
                        (48 - AndroidCharacter.getMirror('0').code).toChar(),
                        java.lang.Long.signum(elapsedRealtime) + 34,
                        Color.green(0) + 4965,
                        1149456338,
                        false,
                        methodName(0, 0, 0),
                        arrayOf<Class<*>>(intType)
                    )
                }
                (method as Method).invoke(null, encodedGridWidth.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val pairedLength: Int
            if (length % 2 != 0) {
                pairedLength = length - 1
                // An odd length leaves one character with no partner, so it is only shifted. For
                // length 21, pairedLength is 20 and result[20] = source[20] - shift.
                result[pairedLength] = (source!![pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    state.first = source!![state.index]
                    state.second = source[state.index + 1]
                    if (state.first == state.second) {
                        // Two identical characters cannot be placed as a pair on the grid, so both
                        // are only shifted.
                        result[state.index] = (state.first.code - shift).toChar()
                        result[state.index + 1] = (state.second.code - shift).toChar()
                    } else {
                        // The helper receives state and the width, and its result is compared with
                        // state.secondColumn. The firstRow, firstColumn, secondRow and
                        // secondColumn fields read below are ones the helpers leave in state.
                        val located: Int = try {
                            var method = MethodCache.find(917655396)
                            if (method == null) {
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                method = MethodCache.resolve(
                                    Color.green(0).toChar(),
                                    45 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    5126 - java.lang.Long.signum(packedPosition),
                                    -593909939,
                                    false,
                                    methodName(0, 0, 1),
                                    arrayOf<Class<*>>(
                                        objectType, objectType, intType, objectType, objectType, intType, objectType,
                                        objectType, intType, objectType, objectType, intType, objectType
                                    )
                                )
                            }
                            (method as Method).invoke(
                                null, state, state, width.code, state, state, width.code, state,
                                state, width.code, state, state, width.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the located value equals secondColumn, a second helper gives the
                        // first output index, and the second output comes from the partner's own
                        // cell.
                        if (located == state.secondColumn) {
                            val firstIndex: Int = try {
                                var method = MethodCache.find(-472137171)
                                if (method == null) {
                                    method = MethodCache.resolve(
                                        (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                                        TextUtils.indexOf("", '0', 0, 0) + 61,
                                        (ViewConfiguration.getEdgeSlop() shr 16) + 1572,
                                        166734340,
                                        false,
                                        "",
                                        arrayOf<Class<*>>(
                                            objectType, objectType, intType, intType, objectType, objectType,
                                            intType, intType, objectType, intType, objectType
                                        )
                                    )
                                }
                                (method as Method).invoke(
                                    null, state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Adding width - 1 before the modulo moves each column one step left
                            // and keeps it non-negative. With width 5, column 0 becomes (0 + 4) %
                            // 5 = 4, the last column.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            // Rows differ, so each character takes the other one's column. With
                            // width 5, rows 1 and 3 and columns 2 and 0 give indices 1*5+0 = 5 and
                            // 3*5+2 = 17.
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            for (i in 0 until length) {
                // The XOR runs after the grid step and covers every position, including the
                // shifted odd tail.
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            // The decoded string goes back through out[0], and each caller casts it and interns
            // it.
            out[0] = String(result)
        }

        private fun initCipherTable() {
            // Sets the grid and its encoded width, which decryptString remaps before use.
            cipherTable = charArrayOf()
            encodedGridWidth = '\u107e'
        }

        // Builds a reflective method name from nameBytes
        private fun methodName(b: Byte, s: Short, b1: Byte): String {
            // The output holds 1 - 2*s bytes. The first byte comes from b1, and each later byte
            // adds the next nameBytes entry to the running value, starting after index 3 - 2*b.
            val doubled = s * 2
            var value = 122 - b1 * 57
            var position = 3 - b * 2
            val source = nameBytes
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            // With s at 0, last is 0, so the loop writes one byte and returns without reading
            // nameBytes.
            if (source == null) {
                value = last + value
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                out[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has as many
                    // characters as the array has bytes.
                    return String(out, Charsets.ISO_8859_1)
                }
                value += source!![position]
                index = next
            }
        }

        private fun initNameBytes() {
            // Must run before any methodName call that reads nameBytes, which the init order
            // guarantees.
            nameBytes = byteArrayOf()
            nameSeed = 187
        }
    }
}
