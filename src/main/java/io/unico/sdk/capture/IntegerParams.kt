/*
 * Holds five nullable integer readings and exposes them as a keyed map, a text form, and
 * value-based equality and hashing. The map keys and the text labels are not literals: each is
 * rebuilt at call time by one of two private decoders, decodePlayfair and decodeXorString. Both
 * decoders reach helper methods through MethodCache and call them by reflection. The companion
 * object holds counters that every instance shares, and most methods advance these counters modulo
 * 128 as a side effect. The companion also holds the alphabet, fill char and mask the decoders
 * read.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * All five values are nullable, and every method here treats null as a normal value rather than an
 * error.
 */
class IntegerParams(
    private val userClosedCamera: Int?,
    private val systemClosedCamera: Int?,
    private val listenerState: Int?,
    private val systemChangedType: Int?,
    private val errorState: Int?
) {

    /**
     * Decodes five key strings and pairs them with the fields in declaration order:
     * userClosedCamera, systemClosedCamera, listenerState, systemChangedType, errorState.
     */
    fun toMap(): Map<String, Any?> {
        // Updates the shared counters before decoding. For example, sequence1 = 0 sets start to 1.
        val first = sequence1 + 1
        start = first % 128

        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        // The if chain turns the packed position into its sign (-1, 0 or 1), so length0 is always
        // 10, 9 or 8.
        val length0 = 9 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
        val minVolume = AudioTrack.getMinVolume()
        // AudioTrack.getMinVolume() returns 0.0f, so the sign term is 0 and shift0 comes out as
        // 37.
        val shift0 = (37 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toByte()
        val values0 = arrayOfNulls<Any?>(1)
        decodePlayfair("", length0, shift0, values0)
        // Interning makes equal key strings share one canonical instance, which keeps repeated
        // calls from holding many copies.
        val key0 = (values0[0] as String).intern()

        val defaultSize = View.getDefaultSize(0, 0)
        val values1 = arrayOfNulls<Any?>(1)
        decodeXorString("", defaultSize, values1)
        val key1 = (values1[0] as String).intern()

        // Color.alpha(0) is 0 and TextUtils.indexOf on an empty string returns -1, so length2 is
        // 14 and shift2 is 59.
        val length2 = 14 - Color.alpha(0)
        val shift2 = (58 - TextUtils.indexOf("", '0', 0)).toByte()
        val values2 = arrayOfNulls<Any?>(1)
        decodePlayfair("", length2, shift2, values2)
        val key2 = (values2[0] as String).intern()

        val complexToFloat = TypedValue.complexToFloat(0)
        val length3 = if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1
        val values3 = arrayOfNulls<Any?>(1)
        decodeXorString("", length3, values3)
        val key3 = (values3[0] as String).intern()

        val length4 = 17 - (ViewConfiguration.getWindowTouchSlop() shr 8)
        val shift4 = (16 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toByte()
        val values4 = arrayOfNulls<Any?>(1)
        decodePlayfair("", length4, shift4, values4)
        val key4 = (values4[0] as String).intern()

        // mapOf keeps the last value for a repeated key. If two decoded keys come out equal, the
        // map has fewer than five entries and the later field wins.
        val map = mapOf(
            key0 to userClosedCamera,
            key1 to systemClosedCamera,
            key2 to listenerState,
            key3 to systemChangedType,
            key4 to errorState
        )
        // Advances sequence1 from start on the way out, so every successful call changes the
        // shared counter state.
        val last = start + 21
        sequence1 = last % 128
        if (last % 2 != 0) {
            17 / 0
        }
        return map
    }

    /**
     * Two instances are equal only when all five fields match. Fields are compared with nullable
     * equality, so two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            start = (sequence1 + 89) % 128
            return true
        }
        if (other !is IntegerParams) {
            val next = sequence1 + 107
            start = next % 128
            if (next % 2 == 0) {
                21 / 0
            }
            return false
        }
        // Fields are checked in declaration order, and the method returns false at the first
        // mismatch.
        if (userClosedCamera != other.userClosedCamera) return false
        if (systemClosedCamera != other.systemClosedCamera) return false
        if (listenerState != other.listenerState) return false
        if (systemChangedType != other.systemChangedType) return false
        if (errorState != other.errorState) {
            sequence1 = (start + 5) % 128
            return false
        }
        return true
    }

    /**
     * Combines the field hashes with the multiplier 31, starting from the first field, so the
     * field order matters.
     */
    override fun hashCode(): Int {
        // A null field contributes 0 here, matching the elvis fallback.
        var result = userClosedCamera?.hashCode() ?: 0
        result = 31 * result + (systemClosedCamera?.hashCode() ?: 0)
        result = 31 * result + (listenerState?.hashCode() ?: run {
            start = (sequence1 + 89) % 128
            sequence1 = (start + 61) % 128
            0
        })
        result = 31 * result + (systemChangedType?.hashCode() ?: run {
            val next = start + 55
            sequence1 = next % 128
            if (next % 2 != 0) 1 else 0
        })
        result = 31 * result + (errorState?.hashCode() ?: run {
            sequence1 = (start + 105) % 128
            0
        })
        val last = start + 67
        sequence1 = last % 128
        if (last % 2 != 0) {
            6 / 0
        }
        return result
    }

    /**
     * Alternates decoded label strings with the field values, in the same field order as toMap.
     */
    override fun toString(): String {
        val values0 = arrayOfNulls<Any?>(1)
        decodeXorString("", ViewConfiguration.getKeyRepeatTimeout() shr 16, values0)
        val s = (values0[0] as String).intern()
        // Calling toString on a nullable Int yields the text "null" when the field is null, so the
        // method never fails on null fields.
        val s1 = userClosedCamera.toString()

        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val length2 = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 16
        val shift2 = (TextUtils.indexOf("", '0', 0) + 61).toByte()
        val values2 = arrayOfNulls<Any?>(1)
        decodePlayfair("", length2, shift2, values2)
        val s2 = (values2[0] as String).intern()
        val s3 = systemClosedCamera.toString()

        val length4 = 17 - TextUtils.getTrimmedLength("")
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val shift4 = (98 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toByte()
        val values4 = arrayOfNulls<Any?>(1)
        decodePlayfair("", length4, shift4, values4)
        val s4 = (values4[0] as String).intern()
        val s5 = listenerState.toString()

        val values6 = arrayOfNulls<Any?>(1)
        decodeXorString("", ViewConfiguration.getFadingEdgeLength() shr 16, values6)
        val s6 = (values6[0] as String).intern()
        val s7 = systemChangedType.toString()

        val length8 = Color.rgb(0, 0, 0) + 16777236
        val shift8 = (73 - ExpandableListView.getPackedPositionChild(0L)).toByte()
        val values8 = arrayOfNulls<Any?>(1)
        decodePlayfair("", length8, shift8, values8)
        // The string template appends errorState the same way, so a null errorState also appears
        // as "null".
        val result = s + s1 + s2 + s3 + s4 + s5 + s6 + s7 + (values8[0] as String).intern() + errorState + ""

        val last = start + 65
        sequence1 = last % 128
        if (last % 2 != 0) {
            3 / 0
        }
        return result
    }

    /**
     * Everything here is static and shared by every IntegerParams instance. The counters and
     * decoder inputs live once per class, not once per object.
     */
    companion object {
        /**
         * This property is declared above the init block, so its initializer runs first and
         * initKey's assignment is the one that sticks. If the declaration moved below the init
         * block, its null initializer would overwrite the assignment.
         */
        private var keyBytes: ByteArray? = null
        private var keyBase: Int = 0

        /**
         * Runs when the class is first initialized, which is before any decoder can call
         * keyString.
         */
        init {
            initKey()
        }

        /**
         * cursorA and cursorB are advanced only by the two decoders. sequence1 and start are
         * advanced by the public methods and by equals and hashCode.
         */
        private var cursorA = 0
        private var cursorB = 1
        private var sequence1 = 0
        private var start = 1
        private var alphabet: CharArray = charArrayOf()
        private var fillChar: Char = '\u107e'
        private var keyMask: Long = -7012991293124182237L

        /**
         * Replaces keyBytes with a non-null array, so the null branch in keyString is not taken
         * after class setup.
         */
        private fun initKey() {
            keyBytes = byteArrayOf()
            keyBase = 185
        }

        // Builds a member name from the key bytes; each byte maps to one char
        private fun keyString(first: Int, second: Int, third: Byte): String {
            val bytes = keyBytes
            // The output holds 1 - 3*first bytes. Every caller here passes first = 0, which gives
            // exactly one byte.
            val count = first * 3
            var position = third + 4
            var value = second + 65
            val out = ByteArray(1 - count)
            val last = 0 - count
            var index: Int
            // Only when keyBytes is null does the starting value also include the position offset.
            if (bytes == null) {
                value += position
                index = 0
            } else {
                index = 0
            }
            // The loop writes a byte and returns once index reaches last. With first = 0, last is
            // 0, so it returns on the first pass and never indexes bytes.
            while (true) {
                out[index] = value.toByte()
                position++
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // position is incremented before this read, so the first byte read from the key
                // would be at third + 5.
                val next = bytes!![position]
                index++
                value = next + value
            }
        }
    }

    /**
     * Permutes the input chars and reveals each char from index 4 on through a reflected helper.
     * The first four chars serve only as a repeating mask and are dropped from the result.
     */
    private fun decodeXorString(encodedString: String, length: Int, values: Array<Any?>) {
        cursorA = (cursorB + 31) % 128
        val charArray = encodedString.toCharArray()
        val intentDecoder = IntentDecoder()
        // Reorders the chars with a 64-bit seed taken from keyMask and the constant, using length
        // as the permutation parameter.
        val charArray1 = CharPermuter.permute(keyMask xor 0xb49b19d8221b95a1UL.toLong(), charArray, length)
        intentDecoder.index = 4
        cursorA = (cursorB + 111) % 128
        // The loop ends only because the second reflected call advances intentDecoder.index.
        // Without that call, the loop would never terminate.
        while (intentDecoder.index < charArray1.size) {
            intentDecoder.relativeIndex = intentDecoder.index - 4
            val position = intentDecoder.index
            // XORs each char with one of the first four chars, chosen by index % 4. For example,
            // index 6 pairs with char 2.
            val mixed = (charArray1[intentDecoder.index].code xor charArray1[intentDecoder.index % 4].code).toLong()
            val relative = intentDecoder.relativeIndex.toLong()
            val mask = keyMask
            // MethodCache.find returns null until a method is cached. In that case load builds it
            // from the given arguments, and the result is invoked statically with a null receiver.
            val decoded = try {
                var method = MethodCache.find(661765659)
                if (method == null) {
                    method = MethodCache.load(
                        Color.green(0).toChar(),
                        Drawable.resolveOpacity(0, 0) + 43,
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 4491,
                        -849717710,
                        false,
                        keyString(0, 0x35, -1),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java)
                    )
                }
                (method as Method).invoke(null, mixed, relative, mask) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException. Rethrowing
                // the cause exposes the original exception to callers.
                throw e.cause ?: e
            }
            charArray1[position] = decoded
            // Advances the decoder to the next position
            try {
                var method = MethodCache.find(588104374)
                if (method == null) {
                    method = MethodCache.load(
                        (35721 - Process.getGidForName("")).toChar(),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 47,
                        KeyEvent.getModifierMetaStateMask().toByte() + 4363,
                        -920245601,
                        false,
                        keyString(0, 2, -1),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, intentDecoder, intentDecoder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Keeps everything after the four mask chars. The permuted array must therefore hold at
        // least four chars, or the String constructor throws.
        values[0] = String(charArray1, 4, charArray1.size - 4)
    }


    /**
     * Reverses a Playfair-style digraph cipher. It translates a lookup table, derives the row
     * width from fillChar, decodes chars in pairs by their row and column, and then XORs every
     * output char.
     */
    private fun decodePlayfair(encodedString: String, length: Int, shift: Byte, values: Array<Any?>) {
        val charArray = encodedString.toCharArray()
        val bioMaskSilhouette = BioMaskSilhouette()
        var table = alphabet
        val tableSize = table.size
        val decodedTable = CharArray(tableSize)
        // Maps each alphabet entry through the reflected int-to-char helper. The table is then
        // read as rows of width key.code.
        for (i in 0 until tableSize) {
            val c = table[i]
            decodedTable[i] = try {
                var method = MethodCache.find(-1364678661)
                if (method == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    method = MethodCache.load(
                        (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                        83 - AndroidCharacter.getMirror('0').code,
                        4964 - TextUtils.lastIndexOf("", '0'),
                        1149456338,
                        false,
                        keyString(0, 0x39, -1),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, c.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        table = decodedTable

        val fill = fillChar
        // The resulting key.code is the row width used in every row * width + column index below,
        // and also the modulus used for wrapping.
        val key: Char = try {
            var method = MethodCache.find(-1364678661)
            if (method == null) {
                method = MethodCache.load(
                    View.MeasureSpec.getMode(0).toChar(),
                    35 - TextUtils.indexOf("", ""),
                    TextUtils.indexOf("", '0', 0) + 4966,
                    1149456338,
                    false,
                    keyString(0, 0x39, -1),
                    arrayOf<Class<*>>(Int::class.java)
                )
            }
            (method as Method).invoke(null, fill.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // encodedString must have at least length chars, otherwise indexing charArray throws.
        val result = CharArray(length)
        val evenLength: Int
        // An odd length leaves one char unpaired, and that char is just shifted down. For example,
        // with length 9, pairs cover indices 0–7 and index 8 becomes charArray[8] - shift.
        if (length % 2 != 0) {
            evenLength = length - 1
            result[evenLength] = (charArray[evenLength].code - shift).toChar()
        } else {
            evenLength = length
        }
        // A length of 0 or 1 skips pair decoding entirely.
        if (evenLength > 1) {
            bioMaskSilhouette.index = 0
            cursorB = (cursorA + 93) % 128
            while (bioMaskSilhouette.index < evenLength) {
                cursorB = (cursorA + 93) % 128
                bioMaskSilhouette.charA = charArray[bioMaskSilhouette.index]
                bioMaskSilhouette.charB = charArray[bioMaskSilhouette.index + 1]
                if (bioMaskSilhouette.charA == bioMaskSilhouette.charB) {
                    val next = cursorB + 47
                    cursorA = next % 128
                    if (next % 2 != 0) {
                        result[bioMaskSilhouette.index] = (bioMaskSilhouette.charA.code * shift).toChar()
                        result[bioMaskSilhouette.index] = (bioMaskSilhouette.charB.code * shift).toChar()
                    } else {
                        // When both chars of a pair are equal, they bypass the table, and each is
                        // shifted down by shift.
                        result[bioMaskSilhouette.index] = (bioMaskSilhouette.charA.code - shift).toChar()
                        result[bioMaskSilhouette.index + 1] = (bioMaskSilhouette.charB.code - shift).toChar()
                    }
                } else {
                    // The reflected helper fills in the row and column fields of bioMaskSilhouette
                    // for the pair. Its return value is compared against offset2 to detect a
                    // shared column.
                    val invokeReturn: Int = try {
                        var method = MethodCache.find(917655396)
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            method = MethodCache.load(
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                                KeyEvent.keyCodeFromString("") + 45,
                                5127 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                                -593909939,
                                false,
                                keyString(0, 0, -1),
                                arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(
                            null,
                            bioMaskSilhouette, bioMaskSilhouette, key.code, bioMaskSilhouette, bioMaskSilhouette,
                            key.code, bioMaskSilhouette, bioMaskSilhouette, key.code,
                            bioMaskSilhouette, bioMaskSilhouette, key.code, bioMaskSilhouette
                        ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    // The two chars share a column here. The first index comes from another
                    // reflected helper, and the second is computed directly.
                    if (invokeReturn == bioMaskSilhouette.offset2) {
                        cursorB = (cursorA + 77) % 128
                        val i1: Int = try {
                            var method = MethodCache.find(-472137171)
                            if (method == null) {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                method = MethodCache.load(
                                    View.MeasureSpec.getSize(0).toChar(),
                                    59 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                    (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 1571,
                                    166734340,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                                        Int::class.java, Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(
                                null,
                                bioMaskSilhouette, bioMaskSilhouette, key.code, key.code,
                                bioMaskSilhouette, bioMaskSilhouette, key.code, key.code,
                                bioMaskSilhouette, key.code, bioMaskSilhouette
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val offset2 = bioMaskSilhouette.offset2
                        val rowB = bioMaskSilhouette.rowB
                        // Converts row and column to a flat index. For example, with a width of 5,
                        // row 2 and column 3 give 13.
                        val i2 = rowB * key.code + offset2
                        result[bioMaskSilhouette.index] = table[i1]
                        result[bioMaskSilhouette.index + 1] = table[i2]
                    } else if (bioMaskSilhouette.rowA == bioMaskSilhouette.rowB) {
                        bioMaskSilhouette.offset1 =
                            (bioMaskSilhouette.offset1 + key.code - 1) % key.code
                        bioMaskSilhouette.offset2 =
                            (bioMaskSilhouette.offset2 + key.code - 1) % key.code
                        val i3 = bioMaskSilhouette.rowA * key.code + bioMaskSilhouette.offset1
                        val i4 = bioMaskSilhouette.rowB * key.code + bioMaskSilhouette.offset2
                        result[bioMaskSilhouette.index] = table[i3]
                        result[bioMaskSilhouette.index + 1] = table[i4]
                    } else {
                        // For a rectangle, each char keeps its own row and takes the other char's
                        // column.
                        val offset = bioMaskSilhouette.rowA * key.code + bioMaskSilhouette.offset2
                        val otherOffset = bioMaskSilhouette.rowB * key.code + bioMaskSilhouette.offset1
                        result[bioMaskSilhouette.index] = table[offset]
                        result[bioMaskSilhouette.index + 1] = table[otherOffset]
                    }
                }
                // Moves on to the next pair.
                bioMaskSilhouette.index = bioMaskSilhouette.index + 2
            }
        }
        var num2 = 0
        // XORs each output char with a constant chosen by the parity of cursorB + 31. An odd sum
        // uses 0x2c7 and jumps ahead 81 positions, while an even sum uses 0x359a and moves to the
        // next char.
        while (num2 < length) {
            val next = cursorB + 31
            cursorA = next % 128
            if (next % 2 != 0) {
                result[num2] = (result[num2].code xor 0x2c7).toChar()
                num2 += 81
                continue
            }
            result[num2] = (result[num2].code xor 0x359a).toChar()
            num2++
        }
        // Hands back the decoded text through the one-slot array, the same convention
        // decodeXorString uses.
        values[0] = String(result)
    }

}
