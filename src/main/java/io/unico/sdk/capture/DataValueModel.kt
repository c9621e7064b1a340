/*
 * Holds a single string value that Gson maps under the JSON key dataValue, and exposes it through
 * a getter, equals, hashCode and toString. Every instance method also advances two counters, flagA
 * and flagB, that live in the companion object and so are shared by all instances. toString builds
 * its prefix by calling decrypt, which turns the keyChars table and the pad char into working
 * values through methods that DynamicMethodLoader resolves and caches. decrypt then rebuilds the
 * text two chars at a time against that table and finishes with an XOR pass. decodeName builds the
 * name string passed to DynamicMethodLoader.loadMethod.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class DataValueModel {
    /**
     * Gson reads and writes this field under the key dataValue, so renaming the Kotlin property
     * does not change the JSON form.
     */
    @SerializedName("dataValue")
    private var value: String? = null

    /**
     * Each call moves flagA and flagB forward modulo 128. From the initial flagA 0 and flagB 1, i1
     * is 106 and flagA becomes 106, then i4 is 169 and flagB becomes 41; 169 is odd, so the stored
     * value is returned.
     */
    fun getDataValue(): String? {
        val i = 2 % 2
        val i1 = flagB + 105
        flagA = i1 % 128
        val i2 = flagA
        val i3 = i1 % 2
        val value = this.value
        val i4 = i2 + 63
        flagB = i4 % 128
        if (i4 % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * The counter step comes before the identity check, so it happens on every call, including a
     * comparison of an object with itself.
     */
    override fun equals(other: Any?): Boolean {
        val i = 2 % 2
        val i2 = flagA + 33
        flagB = i2 % 128
        if (i2 % 2 == 0) {
            throw NullPointerException()
        }
        if (this === other) {
            return true
        }
        if (other !is DataValueModel) {
            val i1 = flagA + 85
            flagB = i1 % 128
            return i1 % 2 == 0
        }
        val enabled = other
        // Kotlin's != here is structural string equality, so two instances whose values are both
        // null compare as equal.
        return if (this.value != enabled.value) false else true
    }

    override fun hashCode(): Int {
        val i = 2 % 2
        val i2 = flagA + 75
        flagB = i2 % 128
        val i1 = i2 % 2
        // This is Kotlin's nullable hashCode extension, which gives 0 for a null value, so a model
        // with no value still hashes without throwing.
        val hashCode = this.value.hashCode()
        val i3 = flagB + 47
        flagA = i3 % 128
        if (i3 % 2 != 0) {
            throw NullPointerException()
        }
        return hashCode
    }

    /**
     * The output is a prefix that decrypt writes into objects[0], interned, followed by the value.
     * A null value is appended as the text null.
     */
    override fun toString(): String {
        val i = 2 % 2
        // length and keyByte come from platform calls with fixed arguments and are passed straight
        // to decrypt as the output size and the shift byte.
        val length = TextUtils.lastIndexOf("", '0') + 33
        val keyByte = (126 - View.MeasureSpec.getMode(0)).toByte()
        val objects = arrayOfNulls<Any>(1)
        decrypt("", length, keyByte, objects)
        val string = (objects[0] as String).intern() + this.value + ""
        val i2 = flagA + 115
        flagB = i2 % 128
        if (i2 % 2 == 0) {
            val i3 = 21 / 0
        }
        return string
    }

    /**
     * State here is per class, not per instance, so every DataValueModel call reads and writes the
     * same counters and tables.
     */
    companion object {
        /**
         * Source table that decodeName reads with negated bytes. initKeyBytes sets it to an empty,
         * non-null array.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * stepCounter and stepLimit are moved forward inside decrypt only, each kept in 0 to 127
         * by the modulo 128 updates.
         */
        private var stepCounter = 0
        private var stepLimit = 1
        private var flagA = 0
        private var flagB = 1

        // Obfuscation mutable state
        private var keyChars: CharArray? = CharArray(0)
        private var pad: Char = '\u107e'

        /**
         * The init block runs after the property initializers above, so it assigns the same
         * starting values again. It also calls initKeyBytes, which is what gives keyOffset the
         * value 131.
         */
        init {
            keyOffset = 0
            initKeyBytes()
            stepCounter = 0
            stepLimit = 1
            flagA = 0
            flagB = 1
            keyChars = CharArray(0)
            pad = '\u107e'
        }

        /**
         * keyOffset 131 is later masked with 5 in decrypt, giving 1, so the decodeName call there
         * gets 1 and 0 as its first two arguments.
         */
        private fun initKeyBytes() {
            keyBytes = ByteArray(0)
            keyOffset = 131
        }

        // Decodes an obfuscated string pairwise against the key table and stores it in objects[0]
        private fun decrypt(text: String, length: Int, keyByte: Byte, objects: Array<Any?>) {
            // The steps must keep this order: the key table is decoded first, then the pad char,
            // and only then can the pair loop index into the decoded table.
            val i = 2 % 2
            val chars = text.toCharArray()
            val state = PairCipherState()
            var key = keyChars
            // A null keyChars skips decoding. The pair loop later dereferences key with !!, so
            // that path only works when every pair hits the equal-char branch.
            if (key != null) {
                val size = key.size
                val decodedKey = CharArray(size)
                val i2 = stepLimit + 37
                stepCounter = i2 % 128
                val i3 = i2 % 2
                for (index in 0 until size) {
                    val i5 = stepCounter + 47
                    stepLimit = i5 % 128
                    val i6 = i5 % 2
                    val c = key[index]
                    val decodedChar: Char = try {
                        val args = arrayOf<Any?>(c.code)
                        // The resolved Method is looked up by a fixed int id, and loadMethod runs
                        // only on a cache miss. The cached and the loaded method are then invoked
                        // the same way, statically with one Int argument.
                        var method = DynamicMethodLoader.getCachedMethod(-1364678661)
                        if (method == null) {
                            val c1 = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val i7 = 36 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                            val i8 = 4965 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                            val b1 = 0.toByte()
                            val b2 = b1
                            method = DynamicMethodLoader.loadMethod(
                                c1, i7, i8, 1149456338, false,
                                decodeName(b1.toShort(), b2.toShort(), b2.toInt()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps an exception thrown by the target in
                        // InvocationTargetException. Rethrowing the cause passes the target's own
                        // exception up to the caller.
                        throw e.cause ?: e
                    }
                    decodedKey[index] = decodedChar
                }
                key = decodedKey
            }
            // The decoded pad char is used below as the row width of the key table. A key index is
            // row times charValue.code plus column.
            val padChar = pad
            val charValue: Char = try {
                val args = arrayOf<Any?>(padChar.code)
                var method = DynamicMethodLoader.getCachedMethod(-1364678661)
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val c = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                    val i2 = 34 - TextUtils.indexOf("", '0', 0)
                    val i3 = (android.os.Process.myTid() shr 22) + 4965
                    val b1 = 0.toByte()
                    val b2 = b1
                    method = DynamicMethodLoader.loadMethod(
                        c, i2, i3, 1149456338, false,
                        decodeName(b1.toShort(), b2.toShort(), b2.toInt()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val pairLength: Int
            // With an odd length, the last char is handled alone by subtracting keyByte, and the
            // pair loop stops before it. For length 5, pairLength is 4, index 4 is shifted, and
            // pairs 0-1 and 2-3 go through the loop.
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (chars[pairLength].code - keyByte).toChar()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                state.index = 0
                // state carries the pair position and the row and column fields between this loop
                // and the reflected helper methods, which read and set them through their
                // arguments.
                while (state.index < pairLength) {
                    val i3 = stepLimit + 97
                    stepCounter = i3 % 128
                    if (i3 % 2 != 0) {
                        state.firstChar = chars[state.index]
                        state.secondChar = chars[state.index - 1]
                    } else {
                        state.firstChar = chars[state.index]
                        state.secondChar = chars[state.index + 1]
                    }
                    // Two equal chars in a pair are not looked up in the table. In the else branch
                    // each one is simply shifted down by keyByte.
                    if (state.firstChar == state.secondChar) {
                        // Equal characters are only shifted by the key byte
                        val i4 = stepCounter + 31
                        stepLimit = i4 % 128
                        if (i4 % 2 == 0) {
                            result[state.index] = (state.firstChar.code - keyByte).toChar()
                            result[state.index] = (state.secondChar.code * keyByte).toChar()
                        } else {
                            result[state.index] = (state.firstChar.code - keyByte).toChar()
                            result[state.index + 1] = (state.secondChar.code - keyByte).toChar()
                        }
                    } else {
                        // The helper gets state and the width in an interleaved 13-argument layout
                        // that must match the parameter types passed to loadMethod. It fills in
                        // the row and column fields of state used below.
                        val rowIndex: Int = try {
                            val args = arrayOfNulls<Any>(13)
                            args[12] = state
                            args[11] = charValue.code
                            args[10] = state
                            args[9] = state
                            args[8] = charValue.code
                            args[7] = state
                            args[6] = state
                            args[5] = charValue.code
                            args[4] = state
                            args[3] = state
                            args[2] = charValue.code
                            args[1] = state
                            args[0] = state
                            var method = DynamicMethodLoader.getCachedMethod(917655396)
                            if (method == null) {
                                val c = Color.blue(0).toChar()
                                val i4 = 45 - Color.red(0)
                                val i5 = 5126 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                                val b1 = (keyOffset and 5).toByte()
                                val b2 = (b1 - 1).toByte()
                                method = DynamicMethodLoader.loadMethod(
                                    c, i4, i5, -593909939, false,
                                    decodeName(b1.toShort(), b2.toShort(), b2.toInt()),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The first case is taken when the returned index equals state.start. The
                        // first output char is then read at the index from a second helper, and
                        // the second at secondRow times the width plus start.
                        if (rowIndex == state.start) {
                            val columnIndex: Int = try {
                                val args = arrayOfNulls<Any>(11)
                                args[10] = state
                                args[9] = charValue.code
                                args[8] = state
                                args[7] = charValue.code
                                args[6] = charValue.code
                                args[5] = state
                                args[4] = state
                                args[3] = charValue.code
                                args[2] = charValue.code
                                args[1] = state
                                args[0] = state
                                var method = DynamicMethodLoader.getCachedMethod(-472137171)
                                if (method == null) {
                                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                    method = DynamicMethodLoader.loadMethod(
                                        (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1).toChar(),
                                        60 - (ViewConfiguration.getScrollBarSize() shr 8),
                                        TextUtils.getCapsMode("", 0, 0) + 1572, 166734340, false, "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                                            Int::class.java, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val i4 = state.secondRow * charValue.code + state.start
                            result[state.index] = key!![columnIndex]
                            result[state.index + 1] = key[i4]
                        } else if (state.firstRow == state.secondRow) {
                            val i4 = stepLimit + 105
                            stepCounter = i4 % 128
                            val i5 = i4 % 2
                            // When both chars share a row, each column steps back by one and
                            // wraps. Adding width minus 1 before the modulo keeps it non-negative:
                            // with width 5, column 0 becomes (0+4)%5 = 4.
                            state.startdefault = (state.startdefault + charValue.code - 1) % charValue.code
                            state.start = (state.start + charValue.code - 1) % charValue.code
                            val i6 = state.firstRow * charValue.code + state.startdefault
                            val i7 = state.secondRow * charValue.code + state.start
                            result[state.index] = key!![i6]
                            result[state.index + 1] = key[i7]
                        } else {
                            // Otherwise the two columns are swapped between the rows, so each
                            // output char takes its own row and the other char's column.
                            val i4 = state.firstRow * charValue.code + state.start
                            val i5 = state.secondRow * charValue.code + state.startdefault
                            result[state.index] = key!![i4]
                            result[state.index + 1] = key[i5]
                        }
                    }
                    state.index += 2
                    val i4 = stepCounter + 125
                    stepLimit = i4 % 128
                    val i5 = i4 % 2
                }
            }
            // A final XOR pass runs over the output. The counter's parity at each step picks the
            // constant and whether the position moves forward by 1 or by 39.
            var position = 0
            while (position < length) {
                val i4 = stepLimit + 77
                stepCounter = i4 % 128
                if (i4 % 2 != 0) {
                    result[position] = (result[position].code xor 0x1ca7).toChar()
                    position += 39
                    continue
                }
                result[position] = (result[position].code xor 0x359a).toChar()
                position++
            }
            // The result goes back through objects[0] rather than a return value. toString reads
            // it from there and casts it to String.
            objects[0] = String(result)
        }

        // Builds a method name from keyBytes
        private fun decodeName(s: Short, s1: Short, i: Int): String {
            // The size of the output array depends only on i: with i equal to 0 it holds one byte,
            // and the loop returns right after the first store without reading keyBytes.
            var i1 = 122 - s * 57
            val bs = keyBytes
            var i2 = 4 - s1 * 2
            val i3 = i * 2
            val bs1 = ByteArray(1 - i3)
            val i4 = 0 - i3
            var i5: Int
            // Both branches start i5 at 0. Only the null branch moves i2 and i1 forward before the
            // loop.
            if (bs == null) {
                i5 = 0
                i2++
                i1 += -i4
            } else {
                i5 = 0
            }
            // After each byte, the loop moves forward by subtracting the next keyBytes entry from
            // i1, and it stops once i5 reaches i4.
            while (true) {
                bs1[i5] = i1.toByte()
                if (i5 == i4) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(bs1.size) { (bs1[it].toInt() and 0xff).toChar() })
                }
                i5++
                val i6 = -bs!![i2]
                i2++
                i1 += i6
            }
        }
    }
}
