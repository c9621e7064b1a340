/*
 * Sends a capture request to a remote endpoint and wraps either the typed reply or any failure in
 * an Outcome, so callers never see an exception other than cancellation. submit fetches a token
 * keyed by the request id, puts it into a single header of a POST built through the RequestBuilder
 * chain, executes it for a CaptureResponse and maps the value or the API error into Success or
 * Failure. The request path, header name and fallback error code are built at runtime by the
 * companion's decode routine. decode reads shared mutable state (a name byte array, a character
 * table and its width) that the companion's first init block sets up, and it resolves its helper
 * methods by reflection through MethodCache.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.coroutines.cancellation.CancellationException

/**
 * Implements CaptureRepository over HTTP; its only instance state is the three injected
 * collaborators, so one instance can serve many submit calls.
 */
internal class RemoteCaptureRepository(
    private val builder: RequestBuilder,
    private val focusHandler: TokenService,
    private val sourceProvider: UrlProvider,
) : CaptureRepository {

    /**
     * Every failure path ends in Outcome.Failure carrying a CaptureError of code and message; only
     * CancellationException escapes.
     */
    override suspend fun submit(request: CaptureRequest): Outcome<CaptureResponse> {
        return try {
            val requestId: String = request.requestId()
            // The token is requested per call using the request's own id, so no token is cached
            // between submissions.
            val operationResponse = focusHandler.fetchToken(requestId)
            val token = TokenReader.read(operationResponse)
            // A POST against the provider's base URL whose path and single header name come from
            // decode; the header value is the token, and the request object is the body with
            // ContentType.JSON.
            val operationResp = builder.method(HttpMethod.POST)
                .baseUrl(sourceProvider.baseUrl())
                .path(decode("", Process.getGidForName("") + 13, (112 - ImageFormat.getBitsPerPixel(0)).toByte()).intern())
                .headers(mutableMapOf(
                        decode("", 4 - TextUtils.indexOf("", '0', 0, 0), (12 - (ViewConfiguration.getEdgeSlop() shr 16)).toByte()).intern() to token))
                .body(request, ContentType.JSON)
            val result = operationResp.execute(CaptureResponse::class.java)
            // A null value is the signal to read the error side of the same result instead.
            val resp = ApiResults.valueOrNull(result)
            if (resp != null) {
                Outcome.Success(resp as CaptureResponse)
            } else {
                // A missing status code becomes an empty code string rather than a null in the
                // CaptureError.
                val codeStr = ApiResults.errorOf(result).statusCode()?.toString() ?: ""
                val msg = ApiResults.errorOf(result).message.toString()
                Outcome.Failure(CaptureError(codeStr, msg))
            }
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so it must be caught and rethrown
            // before the general handler, or coroutine cancellation would be swallowed and turned
            // into a Failure.
            throw e
        } catch (e: Exception) {
            // An exception without a message yields an empty message; the code below is derived by
            // decode and does not depend on the exception.
            val msg = e.message ?: ""
            val length = PointF.length(0.0f, 0.0f)
            val code = decode("", 2 - TextUtils.indexOf("", '0', 0, 0),
                (30 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toByte()).intern()
            Outcome.Failure(CaptureError(code, msg))
        }
    }

    private companion object {
        /**
         * Byte source that methodName adds into its running value; a null value takes a different
         * starting offset there.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Character grid that decode rearranges pairs against; when it is null the per-call
         * conversion is skipped.
         */
        private var cipherTable: CharArray? = null
        /**
         * Its reflectively converted code becomes the grid width used in every row * width +
         * column index.
         */
        private var tableWidth = '\u0000'
        /**
         * decode updates this pair as it runs, and the parity of the derived counter picks the
         * branch for a pair of identical characters.
         */
        private var decodeCounter = 0
        private var decodeToggle = 1
        private var initCounter = 0
        private var initToggle = 1

        /**
         * Companion init blocks and property initializers run in textual order, so this block must
         * stay above the one that calls decode, which reads nameBytes and cipherTable.
         */
        init {
            initNameBytes()
            initTable()
        }

        @Deprecated("Deprecated")
        @JvmField
        val faceInference3: String

        @Deprecated("Deprecated")
        @JvmField
        val cameraTimeoutSession: String

        /**
         * Each length and key is built from the sign or shifted bits of a system value plus a
         * fixed offset, then passed to decode; the results are interned.
         */
        init {
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val firstLength = (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 4
            val elapsedCpuTime = Process.getElapsedCpuTime()
            val firstKey = ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 11).toByte()
            faceInference3 = decode("", firstLength, firstKey).intern()
            val secondLength = 12 - ExpandableListView.getPackedPositionType(0L)
            val secondKey = ((KeyEvent.getMaxKeyCode() shr 16) + 113).toByte()
            cameraTimeoutSession = decode("", secondLength, secondKey).intern()
            val counter = initCounter + 107
            initToggle = counter % 128
            if (counter % 2 == 0) {
                val ignored = 2 / 0
            }
        }

        /**
         * Resets the byte source to an empty array, so methodName can only emit single-byte names
         * without indexing into it.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 124
        }

        /**
         * Installs an empty grid and the width character, giving decode a non-null table to
         * convert.
         */
        private fun initTable() {
            cipherTable = charArrayOf()
            tableWidth = '\u107d'
        }

        /**
         * Builds the name of a method to be loaded from the given seed values.
         */
        private fun methodName(seed: Short, offset: Int, sizeFactor: Byte): String {
            // With sizeFactor 0 the size is 1, so the loop writes the first value and returns
            // before reading any byte; larger results need nameBytes entries.
            val size = 1 - sizeFactor * 4
            val bytes = nameBytes
            var index = 4 - offset * 3
            var value = seed * 57 + 65
            val out = ByteArray(size)
            var pos: Int
            // With no byte source, the start value and the read index are both shifted by the
            // output size.
            if (bytes == null) {
                value += size
                index++
                pos = 0
            } else {
                pos = 0
            }
            // Each output byte is the running sum so far: the seed-derived value plus every byte
            // read from nameBytes; ISO-8859-1 maps each byte to exactly one character.
            while (true) {
                val next = pos + 1
                out[pos] = value.toByte()
                if (next == size) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += bytes!![index]
                index++
                pos = next
            }
        }

        /**
         * Decodes an encoded string constant of the given length with the given key.
         */
        private fun decode(encoded: String, length: Int, key: Byte): String {
            // Works on a pair-by-pair basis over the first length characters, then XORs every
            // output character, so length must not exceed the input size.
            val input = encoded.toCharArray()
            val state = DecodeState()
            var table = cipherTable
            // The converted copy replaces the table only for this call; the shared cipherTable
            // itself is left as it is.
            if (table != null) {
                val size = table.size
                val converted = CharArray(size)
                for (i in 0 until size) {
                    decodeToggle = (decodeCounter + 103) % 128
                    val c = table[i]
                    converted[i] = try {
                        // MethodCache is checked by id first and loaded only on a miss; the same
                        // id serves both the table conversion and the width lookup below.
                        var method = MethodCache.get(-1364678661)
                        if (method == null) {
                            val b1: Byte = 1
                            val b2 = (b1 - 1).toByte()
                            method = MethodCache.load(
                                Color.alpha(0).toChar(),
                                35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                4965 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                1149456338, false, methodName(b1.toShort(), b2.toInt(), b2),
                                arrayOf<Class<*>>(Int::class.java))
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the target's exception in InvocationTargetException,
                        // so rethrowing the cause surfaces the original error.
                        throw e.cause ?: e
                    }
                }
                table = converted
            }
            // The width is a single character converted to its code, giving the number of columns
            // in the grid.
            val width: Int = try {
                var method = MethodCache.get(-1364678661)
                if (method == null) {
                    val b1: Byte = 1
                    val b2 = (b1 - 1).toByte()
                    method = MethodCache.load(
                        KeyEvent.getDeadChar(0, 0).toChar(),
                        34 - Process.getGidForName(""),
                        4965 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        1149456338, false, methodName(b1.toShort(), b2.toInt(), b2),
                        arrayOf<Class<*>>(Int::class.java))
                }
                ((method as Method).invoke(null, tableWidth.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val output = CharArray(length)
            val evenLength: Int
            // An odd length leaves one unpaired trailing character, decoded alone by subtracting
            // the key; with length 5, evenLength is 4 and output[4] = input[4] - key.
            if (length % 2 != 0) {
                evenLength = length - 1
                output[evenLength] = (input[evenLength].code - key).toChar()
            } else {
                evenLength = length
            }
            if (evenLength > 1) {
                state.position = 0
                while (state.position < evenLength) {
                    state.first = input[state.position]
                    state.second = input[state.position + 1]
                    // Identical characters are not looked up in the grid; in the even-counter
                    // branch each is shifted down by the key.
                    if (state.first == state.second) {
                        val counter = decodeToggle + 123
                        decodeCounter = counter % 128
                        if (counter % 2 != 0) {
                            output[state.position] = (state.first.code - key).toChar()
                            output[state.position % 1] = (state.second.code shr key.toInt()).toChar()
                        } else {
                            output[state.position] = (state.first.code - key).toChar()
                            output[state.position + 1] = (state.second.code - key).toChar()
                        }
                    } else {
                        // The reflected call's result is compared with state.secondColumn to
                        // choose between the same-column, same-row and rectangle cases below.
                        val column: Int = try {
                            var method = MethodCache.get(917655396)
                            if (method == null) {
                                val b1: Byte = 0
                                val b2 = b1
                                method = MethodCache.load(
                                    KeyEvent.getDeadChar(0, 0).toChar(),
                                    45 - View.getDefaultSize(0, 0),
                                    Color.argb(0, 0, 0, 0) + 5126,
                                    -593909939, false, methodName(b1.toShort(), b2.toInt(), b2),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, state, state, width, state, state, width, state, state,
                                width, state, state, width, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same column: the first index comes from another reflected call, while
                        // the second is computed directly from the second row and column.
                        if (column == state.secondColumn) {
                            val index: Int = try {
                                var method = MethodCache.get(-472137171)
                                if (method == null) {
                                    method = MethodCache.load(
                                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                                        60 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                        KeyEvent.keyCodeFromString("") + 1572,
                                        166734340, false, "",
                                        arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                                            Int::class.java, Any::class.java))
                                }
                                (method as Method).invoke(null, state, state, width, width, state, state, width, width,
                                    state, width, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width + state.secondColumn
                            output[state.position] = table!![index]
                            output[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: shift both columns back by one
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            // Adding width before subtracting one keeps the value non-negative, so
                            // column 0 wraps to the row end: with width 5, (0 + 5 - 1) % 5 = 4.
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            val firstIndex = state.firstRow * width + state.firstColumn
                            val secondIndex = state.secondRow * width + state.secondColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        } else {
                            // Different row and column: swap the columns
                            val firstIndex = state.firstRow * width + state.secondColumn
                            // Each character keeps its own row and takes the other's column; with
                            // width 5, first at row 1 column 2 and second at row 3 column 0 give
                            // indices 1*5+0 = 5 and 3*5+2 = 17.
                            val secondIndex = state.secondRow * width + state.firstColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        }
                    }
                    // Advances by a whole pair, so the loop never starts on the odd trailing
                    // character handled earlier.
                    state.position += 2
                }
            }
            // Runs over all length characters, including the odd tail, as the last step before
            // building the string.
            for (i in 0 until length) {
                output[i] = (output[i].code xor 0x359a).toChar()
            }
            return String(output)
        }
    }
}
