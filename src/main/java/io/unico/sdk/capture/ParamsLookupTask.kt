/*
 * Supplies the registered CaptureConfig, wrapped in a CaptureConfigHolder, through a no-argument
 * invoke served by the shared singleton instance. invoke delegates to create, which asks
 * ServiceLocator for the config. When none is registered, create throws NotImplementedError whose
 * message is the class's simple name plus a suffix built by decrypt. decrypt builds its text char
 * by char through methods fetched from ReflectionCache, then may rotate and reverse the chars,
 * while decodeText supplies a loader argument from encodedBytes. The companion's counters and
 * sessionKey are shared static state that the init block sets before the instance exists.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.functions.Function0

/** Looks up the registered [CaptureConfig] and wraps it in a [CaptureConfigHolder]. */
internal class ParamsLookupTask : Function0<Any> {

	override operator fun invoke(): Any {
		// Branch counters, updated on every call.
		val first = stateC + 63
		stateD = first % 128
		// stateC stays 0 after the companion init in this class, so first is 63, which is odd, and
		// this branch is not taken.
		if (first % 2 == 0) {
			create()
			throw NullPointerException()
		}
		val holder = create()
		// second is 0 + 1 = 1, also odd, so stateD ends at 1 and the holder built by create is
		// returned.
		val second = stateC + 1
		stateD = second % 128
		if (second % 2 == 0) {
			throw NullPointerException()
		}
		return holder
	}

	fun create(): CaptureConfigHolder {
		// A non-null result must be a CaptureConfig, or the cast throws ClassCastException.
		val resolved = ServiceLocator.resolve(CaptureConfig::class)
		if (resolved != null) {
			return CaptureConfigHolder(resolved as CaptureConfig)
		}
		val maxVolume = AudioTrack.getMaxVolume()
		// shift is 3 minus the sign of the maximum volume, e.g. 2 when that volume is positive,
		// and decrypt uses it as the left-rotation distance.
		val shift = 3 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
		val length = ExpandableListView.getPackedPositionType(0L) + 28
		val offset = -16776999 - Color.rgb(0, 0, 0)
		// intern returns the pooled copy of the decoded suffix before it is appended to the simple
		// name.
		throw NotImplementedError(CaptureConfig::class.simpleName + decrypt(shift, "", length, true, offset).intern())
	}

