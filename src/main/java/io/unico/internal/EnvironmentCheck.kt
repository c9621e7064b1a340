/*
 * Checks the app's files directory with a VirtualEnvironmentDetector, a decoded substring and the
 * package name's depth, and calls IntegrityGuard.onViolation() when a check fails. verify() builds
 * its comparison strings and separators at runtime through decodeString. decodeString runs each
 * character through helper methods that MethodCache returns or resolves, named by decodeLiteral.
 * The companion's counters are shared by every instance and change on each call, so their parity
 * picks the branch that verify and its nested test take.
 */
package io.unico.internal

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

internal class EnvironmentCheck(
	private val loginState: VirtualEnvironmentDetector,
	private val context: Context
) {
	/**
	 * Reports an integrity violation when the detector flags the files directory,
	 * or when the files directory path is nested deeper than the package name implies.
	 */
	fun verify() {
		// With flagB at 0 the counter is 35, which is stored into branchState and, being odd,
		// sends control into the checks below.
		val counter = flagB + 35
		branchState = counter % 128
		if (counter % 2 != 0) {
			val path = context.filesDir.path
			val filesDir = context.filesDir
			// Leaving this block by return@check or by reaching its end calls onViolation; only
			// the depth test below returns without one.
			run check@{
				if (!loginState.isVirtualEnvironment(filesDir)) {
					val next = flagB + 123
					branchState = next % 128
					if (next % 2 == 0) {
						// The two parity branches decode with different keys, and in both a path
						// containing the decoded substring counts as a violation.
						if (path.contains(decodeString("", View.resolveSizeAndState(0, 0, 0) * 2158).intern())) {
							return@check
						}
					} else {
						if (path.contains(decodeString("", View.resolveSizeAndState(0, 0, 0) + 9661).intern())) {
							return@check
						}
					}
					// Counts segments of the path and of the package name using decoded
					// separators; a path with more segments than the package name falls through to
					// the violation.
					val pathDepth = path.split(
						decodeString("", 19319 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern()
					).size
					val packageDepth = context.packageName.split(
						decodeString("", (Process.myPid() shr 22) + 19319).intern()
					).size
					if (pathDepth <= packageDepth) {
						return
					}
				}
			}
			IntegrityGuard.onViolation()
			branchState = (flagB + 9) % 128
			return
		}
		context.filesDir.path
		loginState.isVirtualEnvironment(context.filesDir)
		throw NullPointerException()
	}

	companion object {
		// Builds a short method name from the key bytes, used to resolve the decoding helpers.
		private fun decodeLiteral(offset: Short, length: Int, seed: Int): String {
			val head = keyOffset
			var mul = seed * 6 + 103
			var index = offset * 2 + 4
			val last = length * 3
			val copy = ByteArray(last + 1)
			var slot = -1
			// A null key moves the read position by one and replaces the start value with last
			// minus it.
			if (head == null) {
				index++
				mul = -mul + last
			}
			while (true) {
				slot++
				copy[slot] = mul.toByte()
				if (slot == last) {
					return String(copy, Charsets.ISO_8859_1)
				}
				val b = head!![index]
				index++
				mul = -b + mul
			}
		}

		// Decodes an obfuscated string through reflectively resolved helper methods.
		private fun decodeString(encoded: String, key: Int): String {
			// The first pass turns each input char into a long using the first helper and the
			// shared DecodeState; the second pass converts these longs to chars.
			sequenceB = (flagA + 37) % 128
			val chars = encoded.toCharArray()
			val state = DecodeState()
			state.key = key
			val length = chars.size
			val values = LongArray(length)
			state.index = 0
			// The loop body never changes state.index, so ending the loop depends on the second
			// helper changing it through the shared state.
			while (state.index < chars.size) {
				val index = state.index
				val c = chars[state.index]
				val value = try {
					// A cached Method is reused when present; otherwise resolve is called, and the
					// method gets the char code plus the state object twice.
					var method = MethodCache.cached(369676021)
					if (method == null) {
						val zero: Byte = 0
						method = MethodCache.resolve(
							(Process.myTid() shr 22) + 2599,
							(Gravity.getAbsoluteGravity(0, 0) + 63724).toChar(),
							ImageFormat.getBitsPerPixel(0) + 52,
							1575977353,
							false,
							decodeLiteral(zero.toShort(), zero.toInt(), zero.toInt()),
							arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
						)
					}
					(method as Method).invoke(null, c.code, state, state) as Long
				} catch (e: Throwable) {
					// Reflection wraps failures inside the helper, so the underlying cause is
					// rethrown when there is one.
					throw e.cause ?: e
				}
				// Each value is masked with xorKey combined with a fixed constant before it is
				// stored.
				values[index] = value xor (xorKey xor 0x28cec0fb84a5341L)
				try {
					var method = MethodCache.cached(168242369)
					if (method == null) {
						val elapsedRealtime = SystemClock.elapsedRealtime()
						val zero: Byte = 0
						method = MethodCache.resolve(
							View.resolveSizeAndState(0, 0, 0) + 1056,
							(View.resolveSizeAndState(0, 0, 0) + 4323).toChar(),
							36 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
							1105224637,
							false,
							decodeLiteral(zero.toShort(), zero.toInt(), zero + 1),
							arrayOf<Class<*>?>(Any::class.java, Any::class.java)
						)
					}
					(method as Method).invoke(null, state, state)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			val decoded = CharArray(length)
			state.index = 0
			while (state.index < chars.size) {
				sequenceB = (flagA + 5) % 128
				// Only the low 16 bits of each long survive the conversion to Char.
				decoded[state.index] = values[state.index].toInt().toChar()
				try {
					var method = MethodCache.cached(168242369)
					if (method == null) {
						val zero: Byte = 0
						method = MethodCache.resolve(
							TextUtils.indexOf("", "") + 1056,
							((Process.myPid() shr 22) + 4323).toChar(),
							Color.argb(0, 0, 0, 0) + 35,
							1105224637,
							false,
							decodeLiteral(zero.toShort(), zero.toInt(), zero + 1),
							arrayOf<Class<*>?>(Any::class.java, Any::class.java)
						)
					}
					(method as Method).invoke(null, state, state)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			return String(decoded)
		}

		/**
		 * decodeLiteral reads these bytes; if the value is null, decodeLiteral starts one position
		 * later and uses a different start value.
		 */
		private var keyOffset: ByteArray? = byteArrayOf()
		private var sequenceA = 72
		private var sequenceB = 0
		private var flagA = 1
		private var flagB =
			0
		private var branchState = 1
		/**
		 * decodeString combines this with a constant to mask every value it decodes.
		 */
		private var xorKey = -1211224389965851009L
	}
}
