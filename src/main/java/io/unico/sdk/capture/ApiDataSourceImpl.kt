/*
 * Sends one submit request through a request builder: the path comes from seedA, the builder from
 * seedB for ApiHost.DEFAULT, and a single header whose value is read from stepCounterHolder and
 * passed through seedC's exchange. The header name, an option name and the store key are all
 * produced at run time by decryptString, which writes its result into a one-element array that the
 * caller then casts and interns. The companion object holds the tables, seed and counters that
 * decryptString and its helpers read, and its init block fills them before any decoding runs.
 * submit waits on resolveHeaderValue while building the header map, so the exchange finishes
 * before the path, option and body are applied.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Implements ApiDataSource with four collaborators taken through the constructor and copied into
 * read-only fields in init, so none is replaced after construction.
 */
class ApiDataSourceImpl constructor(
    seedA: PathProvider,
    seedB: HostRequestBuilder,
    seedC: ValueExchanger,
    stepCounterHolder: ReadableKeyValueStore
) : ApiDataSource {
    private val seedA: PathProvider
    private val seedB: HostRequestBuilder
    private val seedC: ValueExchanger
    private val stepCounterHolder: ReadableKeyValueStore

    init {
        this.seedA = seedA
        this.seedB = seedB
        this.seedC = seedC
        this.stepCounterHolder = stepCounterHolder
    }

    /**
     * Exceptions from resolveHeaderValue or decryptString propagate out of this suspend call
     * instead of becoming an ApiResult.
     */
    override suspend fun submit(request: SubmitRequest): ApiResult<SubmitResponse> {
        // slotA is only ever set to 0, so step is 27 and slotB becomes 27 on each call.
        val step = slotA + 27
        slotB = step % 128
        val path = seedA.path()
        val builder = seedB.withHost(ApiHost.DEFAULT)
        val nameHolder = arrayOfNulls<Any>(1)
        // The decoded header name is written to nameHolder[0]; the int argument comes from a
        // platform call on constant input.
        decryptString("", TextUtils.getTrimmedLength(""), nameHolder)
        val headerName = (nameHolder[0] as String).intern()
        // headers receives a mutable map with exactly one entry, built only after
        // resolveHeaderValue has returned.
        val configured = builder.headers(mutableMapOf(headerName to resolveHeaderValue()))
            .path(path)
        val optionHolder = arrayOfNulls<Any>(1)
        decryptString("", ExpandableListView.getPackedPositionGroup(0L), optionHolder)
        // The option name is decoded the same way; the body is then attached with
        // BodyFormat.DEFAULT before execute.
        val v = configured.option((optionHolder[0] as String).intern())
            .body(request, BodyFormat.DEFAULT)
        return v.execute(SubmitResponse::class.java)
    }

    // Reads a stored value and exchanges it for the header value sent with each request.
    private suspend fun resolveHeaderValue(): String {
        // With slotA at 0, step is 41 and slotB becomes 41.
        val step = slotA + 41
        slotB = step % 128
        // 41 is odd, so this branch is not taken while slotA stays 0.
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val keyHolder = arrayOfNulls<Any>(1)
        decryptString("", Color.blue(0), keyHolder)
        // A missing entry reads as null and is replaced by an empty string, so exchange always
        // receives a non-null String.
        val stored = stepCounterHolder.read((keyHolder[0] as String).intern()) as String?
        val result = seedC.exchange(stored ?: "")
        return ApiResults.unwrap(result)
    }

    /**
     * Shared by every instance; the counters below are updated on each decode and kept in the
     * range 0..127 by the modulo steps.
     */
    companion object {
        /**
         * keyBytes is read by decodeStringB and tableTwo by decodeStringA; init0 and init1 set
         * both to empty arrays.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        private var tableTwo: ByteArray? = null
        private var tableTwoKey: Int = 0

        /**
         * Set by initSeed; decryptString xors it with a constant for permute and passes it
         * unchanged to the per-character decode call.
         */
        private var seedValue: Long = 0

        private var stepCounter: Int = 0

        private var stepLimit: Int = 1

        private var flagA = 0

        private var flagB = 1

        private var slotA = 0

        private var slotB = 1

        private val startLabel: String
        private val resumeLabel: String
        private val ready: String

        /**
         * init1, init0 and initSeed must run before the first decryptString, because the decoders
         * read the tables and seedValue they set.
         */
        init {
            init1()
            stepCounter = 0
            stepLimit = 1
            init0()
            flagA = 0
            flagB = 1
            slotA = 0
            slotB = 1
            initSeed()
            val first = arrayOfNulls<Any>(1)
            decryptString("", ViewConfiguration.getDoubleTapTimeout() shr 16, first)
            startLabel = (first[0] as String).intern()
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val second = arrayOfNulls<Any>(1)
            decryptString("", elapsedRealtime.sign - 1, second)
            resumeLabel = (second[0] as String).intern()
            val third = arrayOfNulls<Any>(1)
            decryptString("", View.MeasureSpec.getSize(0), third)
            ready = (third[0] as String).intern()
            // flagA is 0 here, so step is 115, which is odd, and the branch below is skipped.
            val step = flagA + 115
            flagB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        private fun initSeed() {
            seedValue = -3719045080179428113L
        }

        /**
         * Produces 3*s+1 ISO-8859-1 characters: the first byte is 118 - 51*s2, and each later byte
         * subtracts the next tableTwo entry, read from index 4 - 3*b onward; with s at 0 it
         * returns after one byte without touching the table.
         */
        private fun decodeStringA(b: Byte, s: Short, s2: Short): String {
            val bytes = tableTwo
            val last = s * 3
            var index = 3 - b * 3
            var value = 118 - s2 * 51
            val bArr = ByteArray(last + 1)
            var i = 0
            if (bytes == null) {
                value = -index + last
            }
            while (true) {
                bArr[i] = value.toByte()
                if (i == last) {
                    return String(bArr, Charsets.ISO_8859_1)
                }
                index++
                i++
                value = -bytes!![index] + value
            }
        }

        /**
         * Builds 3*i2+56 bytes starting from 3*i+105; each later byte subtracts the keyBytes entry
         * at i3+5, i3+6 and so on, then adds 5, and the string goes to objArr[0].
         */
        private fun decodeStringB(
            i: Int,
            i2: Int,
            i3: Int,
            objArr: Array<Any?>
        ) {
            val bytes = keyBytes
            var index = i3 + 4
            val length = i2 * 3 + 56
            var value = i * 3 + 105
            val bArr = ByteArray(length)
            var pos = 0
            if (bytes == null) {
                value = length + -value + 5
            }
            while (true) {
                val next = pos + 1
                bArr[pos] = value.toByte()
                index++
                if (next == length) {
                    objArr[0] = String(bArr, Charsets.ISO_8859_1)
                    return
                }
                value = value + -bytes!![index] + 5
                pos = next
            }
        }

        private fun init0() {
            keyBytes = byteArrayOf()
            keyOffset = 251
        }

        private fun init1() {
            tableTwo = byteArrayOf()
            tableTwoKey = 96
        }

        // Decodes an obfuscated string and stores the result in objArr[0].
        private fun decryptString(str: String?, i: Int, objArr: Array<Any?>) {
            val charArray: CharArray?
            if (str != null) {
                // From stepCounter 0, stepLimit becomes 73 and stepCounter (73+91)%128 = 36.
                val step = stepCounter + 73
                stepLimit = step % 128
                charArray = str.toCharArray()
                val step2 = stepLimit + 91
                stepCounter = step2 % 128
            } else {
                charArray = null
            }
            val state = DecoderState()
            // The first four characters of the permuted array serve as the key that later
            // characters are xored with.
            val decoded = CharPermuter.permute(seedValue xor 0xb49b19d8221b95a1UL.toLong(), charArray, i)
            state.index = 4
            // This loop never changes state.index itself; only the second invoke, which receives
            // state, can move it forward.
            while (state.index < decoded.size) {
                val step = stepCounter + 65
                stepLimit = step % 128
                state.offset = state.index - 4
                val position = state.index
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val seed = seedValue
                try {
                    // The reflected Method is cached under a numeric id and resolved only when the
                    // cache has no entry.
                    var decodeMethod = MethodCache.lookup(661765659)
                    if (decodeMethod == null) {
                        decodeMethod = MethodCache.resolve(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                            44 - ViewConfiguration.getGlobalActionKeyTimeout().sign,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 4491,
                            -849717710, false, decodeStringA(0, 0, 0),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java)
                        )
                    }
                    decoded[position] = (decodeMethod as Method).invoke(null, mixed, offset, seed) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps target failures in InvocationTargetException; rethrowing
                    // the cause surfaces the original error, or the caught one if there is none.
                    throw e.cause ?: e
                }
                try {
                    var advanceMethod = MethodCache.lookup(588104374)
                    if (advanceMethod == null) {
                        advanceMethod = MethodCache.resolve(
                            (TextUtils.getCapsMode("", 0, 0) + 35722).toChar(),
                            47 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            MotionEvent.axisFromString("") + 4363,
                            -920245601, false, decodeStringA(0, 0, 1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The four key characters are dropped, so a permuted array of exactly four characters
            // yields an empty string.
            objArr[0] = String(decoded, 4, decoded.size - 4)
        }
    }
}
