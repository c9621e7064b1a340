/*
 * Holds a name, an enabled flag and a level, and exposes them as a map, through equality and
 * hashing, and as text. The map keys and text labels are not literals: each is built at run time
 * by decryptString from a number and a char taken from platform calls, then interned.
 * decryptString keeps its working data in a DecodeState and calls helper methods by reflection,
 * fetched from MethodCache by integer id or resolved when the cache yields null. The public
 * methods also advance the companion counters rotationIndex and stateIndex modulo 128; these
 * counters are shared by every instance.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

class CaptureProperties(
    private val name: String,
    private val enabled: Boolean,
    private val level: Int
) {
    /**
     * Builds one pair per property, each keyed by a string that decryptString writes into slot 0
     * of a one-element array, which is then cast and interned; mapOf keeps insertion order, and a
     * repeated key would keep the later value.
     */
    fun asMap(): Map<String, Any> {
        // Counter step: with rotationIndex 0, start is 111 and stateIndex becomes 111; the modulo
        // keeps both counters in 0..127.
        val start = rotationIndex + 111
        stateIndex = start % 128
        val nameKeyOffset = -278824259 - Color.green(0)
        val nameKeyChar = (32835 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
        val nameKey = arrayOfNulls<Any>(1)
        decryptString(nameKeyOffset, "", nameKeyChar, "\u0000\u0000\u0000\u0000", "", nameKey)
        val namePair = (nameKey[0] as String).intern() to name
        val enabledKeyOffset = ViewConfiguration.getTapTimeout() shr 16
        val enabledKeyChar = (39909 - View.MeasureSpec.getMode(0)).toChar()
        val enabledKey = arrayOfNulls<Any>(1)
        decryptString(enabledKeyOffset, "", enabledKeyChar, "\u0000\u0000\u0000\u0000", "", enabledKey)
        val enabledPair = (enabledKey[0] as String).intern() to enabled
        val levelKeyOffset = 1686919743 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val levelKeyChar = (8722 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
        val levelKey = arrayOfNulls<Any>(1)
        decryptString(levelKeyOffset, "", levelKeyChar, "\u0000\u0000\u0000\u0000", "", levelKey)
        val levelPair = (levelKey[0] as String).intern() to level
        val map = mapOf(namePair, enabledPair, levelPair)
        // A second step at the end mirrors the first, writing rotationIndex from stateIndex, so
        // each call moves both counters.
        val end = stateIndex + 111
        rotationIndex = end % 128
        return map
    }

    companion object {
        // Rolling counters advanced on every call
        private var sequenceA = 0
        private var sequenceB = 1
        private var rotationIndex = 0
        private var stateIndex = 1
        private var seedByte = 0
        private lateinit var keyBytes: ByteArray

        /**
         * Runs once, when the companion is first used, so keyBytes is assigned before decodeString
         * or any resolver block reads it.
         */
        init {
            statedInitialState()
        }

        /**
         * These three stored values are never used directly; decryptString XORs each with K_MASK
         * before mixing it into an output char.
         */
        private var xorKeyLong: Long = 4881887607343242513L

        private var xorKeyInt = -585933551

        private var xorKeyChar = '\ue960'

        /**
         * Assigns the byte source and seed byte; it must run before the later property
         * initializers are read, which the order of declarations in the companion ensures.
         */
        private fun statedInitialState() {
            keyBytes = byteArrayOf()
            seedByte = 186
        }

        /**
         * Produces 1 - 2*length bytes as a running sum: the first byte is marker + 112, and each
         * later byte adds the next keyBytes entry, starting at index offset*4 + 4.
         */
        private fun decodeString(offset: Short, length: Byte, marker: Int): String {
            val source = keyBytes
            val doubled = length * 2
            var keyIndex = offset * 4 + 4
            var value = marker + 112
            // The loop ends only when index reaches last = -2*length, so it expects length to be
            // zero or negative; length 0 gives exactly one byte, and length -1 gives three bytes.
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = 0
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes the char with the same unsigned value
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                value += source[keyIndex++]
            }
        }

        // Decodes an obfuscated string and stores it in objectRef[0]
        private fun decryptString(
            i: Int, s: String, c: Char, s1: String, s2: String, objectRef: Array<Any?>
        ) {
            // Advances sequenceA from sequenceB in the same modulo-128 pattern as the instance
            // counters; sequenceB is advanced again on each loop pass.
            val start = sequenceB + 67
            sequenceA = start % 128
            // Working copies of s2 and s1 are made so the two seed arrays can be changed without
            // touching the caller's strings; the first char of the s2 copy is XORed with c, and
            // the third char of the s1 copy is shifted by i.
            val chars = s2.toCharArray()
            val chars1 = s1.toCharArray()
            val chars2 = s.toCharArray()
            val view: DecodeState = DecodeState()
            val charArray = kotlin.CharArray(chars.size)
            val charArray1 = kotlin.CharArray(chars1.size)
            System.arraycopy(chars, 0, charArray, 0, chars.size)
            System.arraycopy(chars1, 0, charArray1, 0, chars1.size)
            charArray[0] = (charArray[0].code xor c.code).toChar()
            charArray1[2] = (charArray1[2].code + i).toChar()
            val charArray2 = kotlin.CharArray(chars2.size)
            // One output char is produced per char of s, so the result has the same length as s;
            // an empty s leaves the loop body unrun.
            view.index = 0
            while (view.index < chars2.size) {
                val step = sequenceA + 45
                sequenceB = step % 128
                try {
                    // A null from the cache sends control to the run block, which builds name
                    // bounds from platform values and asks MethodCache.resolve for a method taking
                    // one Object.
                    val method1 = MethodCache.cached(1593636688) ?: run {
                        val nameChar = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        val nameStart = (Process.myPid() shr 22) + 35
                        val nameEnd = ExpandableListView.getPackedPositionForChild(0, 0).sign + 4966
                        val b = keyBytes[1]
                        MethodCache.resolve(
                            nameChar, nameStart, nameEnd, -1260970119, false,
                            decodeString(b.toShort(), b, b.toInt()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // The receiver is null, so the resolved method is static; its Int result is
                    // later used as an index into charArray1.
                    val nextInt1 = (method1 as Method).invoke(null, view) as Int
                    val method2 = MethodCache.cached(-2126867306) ?: run {
                        val nameChar = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                        val nameStart = (ViewConfiguration.getTouchSlop() shr 8) + 62
                        val nameEnd = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 4746
                        val b = keyBytes[1]
                        MethodCache.resolve(
                            nameChar, nameStart, nameEnd, 1796308159, false,
                            decodeString(b.toShort(), b, (b + 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    val nextInt2 = (method2 as Method).invoke(null, view) as Int
                    // charAt is the char from the s2 copy at position index mod 4, times 32718;
                    // method3 then receives it with the DecodeState and a char from the s1 copy,
                    // and returns nothing that is read here.
                    val charAt = charArray[view.index % 4].code * 32718
                    val charAt1 = charArray1[nextInt1]
                    val method3 = MethodCache.cached(554912296) ?: run {
                        val nameChar = ((Process.myTid() shr 22) + 22348).toChar()
                        // complexToFraction of a zero value gives 0.0, so the name start passed
                        // below is 46.
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        MethodCache.resolve(
                            nameChar,
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 46,
                            6126 - zoomControlsTimeout.sign,
                            -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (method3 as Method).invoke(null, view, charAt, charAt1.code)
                    val charAt2 = charArray[nextInt2].code * 32718
                    val charAt3 = charArray1[nextInt1]
                    val method4 = MethodCache.cached(881725981) ?: run {
                        val nameChar = (ExpandableListView.getPackedPositionForGroup(0).sign + 53825).toChar()
                        val nameStart = 67 - TextUtils.lastIndexOf("", '0', 0, 0)
                        val nameEnd = SystemClock.uptimeMillis().sign + 3858
                        val b = keyBytes[1]
                        MethodCache.resolve(
                            nameChar, nameStart, nameEnd, -559547852, false,
                            decodeString(b.toShort(), b, (b.toInt() or 9).toByte().toInt()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    // method4 maps two ints to a Char, which replaces the s1 copy's entry at
                    // nextInt2, while the s2 copy at that slot takes the state's seed.
                    val invoke = (method4 as Method).invoke(null, charAt2, charAt3.code)
                    val c2 = invoke as Char
                    charArray1[nextInt2] = c2
                    charArray[nextInt2] = view.seed
                    val charAt4 = view.index
                    val charToInt = chars2[view.index].code
                    // The output char is the updated seed slot XOR the input char, further XORed
                    // with the three stored keys after each is unmasked with K_MASK; the final
                    // toInt().toChar() keeps only the low 16 bits.
                    charArray2[charAt4] = (
                        (charArray[nextInt2].code xor charToInt).toLong()
                            xor (xorKeyLong xor K_MASK)
                            xor (xorKeyInt.toLong() xor K_MASK).toInt().toLong()
                            xor (xorKeyChar.code.toLong() xor K_MASK).toInt().toChar().code.toLong()
                        ).toInt().toChar()
                } catch (e: Throwable) {
                    // Reflective calls wrap failures, so the cause is rethrown when present to
                    // surface the helper's own exception.
                    throw e.cause ?: e
                }
                view.index++
            }
            objectRef[0] = String(charArray2)
        }

        private const val K_MASK: Long = 0x43bff2e9dd135d11L
    }

    /**
     * Returns true for the same reference; otherwise the other object must be a CaptureProperties
     * whose name, enabled flag and level all match, and each outcome also moves the shared
     * counters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureProperties) return false
        val counter: Int
        if (name != other.name) {
            counter = stateIndex + 39
            rotationIndex = counter % 128
        } else {
            if (enabled != other.enabled) return false
            if (level == other.level) {
                val next = rotationIndex + 7
                stateIndex = next % 128
                if (next % 2 == 0) {
                    // Throws ArithmeticException on even counter values
                    @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                    val trap = 93 / 0
                }
                return true
            }
            counter = rotationIndex + 43
            stateIndex = counter % 128
        }
        return false
    }

    /**
     * Which formula is used depends on the parity of stateIndex + 119: with stateIndex 1, next is
     * 120, which is even, so the usual 31-multiplier combination is returned and rotationIndex
     * becomes 120.
     */
    override fun hashCode(): Int {
        val next = stateIndex + 119
        rotationIndex = next % 128
        val result = if (next % 2 != 0) {
            (name.hashCode() + 110) % enabled.hashCode() % 113 - level.hashCode()
        } else {
            (name.hashCode() * 31 + enabled.hashCode()) * 31 + level.hashCode()
        }
        val after = rotationIndex + 99
        stateIndex = after % 128
        return result
    }

    /**
     * Concatenates three decoded labels with the name, enabled and level values; the trailing
     * empty string adds nothing.
     */
    override fun toString(): String {
        // TextUtils.indexOf returns -1 when the char is absent from the empty text, so the offset
        // is 0.
        val prefixOffset = TextUtils.indexOf("", '0', 0) + 1
        // lastIndexOf also returns -1 here, giving -1 - (-1) = 0, the zero char.
        val prefixChar = (-1 - TextUtils.lastIndexOf("", '0')).toChar()
        val prefix = arrayOfNulls<Any>(1)
        decryptString(prefixOffset, "", prefixChar, "\u0000\u0000\u0000\u0000", "", prefix)
        val prefixText = (prefix[0] as String).intern()
        val name = this.name
        val enabledOffset = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1671326865
        val enabledChar = Color.alpha(0).toChar()
        val enabledLabel = arrayOfNulls<Any>(1)
        decryptString(enabledOffset, "", enabledChar, "\u0000\u0000\u0000\u0000", "", enabledLabel)
        val enabledText = (enabledLabel[0] as String).intern()
        val enabled = this.enabled
        // Color.argb with all zero parts is 0, and Color.alpha(0) on the line above is also 0.
        val levelOffset = Color.argb(0, 0, 0, 0)
        val levelChar = (TextUtils.indexOf("", '0') + 1).toChar()
        val levelLabel = arrayOfNulls<Any>(1)
        decryptString(levelOffset, "", levelChar, "\u0000\u0000\u0000\u0000", "", levelLabel)
        val result = prefixText + name + enabledText + enabled + (levelLabel[0] as String).intern() + level + ""
        val next = rotationIndex + 71
        stateIndex = next % 128
        return result
    }
}
