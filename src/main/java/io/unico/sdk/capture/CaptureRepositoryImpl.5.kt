/*
 * Sends a capture payload to a remote endpoint as a POST and reports the outcome as ApiResponse
 * Success or Error. sendCapture gets a token for the API key, optionally fetches device details
 * behind a feature flag, lists the capture features to advertise, encodes a CaptureRequest and
 * runs it through the request builder. The path, header names and one header value come from the
 * companion helpers decodeChars and decodeBlocks at call time. Those helpers share the companion's
 * fixed keys, and they reach their inner steps through methods looked up in MethodCache, with
 * names built by methodName. ApiException thrown anywhere in the request flow becomes an
 * ApiResponse.Error; other exceptions propagate.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Holds no mutable state of its own, so concurrent sendCapture calls share only the injected
 * collaborators and the companion's values, which are fixed once the class is initialized.
 */
internal class CaptureRepositoryImpl(
    private val requestBuilder: RequestBuilder,
    private val tokenSource: TokenSource,
    private val environmentConfig: EnvironmentConfig,
    private val requestEncoder: RequestEncoder,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val featureFlags: FeatureFlags,
    private val featureSupport: FeatureSupport
) : CaptureRepository {

    /**
     * Returns Success only when the executed request yields a non-null CaptureResponse, and Error
     * in every other handled case.
     */
    override suspend fun sendCapture(
        apiKey: String,
        sessionId: String,
        payload: String
    ): ApiResponse<CaptureResponse> {
        try {
            // The token is fetched before the body is built; it ends up as the value of the second
            // header entry below.
            val token = ApiResultUnwrapper.requireValue(tokenSource.getToken(apiKey))
            // Null when the flag is off, in which case the manufacturer, model and OS version
            // fields of the request are all null.
            val deviceInfo = getDeviceInfoIfEnabled()
            // The request carries the raw payload unchanged alongside the feature list, and the
            // encoder's output is sent with the JSON content type.
            val body = requestEncoder.encode(
                CaptureRequest(
                    apiKey,
                    sessionId,
                    payload,
                    getSupportedFeatures(),
                    deviceInfo?.manufacturer,
                    deviceInfo?.model,
                    deviceInfo?.osVersion
                )
            )
            // Only the sign of this platform value is used, reduced to -1, 0 or 1 by the
            // comparison in the header-value offset below.
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            // The header map holds two entries: a fixed name/value pair and a name mapped to the
            // token; if both names decoded to the same text, the later entry would replace the
            // earlier.
            val result = requestBuilder
                .method(RequestMethod.POST)
                .baseUrl(environmentConfig.getBaseUrl())
                .path(
                    decodeChars(
                        (ViewConfiguration.getTapTimeout() shr 16) - 2052866814,
                        "",
                        (34904 - View.getDefaultSize(0, 0)).toChar(),
                        "",
                        ""
                    ).intern()
                )
                .headers(
                    mutableMapOf(
                        decodeChars(
                            View.MeasureSpec.getSize(0),
                            "",
                            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
                            "",
                            ""
                        ).intern() to decodeChars(
                            -1 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                            "",
                            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 9610).toChar(),
                            "",
                            ""
                        ).intern(),
                        decodeBlocks(intArrayOf(), Drawable.resolveOpacity(0, 0) + 5).intern() to token
                    )
                )
                .body(body, ContentType.JSON)
                .execute(CaptureResponse::class.java)
            // A result that carries no value is not treated as an exception; it falls through to
            // an Error with a default ApiError.
            val response: CaptureResponse? = ApiResultReader.valueOrNull(result)
            if (response != null) {
                return ApiResponse.Success(response)
            }
            // Reached when the call completed but produced no readable response body.
            return ApiResponse.Error(ApiError())
        } catch (e: ApiException) {
            // Only ApiException is converted here; a null message becomes an empty string so
            // ApiError always receives text.
            return ApiResponse.Error(ApiError(message = e.message ?: ""))
        }
    }

    // Device details are only sent when the corresponding feature flag is on.
    private fun getDeviceInfoIfEnabled(): DeviceInfo? {
        // The flag key is decoded on every call rather than stored.
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val key = decodeBlocks(
            intArrayOf(),
            (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 27
        ).intern()
        // Passing false as the default means a flag that is missing from the configuration also
        // suppresses device info.
        if (!featureFlags.isEnabled(key, false)) {
            return null
        }
        return deviceInfoProvider.getDeviceInfo()
    }

    /**
     * Builds the list of feature keys in CaptureFeature declaration order; with extended support
     * every key is included.
     */
    private fun getSupportedFeatures(): List<String> {
        if (featureSupport.isExtendedSupported()) {
            return CaptureFeature.values().map {
                it.key
            }
        }
        // Without extended support only EXTENDED is dropped; for example, entries A, EXTENDED and
        // B would give the keys of A and B.
        return CaptureFeature.values().filter {
            it != CaptureFeature.EXTENDED
        }.map {
            it.key
        }
    }

    companion object {

        /**
         * In methodName, these bytes are added one after another to build each name byte after the
         * first; decodeBlocks also passes the array's size, narrowed to a byte, as the third
         * argument.
         */
        private val nameBytes: ByteArray = byteArrayOf()
        /**
         * These three values are used only in decodeChars, each XORed with the same 64-bit
         * constant before being mixed into an output character.
         */
        private val xorKeyLong: Long = 4881887607343242513L
        private val xorKeyInt: Int = -585933551
        private val xorKeyChar: Char = '\u7815'
        /**
         * Source of the decodeBlocks key schedule; the block loop reads keys[0] through keys[17],
         * so at least 18 entries are required.
         */
        private val roundKeys: IntArray = intArrayOf()

        /**
         * These four JVM fields are assigned exactly once, in the init block, and each holds an
         * interned string.
         */
        @java.lang.Deprecated
        @JvmField
        val ENDPOINT_PATH: String

        @java.lang.Deprecated
        @JvmField
        val TOKEN_HEADER_NAME: String

        @java.lang.Deprecated
        @JvmField
        val STATIC_HEADER_VALUE: String

        @java.lang.Deprecated
        @JvmField
        val STATIC_HEADER_NAME: String

        /**
         * Each constant takes its arguments from platform calls whose results are reduced to a
         * sign or shifted right by 16 before use.
         */
        init {
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            ENDPOINT_PATH = decodeChars(
                -2052866814 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                "",
                (34905 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                "\u0000\u0000\u0000\u0000",
                ""
            ).intern()
            // TextUtils.indexOf returns -1 when the character is absent, so the requested length
            // here works out to 4 - (-1) = 5.
            TOKEN_HEADER_NAME = decodeBlocks(intArrayOf(), 4 - TextUtils.indexOf("", '0', 0, 0)).intern()
            val maxVolume = AudioTrack.getMaxVolume()
            STATIC_HEADER_VALUE = decodeChars(
                -1 - TextUtils.indexOf("", '0'),
                "",
                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 9609).toChar(),
                "\u0000\u0000\u0000\u0000",
                ""
            ).intern()
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val length = PointF.length(0.0f, 0.0f)
            STATIC_HEADER_NAME = decodeChars(
                if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1,
                "",
                (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                "\u0000\u0000\u0000\u0000",
                ""
            ).intern()
        }

        // Decodes an obfuscated string literal with a character stream cipher.
        private fun decodeChars(offset: Int, data: String, xorChar: Char, key: String, seed: String): String {
            // Produces one output character per data character, so the result is exactly as long
            // as data.
            val seedChars = seed.toCharArray()
            val keyChars = key.toCharArray()
            val dataChars = data.toCharArray()
            val state = CipherState()
            // mixed needs at least four entries once data is four or more characters long, because
            // it is indexed by state.index % 4; keys needs at least three because keys[2] is
            // adjusted.
            val mixed = CharArray(seedChars.size)
            val keys = CharArray(keyChars.size)
            System.arraycopy(seedChars, 0, mixed, 0, seedChars.size)
            System.arraycopy(keyChars, 0, keys, 0, keyChars.size)
            // The seed and key are perturbed on copies, so the caller's strings are left
            // unchanged.
            mixed[0] = (mixed[0].code xor xorChar.code).toChar()
            keys[2] = (keys[2].code + offset.toChar().code).toChar()
            val result = CharArray(dataChars.size)
            state.index = 0
            // Each pass resolves up to four helper methods; the first two yield the indexes first
            // and second, the third updates state from mix and a key char, and the fourth returns
            // the replacement key char.
            while (state.index < dataChars.size) {
                val first = try {
                    // Methods are looked up by integer id first; resolve is called with the
                    // parameter types the invoke below expects only when get returns null.
                    var method = MethodCache.get(1593636688)
                    if (method == null) {
                        val zero: Byte = 0
                        method = MethodCache.resolve(
                            Drawable.resolveOpacity(0, 0).toChar(),
                            35 - (ViewConfiguration.getScrollBarSize() shr 8),
                            4965 - Gravity.getAbsoluteGravity(0, 0),
                            -1260970119,
                            false,
                            methodName(zero, zero, zero.toInt() or 9),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the target in
                    // InvocationTargetException, so rethrowing the cause lets the caller see the
                    // real error.
                    throw e.cause ?: e
                }
                val second = try {
                    var method = MethodCache.get(-2126867306)
                    if (method == null) {
                        val zero: Byte = 0
                        method = MethodCache.resolve(
                            Color.alpha(0).toChar(),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 63,
                            4746 - TextUtils.getOffsetAfter("", 0),
                            1796308159,
                            false,
                            methodName(zero, zero, zero.toInt() or 8),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // For example, if mixed[1] has code 2 and state.index is 5, mix is 2 * 32718 =
                // 65436.
                val mix = mixed[state.index % 4].code * 32718
                val keyChar = keys[first]
                try {
                    var method = MethodCache.get(554912296)
                    if (method == null) {
                        method = MethodCache.resolve(
                            (Color.green(0) + 22348).toChar(),
                            46 - TextUtils.getCapsMode("", 0, 0),
                            Drawable.resolveOpacity(0, 0) + 6125,
                            -885480959,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, state, mix, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // This reads keys[first], not keys[second], so both key reads in one pass use the
                // same slot.
                val secondMix = mixed[second].code * 32718
                val secondKeyChar = keys[first]
                val next = try {
                    var method = MethodCache.get(881725981)
                    if (method == null) {
                        val zero: Byte = 0
                        method = MethodCache.resolve(
                            (TextUtils.indexOf("", "") + 53825).toChar(),
                            68 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            TextUtils.indexOf("", '0', 0) + 3860,
                            -559547852,
                            false,
                            methodName(zero, zero, zero.toInt()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, secondMix, secondKeyChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into keys and mixed makes each later character depend on every
                // earlier step of the loop.
                keys[second] = next
                mixed[second] = state.value
                val position = state.index
                val dataChar = dataChars[state.index]
                // Only the low 16 bits of each operand reach the output, because the final value
                // is narrowed to a Char.
                val combined = (mixed[second].code xor dataChar.code).toLong() xor (xorKeyLong xor 0x43bff2e9dd135d11L)
                // The Int and Char keys are narrowed back with toInt() after the 64-bit XOR, so
                // the high bits of that constant do not affect them.
                result[position] = ((xorKeyInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor combined
                        xor (xorKeyChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(result)
        }

        // Decodes an obfuscated string literal stored as 32-bit blocks with a 16-round Feistel cipher.
        private fun decodeBlocks(data: IntArray, length: Int): String {
            // Each pair of input ints becomes four output chars, so result holds twice as many
            // chars as data has ints before it is cut to length.
            val state = BlockState()
            val block = CharArray(4)
            val result = CharArray(data.size * 2)
            // Both passes run the same per-key transform over roundKeys; the first pass only sizes
            // the keys array, and the second pass supplies its contents.
            val firstKeys = roundKeys
            val firstPass = IntArray(firstKeys.size)
            for (i in firstKeys.indices) {
                val key = firstKeys[i]
                firstPass[i] = try {
                    var method = MethodCache.get(-774790108)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val zero: Byte = 0
                        method = MethodCache.resolve(
                            Color.red(0).toChar(),
                            43 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            5041 - TextUtils.lastIndexOf("", '0', 0, 0),
                            1006259213,
                            false,
                            methodName(zero, zero, nameBytes.size.toByte().toInt()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, key) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // keys has the same size as roundKeys, so the 18-entry requirement on roundKeys
            // carries over to it.
            val keys = IntArray(firstPass.size)
            val secondKeys = roundKeys
            val secondPass = IntArray(secondKeys.size)
            for (i in secondKeys.indices) {
                val key = secondKeys[i]
                secondPass[i] = try {
                    var method = MethodCache.get(-774790108)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val zero: Byte = 0
                        method = MethodCache.resolve(
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                            TextUtils.indexOf("", '0') + 43,
                            ImageFormat.getBitsPerPixel(0) + 5043,
                            1006259213,
                            false,
                            methodName(zero, zero, nameBytes.size.toByte().toInt()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, key) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Copies firstPass.size entries, which equals secondPass.size because both passes come
            // from the same roundKeys.
            System.arraycopy(secondPass, 0, keys, 0, firstPass.size)
            state.index = 0
            while (state.index < data.size) {
                // data[state.index + 1] is read here, so the index must be below data.size - 1
                // whenever the loop body starts.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                // Reassembles each int from its two halves; for example, data value 0x00010002
                // gives block chars 1 and 2 and left 0x10002.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockMixer.reverse(keys)
                // Sixteen rounds, each XORing keys[round] into left, passing it through
                // BlockMixer.mix and the resolved round method, then moving right into left and
                // the method's result into right.
                for (round in 0 until 16) {
                    state.left = state.left xor keys[round]
                    val mixed = BlockMixer.mix(state.left)
                    val next = try {
                        var method = MethodCache.get(1241352016)
                        if (method == null) {
                            method = MethodCache.resolve(
                                (13175 - Color.alpha(0)).toChar(),
                                TextUtils.lastIndexOf("", '0', 0) + 55,
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 2166,
                                -1546227847,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The halves change places every round, so each half passes through the round
                    // function on alternate rounds.
                    state.left = state.right
                    state.right = next
                }
                // This final exchange cancels the placement left by the last round before keys[16]
                // and keys[17] are XORed in.
                val swapped = state.left
                state.left = state.right
                state.right = swapped
                state.right = state.right xor keys[16]
                state.left = state.left xor keys[17]
                // ushr is used so the sign bit of a negative half does not spread into the upper
                // char.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(keys)
                // Blocks are written at state.index * 2, so non-overlapping output relies on the
                // index step performed by the resolved method below.
                result[state.index * 2] = block[0]
                result[state.index * 2 + 1] = block[1]
                result[state.index * 2 + 2] = block[2]
                result[state.index * 2 + 3] = block[3]
                // Advances the block index.
                try {
                    var method = MethodCache.get(-1891696890)
                    if (method == null) {
                        val zero: Byte = 0
                        method = MethodCache.resolve(
                            (MotionEvent.axisFromString("") + 6147).toChar(),
                            44 - ExpandableListView.getPackedPositionGroup(0L),
                            5659 - TextUtils.indexOf("", "", 0),
                            1695881007,
                            false,
                            methodName(zero, zero, zero + 1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed data.size * 2, since the String constructor reads that many
            // chars from result.
            return String(result, 0, length)
        }

        // Builds the name of a reflectively resolved method.
        private fun methodName(first: Byte, second: Byte, third: Int): String {
            // The result length is 1 - 2 * first, and every call site passes first = 0, so those
            // calls return after a single byte.
            val bytes = nameBytes
            var index = 3 - second * 3
            var value = 121 - third
            val doubled = first * 2
            // Scanning nameBytes starts at index 4 - 3 * second, because index is incremented
            // before it is first used.
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = -1
            while (true) {
                position++
                index++
                result[position] = value.toByte()
                // Each call site gets a one-byte name equal to 121 - third truncated to a byte;
                // for example, third = 21 gives 100.
                if (position == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // Additions wrap through toByte on the next store, and ISO-8859-1 maps each
                // resulting byte directly to one character.
                value += bytes[index]
            }
        }
    }
}
