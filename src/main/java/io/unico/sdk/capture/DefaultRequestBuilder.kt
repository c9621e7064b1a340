/*
 * Collects request settings through chained setters and sends them as one RequestData through a
 * RequestClient that HeadingFactory supplies lazily. Caller metadata is validated and then topped
 * up with a value read from a KeyValueStore that ShortcutsFactory supplies lazily, so setMetadata
 * must come before execute for that entry to be sent. execute reads whatever the fields hold at
 * call time. Shared companion counters are advanced around each member, and the throws they guard
 * are skipped as long as each counter keeps its parity. Constant strings are rebuilt at runtime by
 * decode, which drives two methods loaded by reflection.
 */
package io.unico.sdk.capture

import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Each instance keeps its own request fields, but the guard counters, decoderKey and decodeTable
 * live in the companion object and are shared by all instances.
 */
class DefaultRequestBuilder : RequestBuilder {
    /**
     * The lazies only capture their factory here; each factory runs on the first read of heading
     * or shortcuts, which happens after the init block has registered RequestModule with the
     * ServiceLocator.
     */
    private val headingLazy: Lazy<RequestClient> = lazy(HeadingFactory)
    private val shortcutsLazy: Lazy<KeyValueStore> = lazy(ShortcutsFactory)

    init {
        ServiceLocator.register(RequestModule())
    }

    /**
     * Holds the value given to setSessionId; execute passes it to RequestData as sessionId.
     */
    private var seedA: String = ""
    private var requestType: RequestType = RequestType.DEFAULT
    /**
     * Holds the value from setName, which becomes RequestData.name.
     */
    private var token: String = ""
    /**
     * Starts as an empty insertion-ordered map; setMetadata replaces it with the caller's map
     * object, so later puts land in that same map.
     */
    private var metadata: MutableMap<String, String> = LinkedHashMap()
    /**
     * A plain placeholder object that execute sends unless setBody has replaced it.
     */
    private var body: Any = Any()
    private var dataType: BodyType = BodyType.DEFAULT

    private val heading: RequestClient
        get() {
            // With callGuardOdd at 1 this gives (1 + 67) % 128 = 68; adding an odd constant to an
            // odd counter yields an even one, and % 128 never changes parity.
            callGuardEven = (callGuardOdd + 67) % 128
            val value = headingLazy.value
            callGuardEven = (callGuardOdd + 49) % 128
            return value
        }

