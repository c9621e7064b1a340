/*
 * Maps JSON camera and recording flags onto Kotlin objects through Gson's SerializedName field
 * names, and gives CameraConfiguration data-class-style accessors, equality, hashing, copy,
 * destructuring and text output. Every CameraConfiguration accessor first updates the shared
 * companion counters guardEven and guardOdd by a fixed step modulo 128, then checks the parity of
 * that sum and throws if it fails. So whether a call succeeds depends on what earlier calls left
 * in those counters. toString builds its labels through decode, which finds helper methods by
 * numeric id in MethodCache and names them with decodeName. Each companion init block sets the
 * counters and tables before any instance method runs.
 */
package io.unico.liveness.sdk.customization

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import io.unico.internal.DecodeState
import io.unico.internal.MethodCache
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Outer holder for the nested settings types; its own companion fields all start at zero or the
 * null character.
 */
class ABFlags {
    companion object {
        private var nameTable: ByteArray? = null
        private var nameTableSeed = 0
        private var decodeGuardEven = 0
        private var decodeGuardOdd = 0
        private var guardEven = 0
        private var keyFirst = '\u0000'
        private var keySecond = '\u0000'
        private var keyThird = '\u0000'
        private var keyFourth = '\u0000'
        private var guardOdd = 0
    }

