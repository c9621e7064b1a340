/*
 * Sends one POST request built from RequestParams and turns the outcome into an ApiResult. fetch
 * encodes the URL, identifier and credential through ValueEncoder, then rebuilds the request path
 * and the four body keys at runtime with decodeChars and decodeLongs before executing the call.
 * Those decoders and the encode helpers share mutable companion state: key values, lookup tables
 * and a set of modulo-128 counters that every call updates. The companion init block must run
 * initTables and initKeys before any decode, because both decoders read the tables and keys those
 * functions set.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Implements RemoteDataSource on top of an injected HttpRequestBuilder, which produces and runs
 * the HTTP call, and a ValueEncoder, which turns each sensitive parameter into the form placed in
 * the request.
 */
class RemoteDataSourceImpl(
	private val requestBuilder: HttpRequestBuilder,
	private val encoder: ValueEncoder,
) : RemoteDataSource {

	/**
	 * The two try blocks separate failures: anything thrown while encoding, decoding keys,
	 * building or executing becomes RequestFailed, while a failure while parsing the response
	 * becomes InvalidResponse. The inner catch returns a value, so a parse failure never reaches
	 * the outer catch.
	 */
	override suspend fun fetch(params: RequestParams): ApiResult<RemoteResponse> {
		return try {
			// The url and identifier use STANDARD mode and the credential uses ALTERNATE.
			// params.metadata goes into the body as it is, with no encoding.
			val url = encodeStandard(params.url)
			val identifier = encodeStandard(params.identifier)
			val credential = encodeAlternate(params.credential)
			val builder = requestBuilder.method(HttpMethod.POST).url(url)
			val pathOut = arrayOfNulls<Any>(1)
			// decodeChars hands back its result through pathOut[0], so the String cast holds only
			// once that call has returned normally.
			decodeChars("", View.resolveSizeAndState(0, 0, 0), pathOut)
			val pathBuilder = builder.path((pathOut[0] as String).intern())

			val fixedKeyOut = arrayOfNulls<Any>(1)
			decodeChars("", ViewConfiguration.getMinimumFlingVelocity() shr 16, fixedKeyOut)
			val fixedKey = (fixedKeyOut[0] as String).intern()
			// Color.alpha(0) is 0, so the value length is 16. convertQuartSecToDecDegrees(0) is
			// 0.0, so its sign term is 0 and the key char code is 39388.
			val fixedValueLength = 16 - Color.alpha(0)
			val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
			val fixedValueKey = (39388 - (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1)).toChar()
			val fixedValueStart = ViewConfiguration.getKeyRepeatTimeout() shr 16
			val fixedValueOut = arrayOfNulls<Any>(1)
			decodeLongs(fixedValueLength, fixedValueKey, fixedValueStart, fixedValueOut)
			val fixedPair = fixedKey to (fixedValueOut[0] as String).intern()

			val maxVolume = AudioTrack.getMaxVolume()
			// AudioTrack.getMaxVolume() returns 1.0f, so the sign term is 1 and the length is 6.
			// The companion init reaches the same 6 through (myPid shr 22) + 6.
			val identifierKeyLength = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 5
			val identifierKeyKey = (54386 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
			val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
			val identifierKeyStart = 17 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
			val identifierKeyOut = arrayOfNulls<Any>(1)
			decodeLongs(identifierKeyLength, identifierKeyKey, identifierKeyStart, identifierKeyOut)
			val identifierPair = (identifierKeyOut[0] as String).intern() to identifier

			val length = PointF.length(0.0f, 0.0f)
			// PointF.length(0, 0) is 0, so the length is 13. Color.argb(0, 0, 0, 0) is 0, giving
			// key 9370. lastIndexOf on an empty string returns -1, giving start 22, which matches
			// the 9370 and 22 that the companion init computes.
			val credentialKeyLength = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 13
			val credentialKeyKey = (9370 - Color.argb(0, 0, 0, 0)).toChar()
			val credentialKeyStart = 21 - TextUtils.lastIndexOf("", '0', 0, 0)
			val credentialKeyOut = arrayOfNulls<Any>(1)
			decodeLongs(credentialKeyLength, credentialKeyKey, credentialKeyStart, credentialKeyOut)
			val credentialPair = (credentialKeyOut[0] as String).intern() to credential

			// makeMeasureSpec(0, 0) is 0, so the length is 12. indexOf on an empty string returns
			// -1, so the key is -1 - (-1) = 0.
			val metadataKeyLength = View.MeasureSpec.makeMeasureSpec(0, 0) + 12
			val metadataKeyKey = (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
			val metadataKeyStart = 35 - KeyEvent.keyCodeFromString("")
			val metadataKeyOut = arrayOfNulls<Any>(1)
			decodeLongs(metadataKeyLength, metadataKeyKey, metadataKeyStart, metadataKeyOut)
			val metadataPair = (metadataKeyOut[0] as String).intern() to params.metadata

			// mutableMapOf keeps the entries in insertion order. If two decoded keys were equal,
			// the later pair's value would replace the earlier one.
			val response = pathBuilder
				.body(mutableMapOf(fixedPair, identifierPair, credentialPair, metadataPair))
				.execute(RemoteResponse::class.java)
			try {
				// A parse result that is not a RemoteResponse throws ClassCastException here and
				// lands in the inner catch.
				val body = ResponseParser.parse(response) as RemoteResponse
				ApiResult.Success(body)
			} catch (e: Exception) {
				ApiResult.Failure(ApiError.InvalidResponse)
			}
		} catch (e: Exception) {
			ApiResult.Failure(ApiError.RequestFailed)
		}
	}

	/**
	 * Returns the encoder's non-null output. A null result falls through to the
	 * StandardEncodingFailed throw. The counters are kept modulo 128, so they stay within 0..127.
	 */
	private fun encodeStandard(value: String): String {
		val counter = evenCounter + 31
		oddCounter = counter % 128
		if (counter % 2 == 0) {
			val encoded = encoder.encode(createEncodeRequest(value, EncodeMode.STANDARD))
			val unused = 43 / 0
			if (encoded != null) {
				return encoded
			}
		} else {
			val encoded = encoder.encode(createEncodeRequest(value, EncodeMode.STANDARD))
			if (encoded != null) {
				return encoded
			}
		}
		// This point is reached only when the encoder returned null.
		val tail = oddCounter + 57
		evenCounter = tail % 128
		throw ApiError.StandardEncodingFailed
	}

	/**
	 * Uses the same pattern as encodeStandard but with ALTERNATE mode. Its failure is
	 * AlternateEncodingFailed, and fetch maps it to RequestFailed.
	 */
	private fun encodeAlternate(value: String): String {
		val counter = evenCounter + 35
		oddCounter = counter % 128
		if (counter % 2 == 0) {
			encoder.encode(createEncodeRequest(value, EncodeMode.ALTERNATE))
			throw NullPointerException()
		}
		val encoded = encoder.encode(createEncodeRequest(value, EncodeMode.ALTERNATE))
		if (encoded == null) {
			val tail = oddCounter + 125
			evenCounter = tail % 128
			if (tail % 2 != 0) {
				val error = ApiError.AlternateEncodingFailed
				val unused = 94 / 0
				throw error
			}
			throw ApiError.AlternateEncodingFailed
		}
		return encoded
	}

	/**
	 * Holds the decode tables, the keys, the parity counters and the strings decoded once at class
	 * initialisation.
	 */
	companion object {
		// Byte table from which reflective method names are rebuilt
		private var nameBytes: ByteArray? = null
		private var nameSeed: Int = 0
		private var encodedChars: CharArray = charArrayOf()
		private var longKey: Long = 0L
		private var charKey: Long = 0L

		// Parity counters: the "even" ones always hold even values, the "odd" ones odd values
		private var decoderEvenCounter: Int = 0
		private var decoderOddCounter: Int = 0
		private var initEvenCounter: Int = 0
		private var initOddCounter: Int = 0
		private var evenCounter: Int = 0
		private var oddCounter: Int = 0

		lateinit var fixedKey: String
		lateinit var metadataKey: String
		lateinit var credentialKey: String
		lateinit var identifierKey: String
		lateinit var fixedValue: String
		lateinit var requestPath: String

		/**
		 * The order matters. initTables and initKeys must set nameBytes, charKey, longKey and
		 * encodedChars before the decodes below read them. The counters are reset to 0 and 1 so
		 * each one starts with the parity its comment promises.
		 */
		init {
			initTables()
			decoderEvenCounter = 0
			decoderOddCounter = 1
			initEvenCounter = 0
			initOddCounter = 1
			evenCounter = 0
			oddCounter = 1
			initKeys()

			val makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
			val fixedKeyOut = arrayOfNulls<Any>(1)
			decodeChars("", makeMeasureSpec, fixedKeyOut)
			fixedKey = (fixedKeyOut[0] as String).intern()

			// A packed position of 0 has group 0, so the length is 12.
			val metadataKeyLength = 12 - ExpandableListView.getPackedPositionGroup(0L)
			val metadataKeyKey = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
			val metadataKeyStart = (ViewConfiguration.getTouchSlop() shr 8) + 35
			val metadataKeyOut = arrayOfNulls<Any>(1)
			decodeLongs(metadataKeyLength, metadataKeyKey, metadataKeyStart, metadataKeyOut)
			metadataKey = (metadataKeyOut[0] as String).intern()

			val credentialKeyLength = View.MeasureSpec.getSize(0) + 13
			val scrollFriction = ViewConfiguration.getScrollFriction()
			val credentialKeyKey = (9371 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
			val credentialKeyStart = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 22
			val credentialKeyOut = arrayOfNulls<Any>(1)
			decodeLongs(credentialKeyLength, credentialKeyKey, credentialKeyStart, credentialKeyOut)
			credentialKey = (credentialKeyOut[0] as String).intern()

			// myPid() shr 22 is 0 for any pid below 4194304, which gives a length of 6.
			val identifierKeyLength = (Process.myPid() shr 22) + 6
			val identifierKeyKey = (54386 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
			val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
			val identifierKeyStart = 16 - (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1)
			val identifierKeyOut = arrayOfNulls<Any>(1)
			decodeLongs(identifierKeyLength, identifierKeyKey, identifierKeyStart, identifierKeyOut)
			identifierKey = (identifierKeyOut[0] as String).intern()

			val fixedValueLength = 16 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
			val fixedValueKey = (39388 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
			val minVolume = AudioTrack.getMinVolume()
			// AudioTrack.getMinVolume() returns 0.0f, so the start index is 0.
			val fixedValueStart = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
			val fixedValueOut = arrayOfNulls<Any>(1)
			decodeLongs(fixedValueLength, fixedValueKey, fixedValueStart, fixedValueOut)
			fixedValue = (fixedValueOut[0] as String).intern()

			val indexOf = TextUtils.indexOf("", "")
			val requestPathOut = arrayOfNulls<Any>(1)
			decodeChars("", indexOf, requestPathOut)
			requestPath = (requestPathOut[0] as String).intern()

			val tail = initOddCounter + 37
			initEvenCounter = tail % 128
			if (tail % 2 != 0) {
				val unused = 2 / 0
			}
		}

		/**
		 * Wraps value and mode in an EncodeRequest and moves evenCounter to (oddCounter + 21) %
		 * 128. Since oddCounter is odd, that sum is even.
		 */
		private fun createEncodeRequest(value: String, mode: EncodeMode): EncodeRequest {
			val request = EncodeRequest(value, mode)
			val counter = oddCounter + 21
			evenCounter = counter % 128
			if (counter % 2 != 0) {
				throw NullPointerException()
			}
			return request
		}

		// Decodes a character-encoded string through reflectively resolved helpers; result goes to out[0]
		private fun decodeChars(encoded: String?, seed: Int, out: Array<Any?>) {
			val counter = decoderEvenCounter + 109
			decoderOddCounter = counter % 128
			val chars: CharArray? = if (counter % 2 == 0) {
				val unused = 62 / 0
				encoded?.toCharArray()
			} else {
				encoded?.toCharArray()
			}
			// The first four permuted chars act as a key block. Each later char is XORed with the
			// char at index % 4, then passed to the first helper together with its offset from 4
			// and charKey.
			val state = CharDecoder()
			// charKey is combined with a fixed mask before CharPermuter reorders the chars using
			// the seed.
			val decoded = CharPermuter.permute(charKey xor 0xb49b19d8221b95a1uL.toLong(), chars, seed)
			state.index = 4
			while (state.index < decoded.size) {
				val loopCounter = decoderEvenCounter + 27
				decoderOddCounter = loopCounter % 128
				state.offset = state.index - 4
				val position = state.index
				val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
				val offset = state.offset.toLong()
				val currentKey = charKey
				val decodedChar = try {
					// MethodRegistry.find looks up a helper by numeric id. Only when it returns
					// null is the method loaded with these arguments and a name built by
					// decodeName.
					var method = MethodRegistry.find(661765659)
					if (method == null) {
						val length = PointF.length(0.0f, 0.0f)
						method = MethodRegistry.load(
							(ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
							ExpandableListView.getPackedPositionChild(0L) + 44,
							(if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 4491,
							-849717710,
							false,
							decodeName(0, 0x33, 0),
							arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE),
						)
					}
					(method as Method).invoke(null, mixed, offset, currentKey) as Char
				} catch (e: Throwable) {
					// Unwraps the InvocationTargetException from reflection so that callers see
					// the exception the helper itself threw.
					throw e.cause ?: e
				}
				decoded[position] = decodedChar
				try {
					var method = MethodRegistry.find(588104374)
					if (method == null) {
						val complexToFloat = TypedValue.complexToFloat(0)
						method = MethodRegistry.load(
							(35722 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar(),
							47 - (ViewConfiguration.getPressedStateDuration() shr 16),
							4361 - ExpandableListView.getPackedPositionChild(0L),
							-920245601,
							false,
							decodeName(0, 0, 0),
							arrayOf<Class<*>>(Any::class.java, Any::class.java),
						)
					}
					(method as Method).invoke(null, state, state)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			// Skips the four key chars. A permuted array of four chars or fewer yields an empty
			// string, or fails when it is shorter than four.
			out[0] = String(decoded, 4, decoded.size - 4)
		}

		// Decodes a string from the encoded character table through reflectively resolved helpers; result goes to out[0]
		private fun decodeLongs(length: Int, key: Char, start: Int, out: Array<Any?>) {
			// Works in two passes. The first turns each table char into a long through two
			// helpers, and the second narrows each long to a char. The same state object drives
			// both loops.
			val state = LongDecoder()
			val values = LongArray(length)
			state.index = 0
			val counter = decoderOddCounter + 109
			decoderEvenCounter = counter % 128
			if (counter % 2 != 0) {
				val unused = 3 % 4
			}
			while (state.index < length) {
				val loopCounter = decoderEvenCounter + 37
				decoderOddCounter = loopCounter % 128
				val position = state.index
				// start + length must not exceed encodedChars.size, or this index throws
				// ArrayIndexOutOfBoundsException, which fetch reports as RequestFailed.
				val encoded = encodedChars[start + position]
				val expanded = try {
					var method = MethodRegistry.find(-1810219144)
					if (method == null) {
						method = MethodRegistry.load(
							(ImageFormat.getBitsPerPixel(0) + 1).toChar(),
							(ViewConfiguration.getTapTimeout() shr 16) + 49,
							6171 - (ViewConfiguration.getFadingEdgeLength() shr 16),
							2117195601,
							false,
							"",
							arrayOf<Class<*>>(Integer.TYPE),
						)
					}
					(method as Method).invoke(null, encoded.code) as Long
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				val offset = position.toLong()
				val currentKey = longKey
				// Mixes the expanded value with its position, longKey and the key char's code.
				val mixed = try {
					var method = MethodRegistry.find(-695301508)
					if (method == null) {
						val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
						val maxVolume = AudioTrack.getMaxVolume()
						method = MethodRegistry.load(
							((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 12149).toChar(),
							56 - TextUtils.lastIndexOf("", '0', 0),
							4192 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
							1017471573,
							false,
							decodeName(0, 0x30, 0),
							arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE, Integer.TYPE),
						)
					}
					(method as Method).invoke(null, expanded, offset, currentKey, key.code) as Long
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				values[position] = mixed
				// Uses the same helper id as the second pass. It is the only step that advances
				// state.index.
				try {
					var method = MethodRegistry.find(-1205485504)
					if (method == null) {
						method = MethodRegistry.load(
							((Process.getThreadPriority(0) + 20) shr 6).toChar(),
							(ViewConfiguration.getDoubleTapTimeout() shr 16) + 42,
							5042 - Color.red(0),
							1376659561,
							false,
							decodeName(0, 0x31, 0),
							arrayOf<Class<*>>(Any::class.java, Any::class.java),
						)
					}
					(method as Method).invoke(null, state, state)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			val chars = CharArray(length)
			// The index is reset to 0 so the second pass walks values from the start.
			state.index = 0
			val tailCounter = decoderOddCounter + 41
			decoderEvenCounter = tailCounter % 128
			while (state.index < length) {
				// toInt().toChar() keeps only the low 16 bits of each long.
				chars[state.index] = values[state.index].toInt().toChar()
				try {
					var method = MethodRegistry.find(-1205485504)
					if (method == null) {
						val minVolume = AudioTrack.getMinVolume()
						method = MethodRegistry.load(
							(if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
							TextUtils.getOffsetBefore("", 0) + 42,
							(ViewConfiguration.getScrollBarSize() shr 8) + 5042,
							1376659561,
							false,
							decodeName(0, 0x31, 0),
							arrayOf<Class<*>>(Any::class.java, Any::class.java),
						)
					}
					(method as Method).invoke(null, state, state)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			out[0] = String(chars)
		}

		/**
		 * Sets the keys that both decoders read. It must run before any decode.
		 */
		internal fun initKeys() {
			charKey = -996072269542019965L
			encodedChars = charArrayOf()
			longKey = -8105744120886862044L
		}

		// Rebuilds a method name from the byte table
		@Suppress("DEPRECATION")
		private fun decodeName(first: Int, second: Int, third: Byte): String {
			var value = second + 67
			var index = third * 3 + 4
			val table = nameBytes
			val scaled = first * 4
			val result = ByteArray(1 - scaled)
			val last = 0 - scaled
			var position: Int
			if (table == null) {
				position = 0
				value += -last
				index++
			} else {
				position = 0
			}
			while (true) {
				result[position] = value.toByte()
				if (position == last) {
					return java.lang.String(result, 0).toString()
				}
				position++
				value += -table!![index]
				index++
			}
		}

		/**
		 * Sets nameBytes, which decodeName reads as its table, together with nameSeed. The
		 * companion init calls it first.
		 */
		internal fun initTables() {
			nameBytes = byteArrayOf()
			nameSeed = 73
		}
	}
}
