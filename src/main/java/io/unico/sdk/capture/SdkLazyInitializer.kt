/*
 * Supplies the KeyValidator for EnvironmentChecker's lazy property. invoke calls resolve, which
 * returns the instance registered in DependencyRegistry. When none is registered, resolve builds a
 * message with decodeString and throws NotImplementedError with the class's simple name followed
 * by that text. decodeString turns input into characters by adding offset to each one and passing
 * it through static helper methods from MethodCache. It then optionally rotates and reverses the
 * characters. Several counter fields are shared, mutable and kept within 0..127 by modulo 128.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

internal object SdkLazyInitializer : Function0<KeyValidator> {

	/**
	 * Source bytes for bytesToString; init sets this field.
	 */
	private var stringBytes: ByteArray? = null
	private var stringSeed = 0
	/**
	 * Passed as the second argument to the per-character helper for every decoded character.
	 */
	private var codeIndex = 0
	private var counterA = 0
	private var counterB = 1
	private var initCounterA = 0
	private var initCounterB = 1
	private var resolveCounterA = 0
	private var resolveCounterB = 1

	init {
		stringBytes = byteArrayOf()
		stringSeed = 24
		codeIndex = 1068980502
		// With initCounterB at 1, step is 110, which is even, so initCounterA becomes 110 and the
		// throw is not reached.
		val step = initCounterB + 109
		initCounterA = step % 128
		if (step % 2 != 0) {
			throw NullPointerException()
		}
	}

	override fun invoke(): KeyValidator {
		// resolveCounterB starts at 1, so the first call computes 110 and returns resolve()
		// directly.
		val step = resolveCounterB + 109
		resolveCounterA = step % 128
		if (step % 2 != 0) {
			resolve()
			throw NullPointerException()
		}
		return resolve()
	}

	fun resolve(): KeyValidator {
		val step = resolveCounterA + 59
		resolveCounterB = step % 128
		// A registered instance is returned as is; the counter updates around it do not change the
		// result.
		val instance = DependencyRegistry.find(KeyValidator::class)
		if (instance != null) {
			val next = resolveCounterB + 101
			resolveCounterA = next % 128
			return instance as KeyValidator
		}
		val simpleName = KeyValidator::class.simpleName
		val out = arrayOfNulls<Any>(1)
		// This is reached only when nothing is registered: it decodes a message suffix into
		// out[0], which is appended to the simple name in the thrown error.
		decodeString(
			android.os.Process.getElapsedCpuTime().sign + 25,
			"",
			(ViewConfiguration.getScrollDefaultDelay() shr 16) + 28,
			true,
			139 - ViewConfiguration.getZoomControlsTimeout().sign,
			out
		)
		throw NotImplementedError(simpleName + (out[0] as String).intern())
	}

	// Decodes the encoded characters of input into out[0]; the per-character steps run through reflectively loaded helpers.
	private fun decodeString(seedShift: Int, input: String?, desiredLength: Int, reverse: Boolean, offset: Int, out: Array<Any?>) {
		val chars: CharArray?
		if (input != null) {
			chars = input.toCharArray()
			counterA = (counterB + 107) % 128
		} else {
			chars = null
		}
		val decodeState = DecodeState()
		// Each slot first holds offset plus the input character's code, and is then replaced by
		// the helper's returned Char.
		var decoded = CharArray(desiredLength)
		decodeState.target = 0
		while (decodeState.target < desiredLength) {
			counterB = (counterA + 87) % 128
			decodeState.character = chars!![decodeState.target]
			decoded[decodeState.target] = (offset + decodeState.character.code).toChar()
			val position = decodeState.target
			val current = decoded[position]
			val key = codeIndex
			val charValue: Char
			try {
				val args = arrayOfNulls<Any>(2)
				args[1] = key
				args[0] = current.code
				// The helpers are static methods (null receiver) looked up by key in MethodCache
				// and loaded only on a miss; later iterations reuse the cached Method.
				var method = MethodCache.get(-800889433)
				if (method == null) {
					method = MethodCache.load(
						(SystemClock.uptimeMillis().sign - 1).toChar(),
						TextUtils.lastIndexOf("", '0', 0) + 62,
						1450 - TextUtils.getOffsetBefore("", 0),
						979930510,
						false,
						"",
						arrayOf<Class<*>>(Int::class.java, Int::class.java)
					)
				}
				charValue = (method as Method).invoke(null, *args) as Char
			} catch (ex: Throwable) {
				// Method.invoke wraps thrown exceptions in InvocationTargetException, so
				// rethrowing the cause surfaces the helper's own exception.
				throw ex.cause ?: ex
			}
			decoded[position] = charValue
			try {
				val args = arrayOfNulls<Any>(2)
				// Both arguments are the same decodeState. target changes only through this call,
				// so the loop ends only if the call advances target.
				args[1] = decodeState
				args[0] = decodeState
				var method = MethodCache.get(470427367)
				if (method == null) {
					method = MethodCache.load(
						KeyEvent.getDeadChar(0, 0).toChar(),
						(ViewConfiguration.getEdgeSlop() shr 16) + 57,
						TextUtils.indexOf("", '0') + 3573,
						-165556530,
						false,
						bytesToString(0, 0, 0),
						arrayOf<Class<*>>(Any::class.java, Any::class.java)
					)
				}
				(method as Method).invoke(null, *args)
			} catch (ex: Throwable) {
				throw ex.cause ?: ex
			}
			counterA = (counterB + 91) % 128
		}

		// Rotates left by seedShift: with length 5 and shift 2, "abcde" becomes "cdeab". A
		// seedShift larger than desiredLength makes arraycopy throw.
		if (seedShift > 0) {
			decodeState.desiredLength = seedShift
			val copy = CharArray(desiredLength)
			System.arraycopy(decoded, 0, copy, 0, desiredLength)
			System.arraycopy(copy, 0, decoded, desiredLength - decodeState.desiredLength, decodeState.desiredLength)
			System.arraycopy(copy, decodeState.desiredLength, decoded, 0, desiredLength - decodeState.desiredLength)
		}

		// Reverses the characters, so "cdeab" becomes "baedc"; target again advances only through
		// the helper call.
		if (reverse) {
			val result = CharArray(desiredLength)
			decodeState.target = 0
			while (decodeState.target < desiredLength) {
				result[decodeState.target] = decoded[desiredLength - decodeState.target - 1]
				try {
					val args = arrayOfNulls<Any>(2)
					args[1] = decodeState
					args[0] = decodeState
					var method = MethodCache.get(470427367)
					if (method == null) {
						val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
						method = MethodCache.load(
							(-1 - ExpandableListView.getPackedPositionForChild(0, 0).sign).toChar(),
							57 - (KeyEvent.getMaxKeyCode() shr 16),
							(if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 3572,
							-165556530,
							false,
							bytesToString(0, 0, 0),
							arrayOf<Class<*>>(Any::class.java, Any::class.java)
						)
					}
					(method as Method).invoke(null, *args)
				} catch (ex: Throwable) {
					throw ex.cause ?: ex
				}
			}
			decoded = result
		}

		out[0] = String(decoded)
	}

	/**
	 * Produces size = 1 - 3*first characters. The first is value, and each next one subtracts the
	 * following stringBytes byte from the previous value. Bytes map to characters by their
	 * unsigned value. first above 0 makes size negative, so ByteArray throws, and stringBytes must
	 * hold size-1 bytes from index.
	 */
	private fun bytesToString(first: Short, second: Short, third: Short): String {
		var index = second * 3 + 4
		val bytes = stringBytes
		var value = third * 3 + 73
		val size = 1 - first * 3
		val result = ByteArray(size)
		var position = 0
		// Without stringBytes, the start index moves up by one and the start value becomes size
		// minus value.
		if (bytes == null) {
			index++
			value = -value + size
		}
		while (true) {
			val next = position + 1
			result[position] = value.toByte()
			if (next == size) {
				return String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
			}
			val b = bytes!![index]
			index++
			value = -b + value
			position = next
		}
	}

}