	companion object {
		private var stateE = 0
		private var stateF = 1
		private var stateA = 0
		private var stateB = 1
		private var stateC = 0
		private var stateD = 1

		private var encodedOffset: Int = 0
		private var encodedBytes: ByteArray? = null

		private var sessionKey = 0

		@JvmField
		val instance: ParamsLookupTask

		/**
		 * initEncoded runs first so encodedBytes is set before any decodeText call, and instance
		 * is assigned only after sessionKey is in place.
		 */
		init {
			initEncoded()
			stateE = 0
			stateF = 1
			stateA = 0
			stateB = 1
			stateC = 0
			stateD = 1
			initSession()
			instance = ParamsLookupTask()
			// stateB is 1 here, so stateA becomes 16.
			val step = stateB + 15
			stateA = step % 128
		}

		@JvmStatic private fun initSession() {
			sessionKey = 1068980551
		}

		@JvmStatic private fun initEncoded() {
			encodedBytes = byteArrayOf()
			encodedOffset = 34
		}

		/** Decodes an obfuscated string: each char is shifted and transformed, then optionally rotated and reversed. */
		@JvmStatic private fun decrypt(shift: Int, encoded: String?, length: Int, reverse: Boolean, offset: Int): String {
			val chars = if (encoded != null) {
				val step = stateF + 1
				stateE = step % 128
				encoded.toCharArray()
			} else {
				null
			}
			val state = CharDecodeState()
			var result = CharArray(length)
			state.index = 0
			// Nothing in this loop increments state.index directly, so the loop ends only because
			// the second reflective call advances it after each char.
			while (state.index < length) {
				val step = stateF + 107
				stateE = step % 128
				// chars is non-null only when encoded was given, and it must hold at least length
				// chars.
				state.current = chars!![state.index]
				result[state.index] = (offset + state.current.code).toChar()
				val position = state.index
				val current = result[position]
				val key = sessionKey
				// The char transform and the index advance are resolved reflectively.
				val decoded = try {
					val method = (ReflectionCache.find(-800889433) ?: ReflectionCache.load(
						Color.blue(0).toChar(),
						61 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
						TextUtils.getTrimmedLength("") + 1450, 979930510, false, "",
						arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))) as Method
					method.invoke(null, current.code, key) as Char
				} catch (e: Throwable) {
					// Method.invoke wraps the callee's exception in InvocationTargetException, so
					// the cause is rethrown to surface the original error.
					throw e.cause ?: e
				}
				result[position] = decoded
				try {
					val method = (ReflectionCache.find(470427367) ?: run {
						val minVolume = AudioTrack.getMinVolume()
						val loaderChar = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
						val scrollFriction = ViewConfiguration.getScrollFriction()
						val loaderSize = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 56
						val loaderOffset = TextUtils.getOffsetBefore("", 0) + 3572
						ReflectionCache.load(loaderChar, loaderSize, loaderOffset, -165556530, false,
							decodeText(0, 0, 0), arrayOf<Class<*>?>(Any::class.java, Any::class.java))
					}) as Method
					method.invoke(null, state, state)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			// Rotates left by shift: for length 5 and shift 2, "abcde" becomes "cdeab", since
			// copy[0..2) goes to the tail and copy[2..5) to the front.
			if (shift > 0) {
				val step = stateE + 75
				stateF = step % 128
				state.offset = shift
				val copy = CharArray(length)
				System.arraycopy(result, 0, copy, 0, length)
				System.arraycopy(copy, 0, result, length - state.offset, state.offset)
				System.arraycopy(copy, state.offset, result, 0, length - state.offset)
			}
			// Writes result backwards into a new array, e.g. "cdeab" becomes "baedc"; here too the
			// index advances only through the reflective call.
			if (reverse) {
				val step = stateE + 21
				stateF = step % 128
				val reversed = CharArray(length)
				state.index = 0
				while (state.index < length) {
					reversed[state.index] = result[length - state.index - 1]
					try {
						val method = (ReflectionCache.find(470427367) ?: run {
							val loaderChar = Color.green(0).toChar()
							val pointLength = PointF.length(0.0f, 0.0f)
							val loaderSize = 57 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
							val loaderOffset = 3572 - KeyEvent.getDeadChar(0, 0)
							ReflectionCache.load(loaderChar, loaderSize, loaderOffset, -165556530, false,
								decodeText(0, 0, 0), arrayOf<Class<*>?>(Any::class.java, Any::class.java))
						}) as Method
						method.invoke(null, state, state)
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					val loopStep = stateF + 31
					stateE = loopStep % 128
				}
				result = reversed
			}
			return String(result)
		}

		@JvmStatic private fun decodeText(seed: Int, shift: Byte, position: Short): String {
			// With seed 0 the output length is 1, so the loop writes value (73 plus four times
			// shift) once and returns before reading source or cursor.
			var value = shift * 4 + 73
			val source = encodedBytes
			val length = 1 - seed * 2
			var cursor = position * 3 + 4
			val out = ByteArray(length)
			var index: Int
			if (source == null) {
				val previous = cursor
				cursor++
				value = previous + length
				index = 0
			} else {
				index = 0
			}
			while (true) {
				val next = index + 1
				out[index] = value.toByte()
				if (next == length) {
					// The two-argument String constructor forms each char from hibyte 0 and the
					// byte's low eight bits.
					return java.lang.String(out, 0).toString()
				}
				val delta = source!![cursor]
				cursor++
				value += delta
				index = next
			}
		}

	}

}
