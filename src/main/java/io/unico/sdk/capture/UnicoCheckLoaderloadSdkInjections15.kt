/*
 * Wraps a SessionController behind the UnicoCheckLoaderloadSdkInjections17 interface and turns its
 * injection callbacks into a single Outcome callback. request reads a stored string under a key
 * name rebuilt at runtime. It packs that string with the controller and a new listener into an
 * argument array and passes the array to SessionController.dispatch. The listener later builds the
 * InjectionRequest from the same ValueStore. On a response, failure or error, it stops the
 * controller through finish before calling the caller's callback. The ValueStore key names used
 * here are rebuilt by companion decoders whose steps call methods obtained from MethodCache.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import java.util.Random

/**
 * Holds the ValueStore read by both this class and its listener, and the controller that request
 * dispatches and finish stops.
 */
class UnicoCheckLoaderloadSdkInjections15(
    internal val valueStore: ValueStore,
    private val controller: SessionController
) : UnicoCheckLoaderloadSdkInjections17 {

    companion object {
        private var decodeChars = charArrayOf()
        private var decodeBytes = byteArrayOf()
        private var decodeSeed = 213
        /**
         * Passed as the third argument to the mixing step for every decoded character.
         */
        private var decodedNameM = 325819059412309161L

        // Rebuilds a hidden string from decodeChars; every step goes through methods resolved by MethodCache.
        private fun decodeString(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            // The cursor is handed to the reflective advance step, so each loop ends only because
            // that call moves cursor.index forward.
            val cursor = DecodeCursor()
            val values = LongArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val position = cursor.index
                val raw = decodeChars[offset + position]
                val value = try {
                    // Each step looks up a cached method by id and loads it only on a miss. The
                    // load arguments are computed from platform calls, and the method is invoked
                    // statically.
                    var method = MethodCache.lookup(-1810219144)
                    if (method == null) {
                        method = MethodCache.load(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                            48 - TextUtils.lastIndexOf("", '0'),
                            6171 - TextUtils.indexOf("", ""),
                            2117195601,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, raw.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps the target's exceptions in InvocationTargetException, so
                    // rethrowing the cause surfaces the original exception. A throwable with no
                    // cause is rethrown unchanged.
                    throw e.cause ?: e
                }
                // Mixes the read value with its position, decodedNameM and the key. The same raw
                // char can therefore yield different output at different positions.
                val mixed = try {
                    var method = MethodCache.lookup(-695301508)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val b: Byte = 0
                        method = MethodCache.load(
                            (12149 - TextUtils.lastIndexOf("", '0')).toChar(),
                            57 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (Process.myTid() shr 22) + 4191,
                            1017471573,
                            false,
                            decryptString(b, b, b),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, value, position.toLong(), decodedNameM, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = mixed
                // Advances cursor.index.
                try {
                    var method = MethodCache.lookup(-1205485504)
                    if (method == null) {
                        val b: Byte = 0
                        method = MethodCache.load(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                            (Process.myPid() shr 22) + 42,
                            5042 - View.combineMeasuredStates(0, 0),
                            1376659561,
                            false,
                            decryptString(b, b, (b + 1).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass resets the shared cursor and narrows each Long to a Char, keeping
            // its low 16 bits. It uses the same advance method id as the first pass.
            val chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                try {
                    var method = MethodCache.lookup(-1205485504)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val b: Byte = 0
                        method = MethodCache.load(
                            Color.alpha(0).toChar(),
                            TextUtils.indexOf("", "", 0, 0) + 42,
                            5043 - elapsedRealtime.compareTo(0L),
                            1376659561,
                            false,
                            decryptString(b, b, (b + 1).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The string goes into out[0] rather than being returned, and callers read and cast
            // keyName[0].
            out[0] = String(chars)
        }

        // Builds a short name from decodeBytes, used to locate reflective methods.
        private fun decryptString(b: Byte, b1: Byte, b2: Byte): String {
            // The output has 3*b+1 bytes. With b = 0 it is a single byte, returned before any key
            // byte is read. Each later byte is the previous one minus decodeBytes[keyIndex], with
            // keyIndex starting at 3*b1+4.
            val last = b * 3
            var current = b2 + 115
            var keyIndex = b1 * 3 + 4
            val key = decodeBytes
            val result = ByteArray(last + 1)
            var index = 0
            while (true) {
                result[index] = current.toByte()
                if (index == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                current = -key[keyIndex] + current
                keyIndex++
            }
        }
    }

    /**
     * Sends one dispatch per call. The outcome arrives later through the listener built here, not
     * through a return value.
     */
    override fun request(
        p0: String,
        p1: (UnicoCheckLoaderloadSdkInjections17.Outcome, SessionInfo?) -> Unit
    ) {
        val args = arrayOfNulls<Any>(4)
        args[0] = controller
        val offset = ViewConfiguration.getTouchSlop() shr 8
        val key = (29433 - TextUtils.lastIndexOf("", '0')).toChar()
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        // compareTo yields -1, 0 or 1, so the decoded key length is 4, 5 or 6 depending on the
        // sign of the timeout.
        val length = zoomControlsTimeout.compareTo(0L) + 5
        val keyName = arrayOfNulls<Any>(1)
        decodeString(offset, key, length, keyName)
        // A missing entry becomes an empty string, so dispatch always receives a non-null string
        // in args[1].
        args[1] = valueStore.getString((keyName[0] as String).intern(), "")
        args[2] = UnicoCheckLoaderloadSdkInjections15Listener(p0, this, p1)
        args[3] = false
        val priority = Thread.currentThread().priority
        val threadId = Thread.currentThread().id.toInt()
        // dispatchKey lives on SessionController itself, so this multiply changes the value seen
        // by every instance before each dispatch.
        SessionController.dispatchKey *= -524484007
        SessionController.dispatch(
            1539080861,
            SessionController.dispatchKey,
            threadId,
            -1539080859,
            args,
            Random().nextInt(),
            priority
        )
    }

    /**
     * Called by the listener on every terminal path, so the controller is stopped whether the
     * request succeeds or fails.
     */
    override fun finish() {
        controller.stop()
    }

    /**
     * Applies the stored value's int to the controller. If find yields nothing under the decoded
     * key, it returns without touching the controller.
     */
    override fun applyStoredValue() {
        val keyName = arrayOfNulls<Any>(1)
        decodeString(Color.alpha(0) + 6, View.combineMeasuredStates(0, 0).toChar(), (Process.myTid() shr 22) + 20, keyName)
        val storedValue = valueStore.find((keyName[0] as String).intern()) as StoredValue? ?: return
        controller.applyValue(storedValue.intValue())
    }

    /**
     * Stops the controller first and only then reports Success, so the callback never runs while
     * the controller is still active.
     */
    internal fun deliverResult(
        value: String?,
        sessionInfo: SessionInfo?,
        onResult: (UnicoCheckLoaderloadSdkInjections17.Outcome, SessionInfo?) -> Unit
    ) {
        finish()
        onResult(UnicoCheckLoaderloadSdkInjections17.Outcome.Success(value), sessionInfo)
    }

}

/**
 * Adapts InjectionListener callbacks for one request. It keeps the request value, the owning
 * injections object and the caller's callback given to request.
 */
class UnicoCheckLoaderloadSdkInjections15Listener internal constructor(
    private var requestValue: String,
    private var injections: UnicoCheckLoaderloadSdkInjections15,
    private var onResult: (UnicoCheckLoaderloadSdkInjections17.Outcome, SessionInfo?) -> Unit
) : InjectionListener {

    companion object {
        private var decodeChars = charArrayOf()
        private var decodeBytes = byteArrayOf()
        private var decodeSeed = 130
        /**
         * Passed to a reflective call whose Int result becomes the base subtracted from every
         * decoded character.
         */
        private var useXorKey = 1164478319
        private var decodeFromChars = true
        /**
         * Together with decodeFromBytes this picks the input source: bytes first, then chars, and
         * codes only when both flags are false.
         */
        private var decodeFromBytes = true

        // Rebuilds a hidden string from decodeChars, indexed by the reversed input.
        private fun decodeString(text: String?, offset: Int, codes: IntArray?, encoded: String?, out: Array<Any?>) {
            // Only non-null inputs are converted. Each branch forces its own input with !!, so the
            // chosen source must be non-null.
            val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
            val chars = text?.toCharArray()
            val state = DecodeState()
            var table = decodeChars
            val decodedTable = CharArray(table.size)
            // Each entry of decodeChars is passed through a reflective method into a new table.
            // decodeChars itself is left unchanged.
            for (index in table.indices) {
                val c = table[index]
                decodedTable[index] = try {
                    var method = MethodCache.lookup(956828070)
                    if (method == null) {
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        method = MethodCache.load(
                            View.combineMeasuredStates(0, 0).toChar(),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 57,
                            3572 - TextUtils.getTrimmedLength(""),
                            -752623217,
                            false,
                            decryptString(b.toInt(), b1, (b1 + 1).toByte()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, c.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = decodedTable
            val base = try {
                var method = MethodCache.lookup(-775266764)
                if (method == null) {
                    val length = PointF.length(0.0f, 0.0f)
                    val b: Byte = -1
                    val b1 = (b + 1).toByte()
                    method = MethodCache.load(
                        View.resolveSize(0, 0).toChar(),
                        42 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        5042 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                        1004647965,
                        false,
                        decryptString(b.toInt(), b1, b1),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, useXorKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Only the first enabled source is decoded, and each branch returns right after
            // writing out[0].
            if (decodeFromBytes) {
                state.length = bytes!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Input is read from the end. For a length of 3, index 0 reads bytes[2] and
                    // index 2 reads bytes[0]. This branch adds offset to the signed byte, while
                    // the other two branches subtract it.
                    result[state.index] = (table[bytes[state.length - 1 - state.index] + offset].code - base).toChar()
                    // Advances state.index.
                    try {
                        var method = MethodCache.lookup(179230874)
                        if (method == null) {
                            method = MethodCache.load(
                                Color.red(0).toChar(),
                                ExpandableListView.getPackedPositionGroup(0L) + 60,
                                (ViewConfiguration.getTouchSlop() shr 8) + 1918,
                                -528142157,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            if (decodeFromChars) {
                state.length = chars!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Same reversed walk as the byte branch, but over char codes, with offset
                    // subtracted before indexing the table.
                    result[state.index] = (table[chars[state.length - 1 - state.index].code - offset].code - base).toChar()
                    try {
                        var method = MethodCache.lookup(179230874)
                        if (method == null) {
                            method = MethodCache.load(
                                TextUtils.getTrimmedLength("").toChar(),
                                60 - KeyEvent.normalizeMetaState(0),
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 1918,
                                -528142157,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            state.length = codes!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = (table[codes[state.length - 1 - state.index] - offset].code - base).toChar()
                // Unlike the other branches, this one advances the index directly instead of
                // through a reflective call.
                state.index = state.index + 1
            }
            out[0] = String(result)
        }

        // Builds a short name from decodeBytes, used to locate reflective methods.
        private fun decryptString(i: Int, b: Byte, b1: Byte): String {
            // The output has 1-2*b bytes and returns when index reaches -2*b. keyIndex is
            // incremented before the check, so the first subtraction uses decodeBytes[i+5].
            val last = 0 - b * 2
            var keyIndex = i + 4
            var current = 101 - b1 * 4
            val key = decodeBytes
            val result = ByteArray(1 - b * 2)
            var index = -1
            while (true) {
                index++
                result[index] = current.toByte()
                keyIndex++
                if (index == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                current = -key[keyIndex] + current
            }
        }
    }

    /**
     * Both this and isEnabled defer to the InjectionListener defaults.
     */
    override fun requiredKeys(): List<String> =
        super.requiredKeys()


    override fun isEnabled(): Boolean =
        super.isEnabled()


    /**
     * Pairs the request value from request with the stored string under a decoded key, falling
     * back to an empty string when it is absent.
     */
    override suspend fun createRequest(): InjectionRequest {
        val keyName = arrayOfNulls<Any>(1)
        decodeString(null, (Process.myTid() shr 22) + 127, null, "", keyName)
        return InjectionRequest(
            requestValue,
            injections.valueStore.getString((keyName[0] as String).intern(), "")
        )
    }


    override fun onStarted() {
    }

    override fun onLoading(loading: Boolean) {
    }

    /**
     * An unsuccessful response stops the controller and reports Failure with no SessionInfo.
     * Otherwise SessionInfo is built only when details are present.
     */
    override fun onResponse(response: InjectionResponse) {
        if (!response.isSuccessful()) {
            injections.finish()
            onResult(UnicoCheckLoaderloadSdkInjections17.Outcome.Failure, null)
            return
        }
        injections.deliverResult(response.value(), response.details()?.let {
            SessionInfo(it.primaryValue(), it.secondaryValue())
        }, onResult)
    }

    /**
     * The response argument is ignored, and any failure is reported the same way.
     */
    override fun onFailure(response: InjectionResponse?) {
        injections.finish()
        onResult(UnicoCheckLoaderloadSdkInjections17.Outcome.Failure, null)
    }

    /**
     * The error content is not inspected, and every error maps to the same Error outcome.
     */
    override fun onError(error: InjectionError) {
        injections.finish()
        onResult(UnicoCheckLoaderloadSdkInjections17.Outcome.Error(78), null)
    }
}