    private val shortcuts: KeyValueStore
        get() {
            // exit below is odd plus odd, so it is even, and the throw is reached only if a
            // counter has lost its parity.
            callGuardOdd = (callGuardEven + 103) % 128
            val value = shortcutsLazy.value
            val exit = callGuardOdd + 109
            callGuardEven = exit % 128
            if (exit % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }

    override fun setSessionId(sessionId: String): RequestBuilder {
        callGuardOdd = (callGuardEven + 125) % 128
        this.seedA = sessionId
        callGuardOdd = (callGuardEven + 1) % 128
        return this
    }

    override fun setName(name: String): RequestBuilder {
        callGuardOdd = (callGuardEven + 125) % 128
        this.token = name
        callGuardOdd = (callGuardEven + 85) % 128
        return this
    }

    override fun setMetadata(metadata: MutableMap<String, String>): RequestBuilder {
        callGuardEven = (callGuardOdd + 49) % 128
        // Validation runs on the caller's map before the stored entry is added, so that added
        // entry is not validated.
        MetadataValidator.validate(metadata)
        this.metadata = metadata
        // Merging happens on every replacement, so a later setMetadata call drops whatever an
        // earlier call had added.
        applyStoredMetadata()
        callGuardOdd = (callGuardEven + 29) % 128
        return this
    }

    override fun applyStoredMetadata(): RequestBuilder {
        // The first read builds the KeyValueStore through ShortcutsFactory, which throws
        // NotImplementedError if the ServiceLocator has none.
        val store = shortcuts
        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        // Maps the sign of the platform result to -1, 0 or 1 and adds 1, so decode gets a seed of
        // 0, 1 or 2.
        val keySeed = (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 1
        // A missing key returns the empty default, which the length check treats as nothing
        // stored.
        val storedValue = store.getString(decode("", keySeed).intern(), "")
        if (storedValue.length > 0) {
            callGuardOdd = (callGuardEven + 23) % 128
            val entrySeed = -TextUtils.lastIndexOf("", '0', 0, 0)
            // put overwrites any caller entry under the same decoded key.
            metadata.put(decode("", entrySeed).intern(), storedValue)
        }
        callGuardOdd = (callGuardEven + 43) % 128
        return this
    }

    override fun setBody(
        body: Any,
        dataType: BodyType
    ): RequestBuilder {
        // entry is even plus odd, so it is odd while parity holds, and the throw after the
        // assignments is skipped; both fields are set before that check in any case.
        val entry = callGuardEven + 63
        callGuardOdd = entry % 128
        this.dataType = dataType
        this.body = body
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        return this
    }

    override fun setRequestType(
        requestType: RequestType
    ): RequestBuilder {
        // entry is odd plus odd, so it is even and the first throw is skipped; exit below is even
        // for the same reason.
        val entry = callGuardOdd + 57
        callGuardEven = entry % 128
        this.requestType = requestType
        if (entry % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        val exit = callGuardOdd + 39
        callGuardEven = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
        return this
    }

    override suspend fun <T : Any> execute(
            clazz: Class<T>
    ): RequestResult<T> {
        // The first read builds the RequestClient through HeadingFactory, so a missing
        // registration surfaces here as NotImplementedError.
        val client = heading
        // Fields are read at this moment, so setters called later affect only later executions,
        // and the metadata map object itself is handed over.
        val request = RequestData(
                requestType = requestType,
                name = token,
                metadata = metadata,
                body = body,
                responseType = clazz,
                sessionId = seedA
        )
        // dataType is passed beside the request rather than inside RequestData.
        val result = client.execute(
                request,
                dataType
        )
        val exit = callGuardEven + 21
        callGuardOdd = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        private var decodeTable: ByteArray? = byteArrayOf()
        /**
         * decode XORs this key with a fixed constant before it reaches CharPermuter, but passes it
         * unmixed to the per-character method.
         */
        private var decoderKey: Long = -7546670218727810126L

        // Integrity counters; the "even" ones only ever hold even values, the "odd" ones odd values.
        private var decodeGuardEven = 0
        private var decodeGuardOdd = 1
        private var initGuardEven = 0
        private var initGuardOdd = 1
        private var callGuardEven = 0
        private var callGuardOdd = 1

        @Deprecated("")
        @JvmField
        var deprecatedValue: String

        init {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val seed = if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1
            // Assigned once while the companion initializes, so the value exists before any
            // instance member can read it.
            deprecatedValue = decode("", seed).intern()
            // initGuardOdd starts at 1, so exit is 24, which is even, and the throw is skipped.
            val exit = initGuardOdd + 23
            initGuardEven = exit % 128
            if (exit % 2 != 0) {
                throw NullPointerException()
            }
        }

        // Decodes a protected string constant through methods loaded at runtime.
        private fun decode(text: String?, seed: Int): String {
            var guard = decodeGuardOdd
            decodeGuardEven = (guard + 61) % 128
            val chars: CharArray?
            if (text != null) {
                // guard becomes odd plus 23, which is even, so the ArithmeticException is skipped
                // while parity holds.
                guard += 23
                decodeGuardEven = guard % 128
                chars = text.toCharArray()
                if (guard % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
            } else {
                chars = null
            }
            val state = DecodeState()
            // The permuted array begins with a four-char prefix and must hold at least four chars,
            // or the String constructor at the end fails.
            val result = CharPermuter.permute(decoderKey xor 0xb49b19d8221b95a1uL.toLong(), chars, seed)
            state.position = 4
            // The loop never increments state.position itself; progress relies on the second
            // loaded method, which receives the shared DecodeState, advancing it.
            while (state.position < result.size) {
                decodeGuardEven = (decodeGuardOdd + 117) % 128
                state.offset = state.position - 4
                val index = state.position
                // Each payload char is XORed with prefix char position % 4, so positions 4, 5, 6,
                // 7 and 8 use prefix chars 0, 1, 2, 3 and 0.
                val mixed = (result[state.position].code xor result[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = decoderKey
                val decoded = try {
                    // The method is looked up by id and loaded, with three long parameters, only
                    // on the first miss; later calls reuse the cached one.
                    val method = MethodCache.get(661765659) ?: run {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        MethodCache.load(
                                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 43,
                                4491 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                -849717710,
                                false,
                                decodeName(0, 0, 0),
                                arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        )
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    // Rethrows the underlying cause, so callers see the original exception rather
                    // than the reflection wrapper.
                    throw e.cause ?: e
                }
                result[index] = decoded
                try {
                    val method = MethodCache.get(588104374) ?: run {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        MethodCache.load(
                                (35722 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                                TextUtils.getTrimmedLength("") + 47,
                                4363 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                -920245601,
                                false,
                                decodeName(1, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Returns only the decoded payload, leaving out the four-char prefix.
            return String(result, 4, result.size - 4)
        }

        // Builds the name of a runtime-loaded method from the byte table.
        private fun decodeName(first: Int, second: Int, third: Int): String {
            // The name has last + 1 bytes: the first is the start value and each later byte adds
            // the next table byte to the one before. With third = 0, last is 0, so one byte is
            // written and returned before the table is read.
            var index = 4 - second * 4
            val last = third * 2
            var value = 118 - first * 51
            val table = decodeTable
            val bytes = ByteArray(last + 1)
            // A null table changes the start value to last + index and moves the start index up by
            // one.
            if (table == null) {
                value = last + index
                index++
            }
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // Masking with 0xff turns each byte into a char from 0 to 255 instead of a
                    // sign-extended negative code.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                val step = table!![index]
                position++
                value += step
                index++
            }
        }
    }
}
