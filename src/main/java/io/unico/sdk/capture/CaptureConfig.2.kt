/*
 * Holds four optional capture-setting sections (jalvoliaData, dorothyData, jallelorData, uiText)
 * bound from JSON by Gson's serialized names, and gives them value semantics through equals,
 * hashCode and toString. toString puts a label from decode before each section's text. decode runs
 * a per-character loop over a CipherState whose helper methods are looked up in MethodCache, and
 * decodeBytes builds the method names passed to MethodCache.resolve. compareSign turns clock
 * readings into -1, 0 or 1 terms used in several computed arguments.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import java.nio.charset.Charset

class CaptureConfig {
    /**
     * Compares the four sections pairwise with their own equals after an identity shortcut, so two
     * configs whose sections are all null are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureConfig) return false
        if (jalvoliaData != other.jalvoliaData) return false
        if (dorothyData != other.dorothyData) return false
        if (jallelorData != other.jallelorData) return false
        if (uiText != other.uiText) return false

        return true
    }

    /**
     * Folds the section hashes with the usual 31 multiplier, counting a null section as 0, so it
     * agrees with equals; with only uiText set the result is uiText.hashCode().
     */
    override fun hashCode(): Int {
        var result = jalvoliaData?.hashCode() ?: 0
        result = 31 * result + (dorothyData?.hashCode() ?: 0)
        result = 31 * result + (jallelorData?.hashCode() ?: 0)
        result = 31 * result + (uiText?.hashCode() ?: 0)
        return result
    }

    /**
     * A null section is printed as "null" by toString on the nullable value, and each label is
     * interned before concatenation.
     */
    override fun toString(): String =
        decode(-2086943760 - ImageFormat.getBitsPerPixel(0), "",
            (compareSign(SystemClock.currentThreadTimeMillis(), -1L) - 1).toChar(), "", "").intern() +
                jalvoliaData.toString() +
                decode(View.MeasureSpec.getMode(0), "",
                    (55827 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(), "", "").intern() +
                dorothyData.toString() +
                decode(Color.blue(0) - 1661217883, "",
                    (((Process.getThreadPriority(0) + 20) shr 6) + 4500).toChar(), "", "").intern() +
                jallelorData.toString() +
                decode(ExpandableListView.getPackedPositionType(0L), "",
                    View.getDefaultSize(0, 0).toChar(), "", "").intern() +
                uiText +
                ""

    /**
     * The fields are vals defaulting to null and are never assigned in this class, so any values
     * come from Gson's reflective field setting.
     */
    @SerializedName("jalvoliaData") val jalvoliaData: JalvoliaData? = null
    @SerializedName("dorothyData") val dorothyData: DorothyData? = null
    @SerializedName("jallelorData") val jallelorData: JallelorData? = null
    @SerializedName("uiText") val uiText: UiText? = null

    companion object {
        private val keyBytes: ByteArray? = byteArrayOf()
        /**
         * keySeed, keyOffset and keyBase are each XORed with the same constant inside decode, and
         * the results are mixed into every output character.
         */
        private val keySeed: Long = 4361778903022832078L
        private val keyOffset: Int = -585933551
        private val keyBase: Char = '\u5d11'

        /**
         * Works like Long.compare reduced to a sign; for example compareSign(5, -1) is 1 and
         * compareSign(-1, -1) is 0.
         */
        private fun compareSign(value: Long, other: Long): Int =
            if (value < other) -1 else if (value == other) 0 else 1

        // Expands a run of keyBytes into a Latin-1 string used as a reflective method name
        private fun decodeBytes(start: Byte, length: Short, key: Byte): String {
            val t = keyBytes
            // keyIdx starts at 3 - start * 3 and advances by one for each output byte, and b is
            // three times length.
            var keyIdx = 3 - start * 3
            val b = length * 3
            var innerIdx = 0
            var k = key + 112
            // The output holds 1 - b bytes and last is its final index, so a length of 0 gives
            // exactly one byte, equal to key + 112.
            val arr = ByteArray(1 - b)
            val last = 0 - b
            // With no key table, the first byte is taken from the index sum instead of from key.
            if (t == null) {
                k = keyIdx + last
            }
            // Each pass stores the running sum k, then adds the next table byte to k, and the loop
            // returns once index last has been written.
            while (true) {
                arr[innerIdx] = k.toByte()
                keyIdx++
                if (innerIdx == last) {
                    return String(arr, Charset.forName("ISO-8859-1"))
                }
                innerIdx++
                k = t!![keyIdx] + k
            }
        }

        // Decodes an obfuscated label; the per-character steps are resolved reflectively through MethodCache
        private fun decode(shift: Int, data: String, seed: Char, key: String, mask: String): String {
            // The mask and key copies are changed below: seed is XORed into the first mask char
            // and shift is added to the third key char before the loop starts.
            val maskSource = mask.toCharArray()
            val keySource = key.toCharArray()
            val dataChars = data.toCharArray()
            val state = CipherState()
            val maskChars = CharArray(maskSource.size)
            val keyChars = CharArray(keySource.size)
            System.arraycopy(maskSource, 0, maskChars, 0, maskSource.size)
            System.arraycopy(keySource, 0, keyChars, 0, keySource.size)
            maskChars[0] = (maskChars[0].code xor seed.code).toChar()
            keyChars[2] = (keyChars[2].code + shift.toChar().code).toChar()
            val result = CharArray(dataChars.size)
            // state.index is the loop cursor and is shared with the helper methods, which each
            // receive the same state object.
            state.index = 0
            while (state.index < dataChars.size) {
                try {
                    // Each helper is first looked up by its id in MethodCache and resolved only on
                    // a miss.
                    val firstMethod = (MethodCache.cached(1593636688) ?: MethodCache.resolve(
                        KeyEvent.getDeadChar(0, 0).toChar(),
                        36 - compareSign(SystemClock.currentThreadTimeMillis(), -1L),
                        TextUtils.indexOf("", '0') + 4966,
                        -1260970119, false, decodeBytes(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java)
                    )) as Method
                    val firstSlot = firstMethod.invoke(null, state) as Int

                    val secondMethod = (MethodCache.cached(-2126867306) ?: MethodCache.resolve(
                        (1 - compareSign(SystemClock.elapsedRealtimeNanos(), 0L)).toChar(),
                        Color.blue(0) + 62,
                        4746 - View.resolveSize(0, 0),
                        1796308159, false, decodeBytes(0, 0, 1),
                        arrayOf<Class<*>>(Any::class.java)
                    )) as Method
                    val secondSlot = secondMethod.invoke(null, state) as Int

                    // The mask slot cycles through 0 to 3, so index 6 reads maskChars[2], and that
                    // char is multiplied by 32718.
                    val rotated = maskChars[state.index % 4].code * 32718
                    val firstKeyChar = keyChars[firstSlot]
                    val updateMethod = (MethodCache.cached(554912296) ?: MethodCache.resolve(
                        ((ViewConfiguration.getWindowTouchSlop() shr 8) + 22348).toChar(),
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 46,
                        6125 - Color.alpha(0),
                        -885480959, false, "",
                        arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )) as Method
                    // The return value is ignored, so this call can affect the loop only through
                    // the state object it is given.
                    updateMethod.invoke(null, state, rotated, firstKeyChar.code)

                    val mixed = maskChars[secondSlot].code * 32718
                    val secondKeyChar = keyChars[firstSlot]
                    val mixMethod = (MethodCache.cached(881725981) ?: MethodCache.resolve(
                        (53825 - TextUtils.getTrimmedLength("")).toChar(),
                        68 - TextUtils.getOffsetBefore("", 0),
                        Process.getGidForName("") + 3860,
                        -559547852, false, decodeBytes(0, 0, 9),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )) as Method
                    // The char returned here replaces keyChars[secondSlot], so later characters
                    // see the changed key.
                    val mixedChar = mixMethod.invoke(null, mixed, secondKeyChar.code) as Char

                    keyChars[secondSlot] = mixedChar
                    // state.value overwrites the mask slot, and that char is XORed with the data
                    // char and the three derived constants to make one output char.
                    maskChars[secondSlot] = state.value
                    result[state.index] = (maskChars[secondSlot].code.toLong() xor dataChars[state.index].code.toLong()
                            xor (keySeed xor 0x43bff2e9dd135d11L)
                            xor (keyOffset.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong()
                            xor (keyBase.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
                    state.index++
                } catch (e: Throwable) {
                    // Rethrowing the cause passes on the helper's own exception instead of the
                    // wrapper that reflective invoke adds.
                    throw e.cause ?: e
                }
            }
            // The result always has the same length as data.
            return String(result)
        }
    }
}