    /**
     * All four properties are nullable and default to null, so any JSON key may be absent; the
     * field-targeted annotation makes Gson read and write the private backing fields directly.
     */
    class CameraConfiguration(
        @field:SerializedName("orientation") private val orientation: Int? = null,
        @field:SerializedName("preview_rotation") private val previewRotation: Int? = null,
        @field:SerializedName("native_nv") private val nativeNV: Boolean? = null,
        @field:SerializedName("swap_uv") private val swapUV: Boolean? = null,
    ) {
        /**
         * State shared by every CameraConfiguration instance; each counter update takes a
         * non-negative sum modulo 128, so the counters stay within 0..127.
         */
        companion object {
            private var nameTable: ByteArray? = null
            private var nameTableSeed = 0
            private var decodeGuardEven = 0
            private var decodeGuardOdd = 0
            private var guardEven = 0
            private var guardOdd = 0
            private var maskLong = 0L
            private var maskInt = 0
            private var maskChar = '\u0000'

            /**
             * Runs once, on first use of the class; initTables must come first because decodeName
             * reads nameTable.
             */
            init {
                initTables()
                decodeGuardEven = 0
                decodeGuardOdd = 1
                guardEven = 0
                guardOdd = 1
                // These three masks are combined with a fixed 64-bit constant when decode computes
                // each output character.
                maskLong = 5869414827342897266L
                maskInt = -287875000
                maskChar = '\u2072'
            }

            // Decodes an obfuscated string; the per-character mixing is done by helper methods resolved at runtime.
            private fun decode(input: String?, key: String?, keyMask: Char, table: String?, tableShift: Int, out: Array<Any?>) {
                // Null table, key or input gets through these branches, but the non-null
                // assertions below then throw NullPointerException.
                val tableSource: CharArray?
                if (table != null) {
                    tableSource = table.toCharArray()
                    val next = decodeGuardEven + 67
                    decodeGuardOdd = next % 128
                } else {
                    tableSource = null
                }
                val keySource: CharArray?
                if (key != null) {
                    val next = decodeGuardOdd + 45
                    decodeGuardEven = next % 128
                    // This throws when decodeGuardOdd + 45 is odd. Starting from decodeGuardOdd =
                    // 1, the sum is 46, so the first call passes and decodeGuardEven becomes 46.
                    if (next % 2 != 0) {
                        throw ArithmeticException("/ by zero")
                    }
                    keySource = key.toCharArray()
                } else {
                    keySource = null
                }
                val inputChars = input?.toCharArray()
                val state = DecodeState()
                val keyLength = keySource!!.size
                val keyChars = CharArray(keyLength)
                val tableLength = tableSource!!.size
                val tableChars = CharArray(tableLength)
                // Working copies keep the in-place updates below (key mask, table shift, per-step
                // writes) from touching the arrays built from the arguments.
                System.arraycopy(keySource, 0, keyChars, 0, keyLength)
                System.arraycopy(tableSource, 0, tableChars, 0, tableLength)
                keyChars[0] = (keyChars[0].code xor keyMask.code).toChar()
                // Needs at least three table characters, or this index throws.
                tableChars[2] = (tableChars[2].code + tableShift).toChar()
                val inputLength = inputChars!!.size
                val result = CharArray(inputLength)
                state.position = 0
                // Produces exactly one output character per input character; for empty input the
                // loop body never runs.
                while (state.position < inputLength) {
                    val next = decodeGuardEven + 63
                    decodeGuardOdd = next % 128
                    val first: Int
                    val second: Int
                    try {
                        // The helper is looked up by id and loaded only on a cache miss; it takes
                        // the state and returns an index into tableChars.
                        var method: Any? = MethodCache.find(-1546823769)
                        if (method == null) {
                            method = MethodCache.load(
                                Color.red(0) + 2984,
                                (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                38 - TextUtils.getOffsetAfter("", 0),
                                -399894309,
                                false,
                                decodeName(0, 0, 2),
                                arrayOf<Class<*>>(Any::class.java)
                            )
                        }
                        first = (method as Method).invoke(null, state) as Int
                        var secondMethod: Any? = MethodCache.find(-1775112230)
                        if (secondMethod == null) {
                            val now = SystemClock.elapsedRealtimeNanos()
                            secondMethod = MethodCache.load(
                                3224 - TextUtils.indexOf("", ""),
                                (now.sign + 58964).toChar(),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 50,
                                -573136730,
                                false,
                                decodeName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java)
                            )
                        }
                        second = (secondMethod as Method).invoke(null, state) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps a helper's exception in InvocationTargetException,
                        // so rethrowing the cause surfaces the helper's own exception.
                        throw e.cause ?: e
                    }
                    // position % 4 ranges over 0..3, so once the input has four or more characters
                    // the key must hold at least four.
                    val product = keyChars[state.position % 4].code * 32718
                    val tableChar = tableChars[first]
                    try {
                        var method: Any? = MethodCache.find(-959330517)
                        if (method == null) {
                            val cpuTime = Process.getElapsedCpuTime()
                            method = MethodCache.load(
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 2759,
                                (View.getDefaultSize(0, 0) + 63808).toChar(),
                                36 - cpuTime.sign,
                                -1925805993,
                                false,
                                decodeName(0, 0, 0x39),
                                arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, state, product, tableChar.code)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The fourth helper combines this product with the table character and returns
                    // a char, which replaces tableChars[second]. The key and table arrays
                    // therefore change as the loop advances.
                    val mixProduct = keyChars[second].code * 32718
                    val mixChar = tableChars[first]
                    val mixed = try {
                        var method: Any? = MethodCache.find(601514534)
                        if (method == null) {
                            val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                            method = MethodCache.load(
                                690 - TextUtils.indexOf("", "", 0),
                                groupPosition.sign.toChar(),
                                34 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                1748839770,
                                false,
                                decodeName(0, 0, 7),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, mixProduct, mixChar.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    tableChars[second] = mixed
                    // state.current is read only after all the helper calls for this position have
                    // run.
                    keyChars[second] = state.current
                    val position = state.position
                    val source = inputChars[state.position]
                    // Output character = updated key char XOR input char XOR three mask-derived
                    // terms, cut to 16 bits by toInt().toChar().
                    result[position] = (keyChars[second].code.toLong() xor
                            source.code.toLong() xor
                            (maskLong xor 0x517459b01f2f2072L) xor
                            (maskInt.toLong() xor 0x517459b01f2f2072L).toInt().toLong() xor
                            (maskChar.code.toLong() xor 0x517459b01f2f2072L).toInt().toChar().code.toLong()).toInt().toChar()
                    state.position++
                }
                // The result goes out through the caller's array slot, so callers pass a
                // one-element array and read index 0.
                out[0] = String(result)
            }

            /**
             * Builds length * 2 + 1 bytes. The first byte is base + 65 (lowered by the start index
             * when nameTable is null), and each later byte is the previous one minus the next
             * table byte. With length 0, as in every call here, only the first byte is written;
             * base 2 with a non-null table gives the single byte 67.
             */
            private fun decodeName(length: Byte, start: Short, base: Byte): String {
                var index = start * 2 + 4
                var value = base + 65
                val table = nameTable
                val last = length * 2
                val bytes = ByteArray(last + 1)
                var position = 0
                // With no table, value drops by the current index and reading starts one slot
                // later.
                if (table == null) {
                    val next = index + 1
                    value = -index + value
                    index = next
                }
                while (true) {
                    bytes[position] = value.toByte()
                    if (position == last) {
                        // ISO-8859-1 maps each byte to exactly one char, so the string length is
                        // last + 1.
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    position++
                    val step = table!![index]
                    index++
                    value = -step + value
                }
            }

            /**
             * The table is empty, so decodeName succeeds only for length 0.
             */
            private fun initTables() {
                nameTable = byteArrayOf()
                nameTableSeed = 111
            }
        }

        /**
         * Both checks share the parity of guardEven at entry (83 and 97 are odd), so this throws
         * exactly when guardEven is odd. From the initial 0: 83 passes, 97 passes, and guardOdd
         * ends at 97.
         */
        fun getOrientation(): Int? {
            var even = guardEven
            val next = even + 83
            guardOdd = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            val value = orientation
            even += 97
            guardOdd = even % 128
            if (even % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }

        /**
         * Throws NullPointerException when guardEven is odd, since 115 is odd.
         */
        fun getPreviewRotation(): Int? {
            val next = guardEven + 115
            guardOdd = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return previewRotation
        }

        /**
         * Same rule as getPreviewRotation: 13 is odd, so this throws when guardEven is odd.
         */
        fun getNativeNV(): Boolean? {
            val next = guardEven + 13
            guardOdd = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return nativeNV
        }

        /**
         * Reads guardOdd instead and throws when it is even. From the initial 1, the sum 8 passes
         * and guardEven ends at 84.
         */
        fun getSwapUV(): Boolean? {
            var odd = guardOdd
            val next = odd + 7
            guardEven = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            val value = swapUV
            odd += 83
            guardEven = odd % 128
            return value
        }

        /**
         * Throws when guardOdd is even. The nullable fields are compared with structural equality,
         * so two nulls match.
         */
        override fun equals(other: Any?): Boolean {
            val next = guardOdd + 93
            guardEven = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            if (this === other) return true
            if (other !is CameraConfiguration) return false

            if (orientation != other.orientation) return false
            if (previewRotation != other.previewRotation) {
                // guardEven was just set to an even value, so step is always odd, this check never
                // throws, and the branch returns false.
                val step = guardEven + 49
                guardOdd = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                return false
            }
            if (nativeNV != other.nativeNV) return false
            if (swapUV != other.swapUV) return false

            return true
        }

        /**
         * Standard 31-multiplier fold over the four fields in declaration order. For example,
         * orientation 1, rotation 2, nativeNV true (1231), swapUV false (1237) gives
         * ((1*31+2)*31+1231)*31+1237 = 71111.
         */
        override fun hashCode(): Int {
            val orientationHash: Int
            if (orientation == null) {
                val next = guardOdd + 53
                guardEven = next % 128
                orientationHash = 0
            } else {
                // A null orientation contributes 0 through the branch above.
                orientationHash = orientation.hashCode()
            }
            var result = orientationHash * 31
            result = (result + (previewRotation?.hashCode() ?: 0)) * 31
            val nativeHash: Int
            if (nativeNV == null) {
                val next = guardOdd + 47
                guardEven = next % 128
                nativeHash = if (next % 2 != 0) 1 else 0
            } else {
                nativeHash = nativeNV.hashCode()
            }
            result = (result + nativeHash) * 31
            var swapHash = 0
            if (swapUV == null) {
                val next = guardEven + 121
                guardOdd = next % 128
                if (next % 2 == 0) {
                    swapHash = 1
                }
            } else {
                swapHash = swapUV.hashCode()
                val next = guardOdd + 59
                guardEven = next % 128
            }
            return result + swapHash
        }

        /**
         * Concatenates four decoded labels with the four field values; a null field prints as
         * "null".
         */
        override fun toString(): String {
            val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
            // Each label uses its own mask and shift, computed from platform calls and passed to
            // decode.
            val prefixMask = (groupPosition.sign + 60191).toChar()
            val prefixShift = KeyEvent.keyCodeFromString("")
            val prefixOut = arrayOfNulls<Any>(1)
            decode("", "", prefixMask, "\u0000\u0000\u0000\u0000", prefixShift, prefixOut)
            // intern returns the canonical pooled instance of the decoded label.
            val prefix = (prefixOut[0] as String).intern()
            val orientationText = orientation.toString()
            val cpuTime = Process.getElapsedCpuTime()
            val rotationMask = (43092 - cpuTime.sign).toChar()
            val rotationShift = Color.blue(0)
            val rotationOut = arrayOfNulls<Any>(1)
            decode("", "", rotationMask, "\u0000\u0000\u0000\u0000", rotationShift, rotationOut)
            val rotationLabel = (rotationOut[0] as String).intern()
            val rotationText = previewRotation.toString()
            val nativeMask = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
            val nativeShift = 1249245113 - (ViewConfiguration.getEdgeSlop() shr 16)
            val nativeOut = arrayOfNulls<Any>(1)
            decode("", "", nativeMask, "\u0000\u0000\u0000\u0000", nativeShift, nativeOut)
            val nativeLabel = (nativeOut[0] as String).intern()
            val nativeText = nativeNV.toString()
            val swapMask = TextUtils.indexOf("", "").toChar()
            val swapShift = Color.red(0) + 1451304015
            val swapOut = arrayOfNulls<Any>(1)
            decode("", "", swapMask, "\u0000\u0000\u0000\u0000", swapShift, swapOut)
            // Order: prefix, orientation, rotation label, previewRotation, native label, nativeNV,
            // swap label, swapUV.
            val text = prefix + orientationText + rotationLabel + rotationText + nativeLabel + nativeText +
                    (swapOut[0] as String).intern() + swapUV + ""
            // The parity check runs only after the text is built, and throws when guardEven is
            // odd.
            val next = guardEven + 55
            guardOdd = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return text
        }

        /**
         * Defaults copy the current values, so only the named arguments change.
         */
        fun copy(
            orientation: Int? = this.orientation,
            previewRotation: Int? = this.previewRotation,
            nativeNV: Boolean? = this.nativeNV,
            swapUV: Boolean? = this.swapUV,
        ): CameraConfiguration {
            // The new instance is built before the check, which throws ArithmeticException when
            // guardOdd is even (27 is odd).
            val configuration = CameraConfiguration(orientation, previewRotation, nativeNV, swapUV)
            val next = guardOdd + 27
            guardEven = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return configuration
        }

        /**
         * Destructuring slot 4 is swapUV; throws when guardEven is odd.
         */
        operator fun component4(): Boolean? {
            val next = guardEven + 59
            guardOdd = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return swapUV
        }

        /**
         * Slot 3 is nativeNV; throws when guardOdd is even, then sets guardOdd to (reduced + 55) %
         * 128.
         */
        operator fun component3(): Boolean? {
            val next = guardOdd + 99
            var reduced = next % 128
            guardEven = reduced
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            val value = nativeNV
            reduced += 55
            guardOdd = reduced % 128
            return value
        }

        /**
         * Slot 2 is previewRotation; both checks throw exactly when guardEven is odd at entry.
         */
        operator fun component2(): Int? {
            var even = guardEven
            val next = even + 45
            guardOdd = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            val value = previewRotation
            even += 83
            guardOdd = even % 128
            if (even % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }

        /**
         * Slot 1 is orientation; throws when guardOdd is even. Because reduced is then even,
         * reduced + 117 is odd and the second check never fires.
         */
        operator fun component1(): Int? {
            val next = guardOdd + 53
            var reduced = next % 128
            guardEven = reduced
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            val value = orientation
            reduced += 117
            guardOdd = reduced % 128
            if (reduced % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }
    }

    /**
     * Both properties are nullable and required in the constructor; Gson fills them from the
     * "bitrate" and "resolution" keys.
     */
    class RecordSettings(
        @field:SerializedName("bitrate") private val bitrate: Int?,
        @field:SerializedName("resolution") private val resolution: Resolution?,
    ) {
        /**
         * Per-class counters and keys, separate from the CameraConfiguration companion; set once
         * in init.
         */
        companion object {
            private var nameTable: ByteArray? = null
            private var nameTableSeed = 0
            private var shortTable: ShortArray? = null
            private var decodeGuardEven = 0
            private var decodeGuardOdd = 0
            private var guardEven = 0
            private var guardOdd = 0
            private var keyFirst = 0
            private var keySecond = 0
            private var keyThird = 0
            private var keyBytes: ByteArray? = null

            /**
             * Same order as the other companion: tables first, then counters starting at 0 and 1,
             * then the key values.
             */
            init {
                initTables()
                decodeGuardEven = 0
                decodeGuardOdd = 1
                guardEven = 0
                guardOdd = 1
                keyFirst = 376444543
                keySecond = 1592521226
                keyThird = 27561832
                keyBytes = byteArrayOf()
            }
        }
    }
}
