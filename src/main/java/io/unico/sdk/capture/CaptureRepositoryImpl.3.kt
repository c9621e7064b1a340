/*
 * Sends a capture operation to the backend as an authenticated POST request and builds the request
 * body for it. sendCapture fetches a token and gets the request path and header name from the
 * companion's decode routine. It then attaches the body from createRequestBody and runs the
 * request into a CaptureResponse. The companion's init block fills the name table and decode key
 * before any decode call, then sets LEGACY_KEY and LEGACY_LABEL the same way. decode looks up
 * helper methods through ReflectionCache by integer id and resolves them when the lookup returns
 * null.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Keeps only the four injected providers as instance state; all per-request data arrives as
 * arguments, while the decode tables and counters live in the shared companion.
 */
class CaptureRepositoryImpl(
    private val tokenRepository: TokenRepository,
    private val requestBuilder: RequestBuilder,
    private val environment: EnvironmentProvider,
    private val headers: HeadersProvider
) : CaptureRepository {

    /**
     * Nothing here catches exceptions, so any exception from the token fetch, decode or the
     * reflective helpers reaches the caller instead of becoming an ApiResult.
     */
    override suspend fun sendCapture(
        tokenKey: String,
        operation: CaptureOperation,
        subOperations: List<String>,
        clientId: String,
        userKey: String
    ): ApiResult<CaptureResponse> {
        // The fetched token is turned into its header form first; it becomes the value of the
        // single header added below.
        val token = TokenResults.headerValue(tokenRepository.fetchToken(tokenKey))
        val baseRequest = requestBuilder.method(HttpMethod.POST).baseUrl(environment.baseUrl())
        val pathOut = arrayOfNulls<Any>(1)
        // The second argument is the decoded string's length: myTid shr 22 is 0 for any thread id
        // below 4194304, giving 7 characters.
        decode(intArrayOf(), (Process.myTid() shr 22) + 7, pathOut)
        val pathRequest = baseRequest.path((pathOut[0] as String).intern())
        val headerOut = arrayOfNulls<Any>(1)
        // Color.alpha(0) is 0, so the header name is 5 characters long; intern keeps one shared
        // instance of each decoded string.
        decode(intArrayOf(), Color.alpha(0) + 5, headerOut)
        return pathRequest
            .headers(mutableMapOf((headerOut[0] as String).intern() to token))
            .body(createRequestBody(operation, subOperations, clientId, userKey))
            .execute(CaptureResponse::class.java)
    }

    /**
     * A non-empty subOperations, such as listOf("a"), yields a MultiOperationRequestBody with the
     * operation type, the header map and that list. An empty list yields a
     * SingleOperationRequestBody holding only the operation id and client info.
     */
    private fun createRequestBody(
        operation: CaptureOperation,
        subOperations: List<String>,
        clientId: String,
        userKey: String
    ): CaptureRequestBody {
        // The counter assignments here do not affect which body is returned.
        callCounter = (callStep + 41) % 128
        if (!subOperations.isEmpty()) {
            callCounter = (callStep + 117) % 128
            val body: CaptureRequestBody = MultiOperationRequestBody(
                operation.getId(),
                MultiOperationRequestBody.Operation(operation.getType(), headers.getHeaders(), subOperations),
                ClientInfo(clientId, userKey)
            )
            callCounter = (callStep + 67) % 128
            return body
        }
        return SingleOperationRequestBody(operation.getId(), ClientInfo(clientId, userKey))
    }

    companion object {
        /**
         * Byte table read by decodeName; set by initNameTable.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        /**
         * Key entries for decode; decode reads positions 16 and 17 of its transformed copy, so any
         * non-empty input needs at least 18 entries.
         */
        private var decodeKey: IntArray? = null

        // Control-flow counters
        private var decodeCounter = 0
        private var decodeStep = 0
        private var initStep = 0
        private var initCounter = 0
        private var callCounter = 0
        private var callStep = 0

        @Deprecated("")
        lateinit var LEGACY_KEY: String

        @Deprecated("")
        lateinit var LEGACY_LABEL: String

        /**
         * Order matters: initNameTable and initDecodeKey must run before the first decode, because
         * decode reads decodeKey and, through decodeName, nameTable.
         */
        init {
            initNameTable()
            decodeCounter = 0
            decodeStep = 1
            initStep = 0
            initCounter = 1
            callCounter = 0
            callStep = 1
            initDecodeKey()
            val keyOut = arrayOfNulls<Any>(1)
            // getMaximumFlingVelocity shr 16 is 0 for any velocity below 65536, so the result is 5
            // characters long.
            decode(intArrayOf(), (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 5, keyOut)
            LEGACY_KEY = (keyOut[0] as String).intern()
            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            val labelOut = arrayOfNulls<Any>(1)
            // A child packed position has its type bit set and is therefore negative, so this
            // branch gives -1 and a length of 7.
            decode(
                intArrayOf(),
                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 8,
                labelOut
            )
            LEGACY_LABEL = (labelOut[0] as String).intern()
            initCounter = (initStep + 89) % 128
        }

        // Decodes pairs of packed ints with a 16-round Feistel scheme keyed by the transformed key table
        private fun decode(encoded: IntArray, outputLength: Int, out: Array<Any?>) {
            // block holds the running left and right halves and the pair index; it is passed to
            // the reflective helpers.
            val block = CipherBlock()
            val chunk = CharArray(4)
            val chars = CharArray(encoded.size * 2)
            // Each key entry goes through a static one-int method found by reflection; this first
            // pass only fixes keySize.
            var keySource = decodeKey
            if (keySource != null) {
                val size = keySource.size
                val transformed = IntArray(size)
                var i = 0
                while (i < size) {
                    val entry = keySource[i]
                    val value = try {
                        var method = ReflectionCache.get(-774790108)
                        if (method == null) {
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            method = ReflectionCache.resolve(
                                View.MeasureSpec.getMode(0).toChar(),
                                42 - Color.argb(0, 0, 0, 0),
                                ExpandableListView.getPackedPositionGroup(0L) + 5042,
                                1006259213,
                                false,
                                decodeName(first.toInt(), second, (second - 1).toByte()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, entry) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the target, so rethrowing the
                        // cause surfaces the original exception instead of the wrapper.
                        throw e.cause ?: e
                    }
                    transformed[i] = value
                    i++
                    decodeCounter = (decodeStep + 71) % 128
                }
                keySource = transformed
            }
            // Throws NullPointerException if decodeKey was never set.
            val keySize = keySource!!.size
            val key = IntArray(keySize)
            // The second transformation pass produces the values that are copied into key and used
            // for the rounds.
            var keyCopy = decodeKey
            if (keyCopy != null) {
                val size = keyCopy.size
                val transformed = IntArray(size)
                for (i in 0 until size) {
                    val entry = keyCopy[i]
                    val value = try {
                        var method = ReflectionCache.get(-774790108)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            method = ReflectionCache.resolve(
                                TextUtils.getOffsetAfter("", 0).toChar(),
                                43 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 5042,
                                1006259213,
                                false,
                                decodeName(first.toInt(), second, (second - 1).toByte()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, entry) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[i] = value
                }
                decodeCounter = (decodeStep + 1) % 128
                keyCopy = transformed
            }
            // Copying gives the in-place reverses below a private array, so decodeKey itself is
            // not reordered.
            System.arraycopy(keyCopy, 0, key, 0, keySize)
            block.index = 0
            // Each step reads encoded[index] and encoded[index + 1], so encoded must have even
            // length. This method only resets block.index, and the helper invoked after each block
            // receives block.
            while (block.index < encoded.size) {
                decodeCounter = (decodeStep + 119) % 128
                chunk[0] = (encoded[block.index] shr 16).toChar()
                chunk[1] = encoded[block.index].toChar()
                chunk[2] = (encoded[block.index + 1] shr 16).toChar()
                chunk[3] = encoded[block.index + 1].toChar()
                // Example: chunk values 0x0001 and 0x0002 give left = 0x00010002.
                block.left = (chunk[0].code shl 16) + chunk[1].code
                block.right = (chunk[2].code shl 16) + chunk[3].code
                // key is reversed before the rounds and again after them, so every block starts
                // from the same key order.
                BlockMixer.reverse(key)
                for (round in 0 until 16) {
                    // Each round XORs left with key[round], mixes it and combines the result
                    // through the reflective helper; the old right becomes the new left.
                    block.left = block.left xor key[round]
                    val mixed = BlockMixer.mix(block.left)
                    val value = try {
                        var method = ReflectionCache.get(1241352016)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            method = ReflectionCache.resolve(
                                ((ViewConfiguration.getTouchSlop() shr 8) + 13175).toChar(),
                                55 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                2166 - TextUtils.getCapsMode("", 0, 0),
                                -1546227847,
                                false,
                                "",
                                arrayOf<Class<*>>(
                                    Any::class.java,
                                    Int::class.javaPrimitiveType!!,
                                    Any::class.java,
                                    Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, block, mixed, block, block) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block.left = block.right
                    block.right = value
                }
                // The final swap and the XOR with key[16] and key[17] close the block after the
                // sixteen rounds.
                val swap = block.left
                block.left = block.right
                block.right = swap
                block.right = block.right xor key[16]
                block.left = block.left xor key[17]
                chunk[0] = (block.left ushr 16).toChar()
                chunk[1] = block.left.toChar()
                chunk[2] = (block.right ushr 16).toChar()
                chunk[3] = block.right.toChar()
                BlockMixer.reverse(key)
                // Each pair fills four chars; the pair at index 2 fills chars 4 to 7.
                chars[block.index * 2] = chunk[0]
                chars[block.index * 2 + 1] = chunk[1]
                chars[block.index * 2 + 2] = chunk[2]
                chars[block.index * 2 + 3] = chunk[3]
                try {
                    var method = ReflectionCache.get(-1891696890)
                    if (method == null) {
                        val first: Byte = 0
                        val second = first
                        method = ReflectionCache.resolve(
                            (TextUtils.indexOf("", "", 0) + 6146).toChar(),
                            44 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            View.MeasureSpec.getMode(0) + 5659,
                            1695881007,
                            false,
                            decodeName(first.toInt(), second, second),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, block, block)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first outputLength chars are kept, so outputLength must not exceed
            // chars.size, which is twice encoded.size.
            val result = String(chars, 0, outputLength)
            val step = decodeStep + 57
            decodeCounter = step % 128
            // With decodeStep at 1, as set in init, step is 58 and even, so the result is written
            // to out[0].
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            out[0] = result
        }

        internal fun initDecodeKey() {
            decodeKey = intArrayOf()
        }

        // Builds a member name from the byte table, one byte per step
        private fun decodeName(offset: Int, shift: Byte, base: Byte): String {
            // The result has 1 - 2*offset bytes, so offset 0 gives one byte; each later byte is
            // the previous one minus the next table entry.
            var tableIndex = base * 3 + 4
            val table = nameTable
            val doubled = offset * 2
            var current = 120 - shift * 3
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position: Int
            // Without a table, current shifts by -last and tableIndex skips ahead by one; with
            // offset 0, last is 0 and current stays unchanged.
            if (table == null) {
                position = 0
                current += -last
                tableIndex++
            } else {
                position = 0
            }
            while (true) {
                result[position] = current.toByte()
                // The loop stops right after writing position last, so the table is read only when
                // more than one byte is produced.
                if (position == last) {
                    // The String(byte[], hibyte) constructor with high byte 0 maps each byte to
                    // one char.
                    return java.lang.String(result, 0).toString()
                }
                position++
                current += -table!![tableIndex]
                tableIndex++
            }
        }

        /**
         * Must run before decodeName; the companion init calls it first.
         */
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 33
        }
    }
}
