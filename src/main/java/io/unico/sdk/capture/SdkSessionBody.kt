/*
 * Holds a session id that Gson serializes under "sdkSessionId" and gives it value semantics:
 * equals and hashCode look only at that id, and toString appends it to a prefix rebuilt at
 * runtime. The companion object owns the character table, byte table and counters used for that
 * rebuilding, and its init block fills them before any instance method runs. decodeString builds
 * text through a series of passes over a slice of the table, and decodeText produces the name
 * strings that decodeString passes to MethodLookup.
 */
package io.unico.sdk.capture

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class SdkSessionBody(

	@SerializedName("sdkSessionId")
	private val sdkSessionId: String?
) {

	/**
	 * Two bodies are equal when their ids are equal, which includes both ids being null; the
	 * writes to flagState don't affect the result.
	 */
	override fun equals(other: Any?): Boolean {
		val counter = stateB + 49
		flagState = counter % 128
		if (this === other) return true
		if (other !is SdkSessionBody) return false
		if (sdkSessionId != other.sdkSessionId) {
			val mismatchCounter = stateB + 67
			flagState = mismatchCounter % 128
			return false
		}
		return true
	}

	/**
	 * A null id hashes to 0, so any two bodies that are equal under equals share a hash code.
	 */
	override fun hashCode(): Int {
		val counter = stateB + 107
		flagState = counter % 128
		val result = sdkSessionId?.hashCode()
		if (result == null) {
			val nullCounter = flagState + 61
			stateB = nullCounter % 128
			return 0
		}
		return result
	}

	override fun toString(): String {
		val resultHolder = arrayOfNulls<Any>(1)
		decodeString(intArrayOf(), "", true, resultHolder)
		// A null id is appended as the text "null" by Kotlin string concatenation.
		val s = (resultHolder[0] as String).intern() + sdkSessionId + ")"
		val counter = stateB + 77
		flagState = counter % 128
		return s
	}

	companion object {
		/**
		 * Every update stores a non-negative sum mod 128, so these counters stay within 0..127.
		 */
		private var cursorA: Int
		private var cursorB: Int
		private var flagState: Int
		private var stateB: Int
		private var charTable: CharArray?
		private var dataBytes: ByteArray? = null
		private var destIndex: Int = 0

		init {
			// encodeData runs before the counters are assigned, so dataBytes is set by the time
			// decodeText reads it.
			encodeData()
			cursorA = 0
			cursorB = 1
			flagState = 0
			stateB = 1
			charTable = charArrayOf()
		}

		private fun encodeData() {
			dataBytes = byteArrayOf()
			destIndex = 168
		}

		// Rebuilds a string from the character table: packed holds offset, length, char shift and rotation.
		private fun decodeString(packed: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
			var base64Bytes: ByteArray? = null
			// Each mask byte is matched to a character: the value 1 selects the first
			// per-character transform below, and any other value selects the second.
			if (mask != null) {
				base64Bytes = mask.toByteArray(Charsets.ISO_8859_1)
				val counter = cursorA + 69
				cursorB = counter % 128
			}
			val indexRef = IndexRef()
			val seed = packed[0]
			val length = packed[1]
			val shift = packed[2]
			val rotation = packed[3]

			// Each table char is passed through a method that is looked up by key and cached; the
			// mapped copy is used only for this call, and charTable itself is left unchanged.
			var baseChars = charTable
			if (baseChars != null) {
				val counter = cursorA + 45
				cursorB = counter % 128
				val mapped = CharArray(baseChars.size)
				for (i in baseChars.indices) {
					mapped[i] = try {
						((MethodLookup.getCachedMethod(928090163)
							?: MethodLookup.findMethod(
								Gravity.getAbsoluteGravity(0, 0).toChar(),
								120 - (Process.myTid() shr 22),
								Gravity.getAbsoluteGravity(0, 0) + 3927,
								-579182566,
								false,
								decodeText(0, 0.toByte().toInt(), 0.toByte().toInt()),
								arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
							)) as Method).invoke(null, baseChars[i].code) as Char
					} catch (t: Throwable) {
						// Method.invoke wraps exceptions in InvocationTargetException, so
						// rethrowing the cause surfaces the error raised by the invoked method.
						throw t.cause ?: t
					}
				}
				baseChars = mapped
			}

			var text = CharArray(length)
			// Copies length chars starting at offset seed, and throws if seed + length exceeds the
			// table size.
			System.arraycopy(baseChars, seed, text, 0, length)

			if (base64Bytes != null) {
				val tmp = CharArray(length)
				indexRef.index = 0
				val counter = cursorA + 5
				cursorB = counter % 128
				// Each transform receives the previous output char, so every position depends on
				// the one before it; prevChar starts at code 0.
				var prevChar = 0.toChar()

				while (indexRef.index < length) {
					if (base64Bytes[indexRef.index] == 1.toByte()) {
						val idx = indexRef.index
						val v = text[indexRef.index]
						tmp[idx] = try {
							((MethodLookup.getCachedMethod(856258116)
								?: run {
									val elapsedRealtime = SystemClock.elapsedRealtime()
									MethodLookup.findMethod(
										TextUtils.getOffsetBefore("", 0).toChar(),
										(ViewConfiguration.getJumpTapTimeout() shr 16) + 45,
										2028 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
										-652042643,
										false,
										"",
										arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
									)
								}) as Method).invoke(null, v.code, prevChar.code) as Char
						} catch (t: Throwable) {
							throw t.cause ?: t
						}
					} else {
						val idxBase64R = indexRef.index
						val v2 = text[indexRef.index]
						tmp[idxBase64R] = try {
							((MethodLookup.getCachedMethod(943679430)
								?: MethodLookup.findMethod(
									(ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
									84 - View.resolveSizeAndState(0, 0, 0),
									252 - (ViewConfiguration.getTouchSlop() shr 8),
									-770404369,
									false,
									"",
									arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
								)) as Method).invoke(null, v2.code, prevChar.code) as Char
						} catch (t: Throwable) {
							throw t.cause ?: t
						}
					}

					prevChar = tmp[indexRef.index]

					// Nothing else in this loop changes indexRef.index, so the loop relies on this
					// call, which receives indexRef twice, to advance it.
					try {
						((MethodLookup.getCachedMethod(-1063815567)
							?: MethodLookup.findMethod(
								(ViewConfiguration.getEdgeSlop() shr 16).toChar(),
								63 - ExpandableListView.getPackedPositionType(0L),
								5317 - KeyEvent.getModifierMetaStateMask().toByte().toInt(),
								717004376,
								false,
								decodeText(0, 0.toByte().toInt() + 1, (0.toByte().toInt() + 1).toByte().toInt() - 1),
								arrayOf<Class<*>?>(Any::class.java, Any::class.java)
							)) as Method).invoke(null, indexRef, indexRef)
					} catch (t: Throwable) {
						throw t.cause ?: t
					}

					val loopCounter = cursorB + 23
					cursorA = loopCounter % 128
				}

				text = tmp
			}

			// Rotates left by rotation. For example, with "abcde" and rotation 2, splitIdx is 3,
			// tmp[0..1] lands at text[3..4] and tmp[2..4] at text[0..2], giving "cdeab".
			if (rotation > 0) {
				val tmp = CharArray(length)
				System.arraycopy(text, 0, tmp, 0, length)
				val splitIdx = length - rotation
				System.arraycopy(tmp, 0, text, splitIdx, rotation)
				System.arraycopy(tmp, rotation, text, 0, splitIdx)
			}

			if (reverse) {
				val tmp = CharArray(length)
				indexRef.index = 0

				while (indexRef.index < length) {
					val counter = cursorA + 83
					cursorB = counter % 128
					val idx = indexRef.index
					tmp[idx] = if (counter % 2 == 0) {
						text[length % idx]
					} else {
						// On this branch position idx takes text[length - idx - 1], which reverses
						// the order.
						text[length - idx - 1]
					}
					indexRef.index = if (counter % 2 == 0) idx else idx + 1
				}

				text = tmp
			}

			if (shift > 0) {
				indexRef.index = 0

				while (indexRef.index < length) {
					val idx = indexRef.index
					// Subtracts packed[2] from each char code; for example, a shift of 3 turns 'd'
					// (100) into 'a' (97).
					text[idx] = (text[idx].code - packed[2]).toChar()
					indexRef.index++
					val counter = cursorB + 71
					cursorA = counter % 128
				}
			}

			out[0] = String(text)
		}

		private fun decodeText(A: Short, B: Int, C: Int): String {
			// Produces C*3+1 bytes: the first is the starting value x, and each later byte adds
			// dataBytes[j] to the running total, truncated by toByte. The result is read as
			// ISO-8859-1, so each byte becomes one char.
			val result = ByteArray(C * 3 + 1)
			var index = 0
			var j = 4 - A * 3
			var x = B + 104

			if (dataBytes == null) {
				j += 1
				x += C * 3
			}

			while (true) {
				result[index] = x.toByte()
				if (index == C * 3) break
				x += dataBytes!![j]
				j += 1
				index++
			}
			return String(result, 0, result.size, Charsets.ISO_8859_1)
		}
	}
}
