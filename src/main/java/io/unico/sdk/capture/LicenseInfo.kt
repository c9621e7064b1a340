/*
 * LicenseInfo carries a license value and a list of meta tags that Gson fills from JSON, with
 * value equality, a hash and a text form. toString builds its prefix and separator text at run
 * time: it derives a shift and a seed char from platform calls and passes them to decrypt, which
 * writes its String into a one-slot array. decrypt walks the input one char at a time, calling
 * Method objects obtained through onSystemChangedTypeCameraTimeoutFaceInference on a shared state
 * object. decodeText, fed from cipherTable, supplies one string argument for several of those
 * lookups.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Both fields may be null; the meta tag list is read from the JSON key "metaTagDorothy" even
 * though the property is named metaTags.
 */
class LicenseInfo (
		@field:SerializedName("license") val license: clearOverrideActivityTransition?,
		@field:SerializedName("metaTagDorothy") val metaTags: List<isChangingConfigurations>?,
) {
	/**
	 * Identity short-circuits to true, and any other type, null included, gives false; otherwise
	 * both fields must match by their own equals.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is LicenseInfo) return false
		
		return this.license == other.license &&
				this.metaTags == other.metaTags
	}
	
	
	/**
	 * Uses the same two fields as equals, combined as license hash times 31 plus the metaTags
	 * hash.
	 */
	override fun hashCode(): Int {
		return this.license!!.hashCode() * 31 + this.metaTags!!.hashCode()
	}
	
	override fun toString(): String {
		val elapsedRealtime = SystemClock.elapsedRealtime()
		// elapsedRealtime counts from boot and is positive, so its sign is 1 and the shift works
		// out to 1 - 1 = 0.
		val prefixShift = 1 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
		val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
		// A positive timeout has sign 1, giving a seed char with code 54858 + 1 = 54859.
		val prefixSeed = ((if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1) + 54858).toChar()
		val prefixResult = arrayOfNulls<Any>(1)
		// decrypt hands back its text through slot 0 of the array rather than a return value.
		decrypt(prefixShift, "", prefixSeed, "\u0000\u0000\u0000\u0000", "", prefixResult)
		val prefix = (prefixResult[0] as String).intern()
		val licenseText = license.toString()
		val maxVolume = AudioTrack.getMaxVolume()
		// getMaxVolume returns a positive value, so the sign 1 is subtracted: -1882971288 - 1 =
		// -1882971289.
		val separatorShift = -1882971288 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
		// Packed position 0 denotes a group, for which getPackedPositionChild returns -1, so the
		// seed code is 46569.
		val separatorSeed = (ExpandableListView.getPackedPositionChild(0L) + 46570).toChar()
		val separatorResult = arrayOfNulls<Any>(1)
		decrypt(separatorShift, "", separatorSeed, "\u0000\u0000\u0000\u0000", "", separatorResult)
		// The parts join in a fixed order: prefix, license, separator, then the list's own string
		// form.
		return prefix + licenseText + (separatorResult[0] as String).intern() + metaTags
	}
	
	companion object {
		
		private val cipherTable: ByteArray? = ByteArray(0)
		/**
		 * Inside decrypt, this and the next two constants are each XORed with the same 64-bit mask
		 * and folded into every output char.
		 */
		private const val baseKey = 4881887607343242513L
		private const val indexKey = -530693504
		private const val charKey = '\u5d11'
		
		/**
		 * Copies key and table into buffers, then mixes seed into key char 0 and shift into table
		 * char 2. Each step fetches two indexes from state, updates state, computes a new table
		 * char, and takes a key char from state. That key char is XORed with the input char and
		 * the three constant terms.
		 */
		@JvmStatic
		private fun decrypt(shift: Int, input: String, seed: Char, table: String, key: String, result: Array<Any?>) {
			val keyChars = key.toCharArray()
			val tableChars: CharArray = table.toCharArray()
			val inputChars: CharArray = input.toCharArray()
			// AcessoBioListener on state is the loop index; state goes to every reflective call.
			val state = setBioMaskView()
			val keyLength = keyChars.size
			val keyBuffer: CharArray = CharArray(keyLength)
			val tableLength = tableChars.size
			val tableBuffer: CharArray = CharArray(tableLength)
			System.arraycopy(keyChars, 0, keyBuffer, 0, keyLength)
			System.arraycopy(tableChars, 0, tableBuffer, 0, tableLength)
			keyBuffer[0] = (keyBuffer[0].code xor seed.code).toChar()
			tableBuffer[2] = (tableBuffer[2].code + shift).toChar()
			val inputLength = inputChars.size
			val output = CharArray(inputLength)
			state.AcessoBioListener = 0
			while (state.AcessoBioListener < inputLength) {
				var first = 0
				var second = 0
				try {
					// When the lookup for this id gives null, the Method is resolved from these
					// arguments instead.
					val firstMethod = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(1593636688) ?: onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession((ImageFormat.getBitsPerPixel(0) + 1).toChar(), (ViewConfiguration.getWindowTouchSlop() shr 8) + 35, 4964 - Process.getGidForName(""), -1260970119, false, decodeText(0.toShort(), (0 - 1).toByte(), ((0 - 1) and 9).toShort()), arrayOf<Class<*>>(Any::class.java))
					first = (firstMethod as Method).invoke(null, state) as Int
					
					val secondMethod = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-2126867306) ?: onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession((ViewConfiguration.getScrollBarSize() shr 8).toChar(), ExpandableListView.getPackedPositionChild(0L) + 63, 4746 - TextUtils.getCapsMode("", 0, 0), 1796308159, false, decodeText(0.toShort(), (0 - 1).toByte(), ((0 - 1) and 8).toShort()), arrayOf<Class<*>>(Any::class.java))
					second = (secondMethod as Method).invoke(null, state) as Int
					
				}
				catch (e: Throwable) {
					// Rethrows the cause so the underlying error surfaces, not the reflection
					// wrapper.
					throw e.cause ?: e
				}
				
				// The key is read cyclically over its first four chars.
				val keyValue = keyBuffer[state.AcessoBioListener % 4].code * 32718
				val tableValue = tableBuffer[first]
				try {
					val updateMethod = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(554912296) ?: onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession((22348 - ExpandableListView.getPackedPositionGroup(0L)).toChar(), 46 - Color.argb(0, 0, 0, 0), 6125 - TextUtils.getOffsetBefore("", 0), -885480959, false, "", arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java))
					(updateMethod as Method).invoke(null, state, keyValue, tableValue.code)
				}
				catch (e: Throwable) {
					throw e.cause ?: e
				}
				val mixedKeyValue = keyBuffer[second].code * 32718
				val mixedTableValue = tableBuffer[first]
				val nextChar: Char
				try {
					val mixMethod = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(881725981) ?: run {
						val complexToFloat = TypedValue.complexToFloat(0)
						onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession((53825 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar(), TextUtils.indexOf("", "") + 68, Color.alpha(0) + 3859, -559547852, false, decodeText(0.toShort(), (0 - 1).toByte(), ((0 - 1) + 1).toShort()), arrayOf<Class<*>>(Int::class.java, Int::class.java))
					}
					nextChar = (mixMethod as Method).invoke(null, mixedKeyValue, mixedTableValue.code) as Char
				}
				catch (e: Throwable) {
					throw e.cause ?: e
				}
				// The computed char is fed back into the table, so later steps depend on earlier
				// ones.
				tableBuffer[second] = nextChar
				
				keyBuffer[second] = state.onSystemChangedTypeCameraTimeoutFaceInference
				val outputIndex = state.AcessoBioListener
				val inputChar = inputChars[state.AcessoBioListener]
				// The XOR runs in 64 bits; toInt().toChar() keeps only the low 16 bits.
				output[outputIndex] = (keyBuffer[second].code.toLong() xor inputChar.code.toLong() xor
						(baseKey xor 0x43bff2e9dd135d11L) xor
						(indexKey.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
						(charKey.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
				state.AcessoBioListener++
			}
			
			val outputString = String(output)
			result[0] = outputString
		}
		
		@JvmStatic
		private fun decodeText(offset: Short, length: Byte, key: Short): String {
			val lastIndex = offset * 3
			var value = 121 - key
			val array = cipherTable
			var arrayIndex = length + 4
			val resultArray = ByteArray(lastIndex + 1)
			var index = 0
			
			if (array == null) {
				// A null table replaces the start value with arrayIndex - lastIndex.
				value = arrayIndex - lastIndex
			}
			
			while (true) {
				arrayIndex++
				resultArray[index] = value.toByte()
				// Breaking before the subtraction means offset 0 yields a single byte and never
				// reads the table.
				if (index == lastIndex) break
				index++
				value -= array!![arrayIndex]
			}
			// Each byte becomes one character with a zero high byte
			return String(CharArray(resultArray.size) { position -> (resultArray[position].toInt() and 0xff).toChar() })
		}
	}
}
