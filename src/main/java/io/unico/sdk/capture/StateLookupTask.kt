/*
 * Supplies the registered Selfie, wrapped in a SelfieHolder, through a no-argument invoke served
 * by the shared singleton instance. create asks ServiceLocator for the Selfie and, if nothing is
 * registered, throws NotImplementedError with the simple name plus a suffix from decrypt. decrypt
 * runs a 16-round cipher over pairs of chars, keyed by the four key chars, with each half-round
 * computed by a method fetched from ReflectionCache. decodeText reads encodedBytes to build a
 * loader argument. The companion init sets encodedBytes, the counters and the keys before creating
 * instance.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.functions.Function0
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener.Selfie

/** Looks up the registered [Selfie] and wraps it in a [SelfieHolder]. */
internal class StateLookupTask : Function0<Any> {

	override operator fun invoke(): Any {
		// Branch counters, updated on every call.
		val first = stateD + 51
		// stateD always holds an odd value, so first is even and stateC becomes even; e.g.
		// starting from stateD = 1, first is 52.
		stateC = first % 128
		val holder = create()
		val second = stateC + 13
		stateD = second % 128
		// second is stateC + 13 and therefore odd (52 + 13 = 65), so this branch is not reached
		// and stateD stays odd for the next call.
		if (second % 2 == 0) {
			throw ArithmeticException("/ by zero")
		}
		return holder
	}

	fun create(): SelfieHolder {
		// A non-null result must be a Selfie, or the cast throws ClassCastException.
		val resolved = ServiceLocator.resolve(Selfie::class)
		if (resolved != null) {
			return SelfieHolder(resolved as Selfie)
		}
		// View.getDefaultSize(0, 0) returns the size 0 for an unspecified measure spec, so length
		// is 28.
		val length = View.getDefaultSize(0, 0) + 28
		throw NotImplementedError(Selfie::class.simpleName + decrypt("", length).intern())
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

		/**
		 * initKeys assigns these same four values again during the companion init.
		 */
		private var keyD: Char = 0x00001fd5.toChar()
		private var keyB: Char = 0x0000e1b7.toChar()
		private var keyC: Char = 0x000051b4.toChar()
		private var keyA: Char = 0x00002dc5.toChar()

		@JvmField
		val instance: StateLookupTask

		init {
			initEncoded()
			stateE = 0
			stateF = 1
			stateA = 0
			stateB = 1
			stateC = 0
			stateD = 1
			initKeys()
			instance = StateLookupTask()
			// stateA is 0 here, so step is 25, which is odd, and stateB becomes 25 without
			// throwing.
			val step = stateA + 25
			stateB = step % 128
			if (step % 2 == 0) {
				throw ArithmeticException("/ by zero")
			}
		}

		@JvmStatic private fun initKeys() {
			keyD = '\u1fd5'
			keyB = '\ue1b7'
			keyA = '\u2dc5'
			keyC = '\u51b4'
		}

		@JvmStatic private fun initEncoded() {
			encodedBytes = byteArrayOf()
			encodedOffset = 12
		}

		/** Decodes an obfuscated string two chars at a time with a 16-round block cipher. */
		@JvmStatic private fun decrypt(encoded: String?, length: Int): String {
			val chars = encoded?.toCharArray()
			val state = BlockDecodeState()
			// chars must be non-null and have an even size, since each pass reads the chars at
			// index and index + 1.
			val result = CharArray(chars!!.size)
			state.index = 0
			val block = CharArray(2)
			while (state.index < chars.size) {
				var step = stateE + 13
				stateF = step % 128
				block[0] = chars[state.index]
				block[1] = chars[state.index + 1]
				step = stateE + 87
				stateF = step % 128
				// sum starts at 58224 and drops by 40503 per round, so after 16 rounds it has
				// fallen by 648048.
				var sum = 58224
				var round = 0
				while (round < 16) {
					val roundStep = stateF + 47
					stateE = roundStep % 128
					val right = block[1]
					val left = block[0]
					// Only the low 16 bits of the xor with the 64-bit constant survive
					// toInt().toChar(), so each key contributes a 16-bit value to the mix.
					val mixedLeft = (left.code + sum) xor
						((left.code shl 4) + (keyA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
					val shiftedLeft = left.code ushr 5
					// Each round half is computed by a reflectively resolved method.
					val newRight = try {
						val method = (ReflectionCache.find(-1909224971) ?: run {
							val elapsedCpuTime = Process.getElapsedCpuTime()
							val loaderChar = ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar()
							val loaderSize = (ViewConfiguration.getTapTimeout() shr 16) + 43
							val loaderOffset = 4491 - ((Process.getThreadPriority(0) + 20) shr 6)
							ReflectionCache.load(loaderChar, loaderSize, loaderOffset, 1679319516, false,
								decodeText(0, 1, 0),
								arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
									Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
						}) as Method
						method.invoke(null, right.code, mixedLeft, shiftedLeft, keyC.code) as Char
					} catch (e: Throwable) {
						// Rethrowing the cause surfaces the transform's own exception instead of
						// the reflection wrapper.
						throw e.cause ?: e
					}
					block[1] = newRight
					// The left half is recomputed from the new right half, so within a round the
					// two reflective calls must run in this order.
					val currentLeft = block[0]
					val mixedRight = (newRight.code + sum) xor
						((newRight.code shl 4) + (keyD.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
					val shiftedRight = newRight.code ushr 5
					val newLeft = try {
						val method = (ReflectionCache.find(-1909224971) ?: run {
							val loaderChar = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
							val loaderSize = 43 - (ViewConfiguration.getFadingEdgeLength() shr 16)
							val loaderOffset = TextUtils.indexOf("", "") + 4491
							ReflectionCache.load(loaderChar, loaderSize, loaderOffset, 1679319516, false,
								decodeText(0, 1, 0),
								arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
									Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
						}) as Method
						method.invoke(null, currentLeft.code, mixedRight, shiftedRight, keyB.code) as Char
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					block[0] = newLeft
					sum -= 40503
					round++
				}
				// The decoded pair is written back at the same index, and the following reflective
				// call is the only step that advances state.index.
				result[state.index] = block[0]
				result[state.index + 1] = block[1]
				try {
					val method = (ReflectionCache.find(1750557486) ?: run {
						val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
						val loaderChar = (26079 -
							(if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)).toChar()
						val loaderSize = Color.blue(0) + 53
						val loaderOffset = 4589 - TextUtils.indexOf("", "")
						ReflectionCache.load(loaderChar, loaderSize, loaderOffset, -2105767161, false,
							decodeText(0, 0, 0), arrayOf<Class<*>?>(Any::class.java, Any::class.java))
					}) as Method
					method.invoke(null, state, state)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			// Only the first length chars of result form the returned string.
			return String(result, 0, length)
		}

		@JvmStatic private fun decodeText(seed: Int, shift: Byte, position: Byte): String {
			// With seed 0, out has one byte and last is 0, so the loop stores value (99 minus
			// shift) and returns before reading source.
			val scaled = seed * 3
			var value = 99 - shift
			val source = encodedBytes
			var cursor = 4 - position * 2
			val out = ByteArray(1 - scaled)
			val last = 0 - scaled
			var index: Int
			if (source == null) {
				val previous = cursor
				index = 0
				cursor++
				value = last + -previous
			} else {
				index = 0
			}
			while (true) {
				out[index] = value.toByte()
				if (index == last) {
					return java.lang.String(out, 0).toString()
				}
				index++
				val delta = source!![cursor]
				cursor++
				value += -delta
			}
		}

	}

}
