/*
 * Sends one authenticated remote request and maps its reply to a RequestResult. execute reads a
 * stored value under a decoded key and exchanges it through the credential repository. It sends
 * the mapped text as a header on a request built with a decoded path and a response class whose
 * name is rebuilt from a byte table. Every key name, path and header name comes from decrypt,
 * which relies on keys, tables and counters the companion init sets up before first use. Failures
 * while building, sending or mapping the request yield a default RequestResult instead of an
 * exception.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Holds no state beyond its four collaborators; all decoding state lives in the companion and is
 * shared by every instance.
 */
class RemoteRequestUseCase(
    private val requestBuilder: RequestBuilder,
    private val endpointProvider: EndpointProvider,
    private val repository: CredentialRepository,
    private val keyValueStore: KeyValueStore
) : RequestUseCase {

    override suspend fun execute(): RequestResult {
        // Only advances the call counters, and nothing in execute branches on them; e.g. callStep
        // 0 gives callParity 21.
        val entryStep = callStep + 21
        callParity = entryStep % 128

        // The decoding helpers return their string through a one-slot array, so each result is
        // read back from index 0 and cast.
        val storeKeyOut = arrayOfNulls<Any>(1)
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        decrypt(
            ViewConfiguration.getTouchSlop() shr 8,
            "",
            (44380 - zoomControlsTimeout.sign).toChar(),
            "\u0000\u0000\u0000\u0000",
            "",
            storeKeyOut
        )
        // A missing stored value becomes an empty string, so exchange always receives a non-null
        // argument.
        var storedValue = keyValueStore.read((storeKeyOut[0] as String).intern()) as String?
        if (storedValue == null) {
            val step = callParity + 39
            callStep = step % 128
            storedValue = ""
        }
        // Exceptions from read, exchange or toText happen before the try below, so they propagate
        // out of execute instead of producing a default result.
        val headerValue = ResultTextMapper.toText(repository.exchange(storedValue))

        // Any Exception while building or sending the request returns a default RequestResult at
        // once and skips the mapping step.
        val response = try {
            val endpointRequest = requestBuilder.withType(RequestType.DEFAULT)
                .withEndpoint(endpointProvider.endpoint())
            val pathOut = arrayOfNulls<Any>(1)
            decrypt(
                Process.getGidForName("") + 1,
                "",
                (ExpandableListView.getPackedPositionType(0L) + 42278).toChar(),
                "\u0000\u0000\u0000\u0000",
                "",
                pathOut
            )
            // The path is decoded again on each call rather than read from requestPath.
            val pathRequest = endpointRequest.withPath((pathOut[0] as String).intern())
            val headerNameOut = arrayOfNulls<Any>(1)
            decrypt(
                1192053528 - TextUtils.indexOf("", "", 0),
                "",
                (23525 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                "\u0000\u0000\u0000\u0000",
                "",
                headerNameOut
            )
            // The header map holds exactly one entry: the decoded header name mapped to the
            // exchanged text.
            val headerRequest = pathRequest.withHeaders(
                mutableMapOf((headerNameOut[0] as String).intern() to headerValue)
            )
            // nameTable must already be set by initNameTable. Byte 29 serves as both the length
            // seed and the value seed, and byte 19 sets the start position.
            val table = nameTable!!
            val classNameSeed = table[29]
            val classNamePosition = table[19]
            val classNameOut = arrayOfNulls<Any>(1)
            decodeClassName(classNameSeed.toShort(), classNameSeed, classNamePosition.toShort(), classNameOut)
            // The rebuilt name is loaded with Class.forName; an unknown name throws
            // ClassNotFoundException, which the catch turns into a default result.
            headerRequest.request(Class.forName(classNameOut[0] as String))
        } catch (e: Exception) {
            return RequestResult()
        }

        return try {
            // A mapped value that is not a RequestResult fails the cast and is likewise turned
            // into a default result.
            ResponseMapper.map(response) as RequestResult
        } catch (e: Exception) {
            RequestResult()
        }
    }

    companion object {
        /**
         * Read through !! in execute, so initNameTable must have run before any request.
         */
        private var nameTable: ByteArray? = null
        private var nameTableTag: Int = 0
        /**
         * Only read by decodeMethodName when a name is longer than one char.
         */
        private var methodNameTable: ByteArray? = null
        private var methodNameTableTag: Int = 0
        /**
         * All three keys are folded into every char decrypt emits, so initKeys must set them
         * before any decode.
         */
        private var intKey: Int = 0
        private var charKey: Char = '\u0000'
        private var longKey: Long = 0L

        // Counters stepped on every decode and call.
        private var decodeStep: Int = 0
        /**
         * Reset to 0 and 1 in init. decrypt then keeps decodeStep even and decodeParity odd, which
         * keeps its throw branches from running.
         */
        private var decodeParity: Int = 0
        private var initStep: Int = 0
        private var initParity: Int = 0
        private var callStep: Int = 0
        private var callParity: Int = 0

        @Deprecated("")
        lateinit var headerName: String

        @Deprecated("")
        lateinit var requestPath: String

        /**
         * initKeys must run before the first decrypt because every output char mixes in the keys.
         * Resetting the decode counters to 0 and 1 gives decrypt an even step and an odd parity to
         * start from.
         */
        init {
            initMethodNameTable()
            decodeStep = 0
            decodeParity = 1
            initNameTable()
            initStep = 0
            initParity = 1
            callStep = 0
            callParity = 1
            initKeys()
            val headerNameOut = arrayOfNulls<Any>(1)
            decrypt(
                (ViewConfiguration.getTapTimeout() shr 16) + 1192053528,
                "",
                (ExpandableListView.getPackedPositionType(0L) + 23525).toChar(),
                "\u0000\u0000\u0000\u0000",
                "",
                headerNameOut
            )
            headerName = (headerNameOut[0] as String).intern()
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val pathOut = arrayOfNulls<Any>(1)
            decrypt(
                1 - elapsedRealtime.sign,
                "",
                (42279 - zoomControlsTimeout.sign).toChar(),
                "\u0000\u0000\u0000\u0000",
                "",
                pathOut
            )
            requestPath = (pathOut[0] as String).intern()
            // Only advances the init counters; e.g. initStep 0 gives initParity 111.
            val step = initStep + 111
            initParity = step % 128
        }

        // Decodes a protected string and stores it in out[0]; the mixing steps are resolved reflectively.
        private fun decrypt(
            offset: Int,
            text: String?,
            seed: Char,
            keyText: String?,
            ivText: String?,
            out: Array<Any?>
        ) {
            // A null input leaves its array null, and the !! checks below then throw
            // NullPointerException.
            val ivChars: CharArray? = if (ivText != null) {
                val step = decodeParity + 69
                decodeStep = step % 128
                // Trace from init's 0 and 1: iv step 70 (even), key step 111, text step 99,
                // leaving decodeStep 70 and decodeParity 99. Each call keeps decodeStep even and
                // decodeParity odd, so none of these three throw branches runs.
                if (step % 2 != 0) {
                    ivText.toCharArray()
                    throw ArithmeticException("/ by zero")
                }
                ivText.toCharArray()
            } else {
                null
            }
            val keyChars: CharArray? = if (keyText != null) {
                val step = decodeStep + 41
                decodeParity = step % 128
                if (step % 2 == 0) {
                    keyText.toCharArray()
                    throw NullPointerException()
                }
                keyText.toCharArray()
            } else {
                null
            }
            val textChars: CharArray? = if (text != null) {
                val step = decodeStep + 29
                decodeParity = step % 128
                if (step % 2 == 0) {
                    text.toCharArray()
                    throw ArithmeticException("/ by zero")
                }
                val chars = text.toCharArray()
                val nextStep = decodeParity + 99
                decodeStep = nextStep % 128
                chars
            } else {
                null
            }

            // CipherState carries the loop index and the char each step produces in state.current;
            // the reflectively invoked helpers receive it as an argument.
            val state = CipherState()
            val ivLength = ivChars!!.size
            val mixed = CharArray(ivLength)
            val keyLength = keyChars!!.size
            val key = CharArray(keyLength)
            // The mixing writes only into these copies, never into the input arrays.
            System.arraycopy(ivChars, 0, mixed, 0, ivLength)
            System.arraycopy(keyChars, 0, key, 0, keyLength)
            // Needs at least one iv char and at least three key chars; shorter inputs throw
            // ArrayIndexOutOfBoundsException.
            mixed[0] = (mixed[0].code xor seed.code).toChar()
            key[2] = (key[2].code + offset).toChar()
            val textLength = textChars!!.size
            val result = CharArray(textLength)
            state.index = 0
            // Produces one output char per text char, so the result has the text's length.
            while (state.index < textLength) {
                val leftIndex = try {
                    val stateArgs = arrayOf<Any?>(state)
                    // Each helper Method is looked up in ReflectionCache by a fixed id and
                    // resolved only when get returns null.
                    var leftMethod = ReflectionCache.get(1593636688)
                    if (leftMethod == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        leftMethod = ReflectionCache.resolve(
                            ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                            globalActionKeyTimeout.sign + 34,
                            4965 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            -1260970119,
                            false,
                            decodeMethodName(zero.toInt(), minusOne, (minusOne.toInt() and 9).toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (leftMethod as Method).invoke(null, *stateArgs) as Int
                } catch (e: Throwable) {
                    // Rethrows the cause of the invocation wrapper, so callers see the helper's
                    // own error; an exception without a cause is rethrown as it is.
                    throw e.cause ?: e
                }
                val rightIndex = try {
                    val stateArgs = arrayOf<Any?>(state)
                    var rightMethod = ReflectionCache.get(-2126867306)
                    if (rightMethod == null) {
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        rightMethod = ReflectionCache.resolve(
                            TextUtils.getOffsetAfter("", 0).toChar(),
                            ((Process.getThreadPriority(0) + 20) shr 6) + 62,
                            TextUtils.getTrimmedLength("") + 4746,
                            1796308159,
                            false,
                            decodeMethodName(zero.toInt(), minusOne, (minusOne.toInt() and 8).toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (rightMethod as Method).invoke(null, *stateArgs) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // mixed is indexed modulo 4, so it needs four chars once the text has four or
                // more. The product and the key char at leftIndex go to the third helper, whose
                // result is discarded.
                val mixStep = mixed[state.index % 4].code * 32718
                val keyValue = key[leftIndex]
                try {
                    val mixArgs = arrayOf<Any?>(state, mixStep, keyValue.code)
                    var mixMethod = ReflectionCache.get(554912296)
                    if (mixMethod == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        mixMethod = ReflectionCache.resolve(
                            (22349 - elapsedCpuTime.sign).toChar(),
                            46 - TextUtils.indexOf("", ""),
                            6125 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            -885480959,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (mixMethod as Method).invoke(null, *mixArgs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The fourth helper turns the mixed char at rightIndex and the key char at
                // leftIndex into one char, which replaces key[rightIndex]. mixed[rightIndex] then
                // takes state.current, so both arrays change as the text is consumed.
                val combineStep = mixed[rightIndex].code * 32718
                val combineKey = key[leftIndex]
                val combined = try {
                    val combineArgs = arrayOf<Any?>(combineStep, combineKey.code)
                    var combineMethod = ReflectionCache.get(881725981)
                    if (combineMethod == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val volumeSign = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val degreesSign = if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        combineMethod = ReflectionCache.resolve(
                            (volumeSign + 53825).toChar(),
                            68 - degreesSign,
                            3859 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            -559547852,
                            false,
                            decodeMethodName(zero.toInt(), minusOne, (minusOne + 1).toShort()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (combineMethod as Method).invoke(null, *combineArgs) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                key[rightIndex] = combined
                mixed[rightIndex] = state.current
                val position = state.index
                val textChar = textChars[state.index]
                // The output char is the updated mixed char xored with the input char and with
                // three terms from longKey, intKey and charKey. Each key is first xored with the
                // same 64-bit constant and narrowed, and only the low 16 bits survive the final
                // toChar.
                result[position] = ((mixed[rightIndex].code xor textChar.code).toLong()
                        xor (longKey xor 0x43bff2e9dd135d11L)
                        xor (intKey.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong()
                        xor (charKey.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong())
                    .toInt().toChar()
                state.index++
            }
            out[0] = String(result)
        }

        internal fun initKeys() {
            // Fixed key values; changing any one of them changes every string decrypt produces.
            longKey = 4881887607343242513L
            intKey = -123688455
            charKey = '\u5d11'
        }

        // Rebuilds a method name from methodNameTable.
        private fun decodeMethodName(lengthSeed: Int, positionSeed: Byte, valueSeed: Short): String {
            // The name has lengthSeed * 3 + 1 chars. The first is 121 - valueSeed, and each later
            // char adds the next methodNameTable byte to the running value. E.g. lengthSeed 1
            // gives four chars, using bytes at positionSeed + 5, + 6 and + 7.
            var position = positionSeed + 4
            var value = 121 - valueSeed
            val length = lengthSeed * 3 + 1
            val table = methodNameTable
            val bytes = ByteArray(length)
            var index = 0
            // Without a table the start value is raised by the length; the table is dereferenced
            // only when more than one char is needed.
            if (table == null) {
                value += length
            }
            while (true) {
                val next = index + 1
                position++
                bytes[index] = value.toByte()
                if (next == length) {
                    // Bytes are read as unsigned, so each char is in 0..255.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                value += table!![position]
                index = next
            }
        }

        // Rebuilds a class name from nameTable and stores it in out[0].
        private fun decodeClassName(lengthSeed: Short, valueSeed: Byte, positionSeed: Short, out: Array<Any?>) {
            // The name has 35 - 2 * lengthSeed chars, e.g. 25 for lengthSeed 5, and lengthSeed
            // above 17 gives a negative array size. It starts at valueSeed * 2 + 105, and each
            // later char subtracts the next nameTable byte and adds 3, reading from positionSeed +
            // 5 onward.
            var value = valueSeed * 2 + 105
            val offset = lengthSeed * 2
            var position = positionSeed + 4
            val table = nameTable
            val bytes = ByteArray(35 - offset)
            val last = 34 - offset
            var index = 0
            // With no table the start value is replaced, and the first char is written before the
            // table would be dereferenced.
            if (table == null) {
                value = position + -last + 3
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    return
                }
                index++
                value = value + -table!![position] + 3
            }
        }

        internal fun initNameTable() {
            // Sets the table and tag for decodeClassName; execute needs the table to be non-null.
            nameTable = byteArrayOf()
            nameTableTag = 254
        }

        internal fun initMethodNameTable() {
            methodNameTable = byteArrayOf()
            methodNameTableTag = 39
        }
    }
}
