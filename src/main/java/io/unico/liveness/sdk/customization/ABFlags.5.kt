/*
 * Holds a pair of nullable attempt counts, common and single, read from JSON by Gson's
 * SerializedName, with data-class style accessors, equality, hashing, copying and destructuring.
 * Every accessor and override also writes the shared companion counters flowCounter and
 * flowShadow, kept modulo 128, so their values depend on how many calls came before and in what
 * order. toString builds its text around pieces produced by the companion's decode routine, which
 * reads encodedChars with decodeKey and calls helpers that MethodRegistry finds by reflection
 * under names assembled by buildName. The companion init runs initTables before anything else, so
 * nameTable is set before decode or buildName run.
 */
package io.unico.liveness.sdk.customization

import android.graphics.drawable.Drawable
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName
import io.unico.internal.DecodeCursor
import io.unico.internal.MethodRegistry

import java.lang.reflect.Method

class ABFlags {

    companion object {
        private var nameBytes: ByteArray? = null
        private var firstKeyChar: Char = '\u0000'
        private var secondKeyChar: Char = '\u0000'
    }

    /**
     * Immutable pair of counts; either may be null, and each is reached through the getters, the
     * component functions or copy.
     */
    class AttemptsCount(
        @SerializedName("common") private val common: Int?,
        @SerializedName("single") private val single: Int?
    ) {

        /**
         * Stores (flowCounter + 33) mod 128 in flowShadow and returns common; flowCounter itself
         * is not changed here, so with flowCounter 0 after init, flowShadow becomes 33.
         */
        fun getCommon(): Int? {
            val next = flowCounter + 33
            flowShadow = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return common
        }

        /**
         * Moves both counters. With flowCounter 0, next is 65, flowShadow becomes 65, then
         * flowCounter becomes (65 + 77) mod 128 = 14, so a later call starts from 14.
         */
        fun getSingle(): Int? {
            val next = flowCounter + 65
            var shadow = next % 128
            flowShadow = shadow
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            val value = single
            shadow += 77
            flowCounter = shadow % 128
            return value
        }

        /**
         * Checks reference identity first, then the type, then common and single in that order
         * with Kotlin's ==, so two nulls in the same field count as equal.
         */
        override fun equals(other: Any?): Boolean {
            var start = flowCounter
            val next = start + 15
            var shadow = next % 128
            flowShadow = shadow
            if (this === other) {
                // start still holds flowCounter, so the identity case sets flowShadow to
                // (flowCounter + 7) mod 128, overwriting the value just written from the + 15
                // step.
                start += 7
                flowShadow = start % 128
                return true
            }
            if (other !is AttemptsCount) {
                shadow += 21
                flowCounter = shadow % 128
                return false
            }
            // Only a match in common lets the single field be compared.
            if (common != other.common) {
                return false
            }
            if (single != other.single) {
                val after = flowCounter + 51
                flowShadow = after % 128
                return false
            }
            return true
        }

        /**
         * Uses the data-class formula 31 * hash(common) + hash(single), with 0 for a null field.
         * An Integer hashes to its own value, so common 2 and single 3 give 2 * 31 + 3 = 65, and
         * objects that are equal always hash alike.
         */
        override fun hashCode(): Int {
            val next = flowCounter + 45
            flowShadow = next % 128
            var singleHash = 0
            val commonHash = (common?.hashCode() ?: 0) * 31
            // A null single adds nothing to the hash; only this branch moves flowCounter, and it
            // starts from flowShadow rather than from flowCounter.
            if (single == null) {
                val after = flowShadow + 101
                flowCounter = after % 128
            } else {
                singleHash = single.hashCode()
            }
            return commonHash + singleHash
        }

        /**
         * Joins a decoded prefix, common, a decoded separator, single and a closing parenthesis; a
         * null field prints as null.
         */
        override fun toString(): String {
            // The offset, length and key handed to decode come from Android framework calls on
            // constant inputs combined with fixed numbers.
            val prefixOffset = TextUtils.indexOf("", "", 0)
            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            val prefixLength = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 22
            val prefixKey = ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 28710).toChar()
            val prefixOut = arrayOfNulls<Any>(1)
            decode(prefixOffset, prefixLength, prefixKey, prefixOut)
            // decode leaves its result in the first slot of the array; intern returns the pooled
            // instance of that string.
            val prefix = (prefixOut[0] as String).intern()
            val commonText = common.toString()
            val separatorOffset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 21
            val separatorLength = (ViewConfiguration.getWindowTouchSlop() shr 8) + 9
            val packedPosition1 = ExpandableListView.getPackedPositionForChild(0, 0)
            val separatorKey = ((if (packedPosition1 < 0L) -1 else if (packedPosition1 == 0L) 0 else 1) + 1).toChar()
            val separatorOut = arrayOfNulls<Any>(1)
            decode(separatorOffset, separatorLength, separatorKey, separatorOut)
            val text = prefix + commonText + (separatorOut[0] as String).intern() + single + ")"
            val after = flowShadow + 45
            flowCounter = after % 128
            return text
        }

        /**
         * Builds the new instance before touching the counters. The defaults keep the current
         * fields, so copy(single = 5) keeps the present common.
         */
        fun copy(common: Int? = this.common, single: Int? = this.single): AttemptsCount {
            val count = AttemptsCount(common, single)
            val next = flowCounter + 77
            flowShadow = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return count
        }

        /**
         * Backs destructuring: val (c, s) = counts calls component1 for common and then this
         * function for single.
         */
        operator fun component2(): Int? {
            val next = flowCounter + 21
            val shadow = next % 128
            flowShadow = shadow
            val value = single
            val after = shadow + 59
            flowCounter = after % 128
            if (after % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

        /**
         * With flowCounter 0, flowShadow becomes 69 and flowCounter becomes (69 + 83) mod 128 =
         * 24.
         */
        operator fun component1(): Int? {
            val next = flowCounter + 69
            val shadow = next % 128
            flowShadow = shadow
            val value = common
            val after = shadow + 83
            flowCounter = after % 128
            return value
        }

        /**
         * State shared by every AttemptsCount instance: the name-building table, the decode source
         * and key, and the parity counters.
         */
        companion object {
            /**
             * Signed deltas that buildName adds to its running value, one for each output byte
             * after the first.
             */
            private var nameTable: ByteArray? = null
            private var nameSeed = 0

            // Parity counters that steer the decoding loops and the accessors.
            private var decodeCounter = 0
            private var decodeShadow = 0
            private var flowCounter = 0
            private var flowShadow = 0
            /**
             * Source characters that decode reads at offset + index, so offset + length must stay
             * within its size.
             */
            private var encodedChars: CharArray = CharArray(0)
            /**
             * Passed to the mixing helper for every character, together with the position and the
             * key given to each call.
             */
            private var decodeKey = 0L

            /**
             * Runs once, when the companion is first used. initTables comes first so nameTable and
             * nameSeed are set before the counters and decode inputs get their start values.
             */
            init {
                initTables()
                decodeCounter = 0
                decodeShadow = 1
                flowCounter = 0
                flowShadow = 1
                encodedChars = charArrayOf()
                decodeKey = -7793584093774564676L
            }

            /**
             * Rebuilds [length] characters of [encodedChars] starting at [offset] with [key] and
             * stores the resulting string in `out[0]`, using helpers resolved by reflection.
             */
            private fun decode(offset: Int, length: Int, key: Char, out: Array<Any?>) {
                // The cursor carries the current index between this method and a reflected helper.
                // Neither loop increments cursor.index itself, so each loop moves forward only
                // through the helper that is invoked with the cursor.
                val cursor = DecodeCursor()
                val values = LongArray(length)
                cursor.index = 0
                // First pass: for each position, one helper maps the char code to a long, and a
                // second mixes that long with the position, decodeKey and key.
                while (cursor.index < length) {
                    val step = decodeShadow + 119
                    decodeCounter = step % 128
                    val index = cursor.index
                    val encoded = encodedChars[offset + index]
                    val mixed = try {
                        val args = arrayOf<Any?>(encoded.code)
                        // The helper is looked up by a numeric id first and resolved only when
                        // that lookup yields null. Resolving takes an offset, key and length
                        // computed from framework calls, a second id, a flag, a name from
                        // buildName and the parameter types.
                        var method = MethodRegistry.cached(-636698017)
                        if (method == null) {
                            val nameOffset = KeyEvent.getModifierMetaStateMask().toByte() + 2884
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val nameKey = ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 5487).toChar()
                            val nameLength = TextUtils.indexOf("", '0', 0, 0) + 37
                            val first = 0.toByte()
                            val second = first
                            method = MethodRegistry.resolve(
                                nameOffset, nameKey, nameLength, -1846833885, false,
                                buildName(first.toInt(), second.toShort(), second),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Method.invoke wraps an exception thrown by the helper in
                        // InvocationTargetException, so its cause is rethrown to surface the
                        // original error; other failures are rethrown unchanged.
                        throw e.cause ?: e
                    }
                    val position = index.toLong()
                    val keyValue = decodeKey
                    val combined = try {
                        val args = arrayOf<Any?>(mixed, position, keyValue, key.code)
                        var method = MethodRegistry.cached(1910872878)
                        if (method == null) {
                            val nameOffset = 1900 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val nameKey = ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 5221).toChar()
                            val nameLength = TextUtils.lastIndexOf("", '0', 0, 0) + 72
                            val first = 0.toByte()
                            val second = (first + 1).toByte()
                            method = MethodRegistry.resolve(
                                nameOffset, nameKey, nameLength, 973263954, false,
                                buildName(first.toInt(), second.toShort(), (second - 1).toByte()),
                                arrayOf<Class<*>?>(
                                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The mixed long is kept for the second pass rather than converted at once.
                    values[index] = combined
                    try {
                        var method = MethodRegistry.cached(-1584759742)
                        if (method == null) {
                            val nameOffset = 2685 - View.MeasureSpec.getSize(0)
                            val nameKey = (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            val nameLength = 40 - Drawable.resolveOpacity(0, 0)
                            val first = 0.toByte()
                            val second = (first + 2).toByte()
                            method = MethodRegistry.resolve(
                                nameOffset, nameKey, nameLength, -361942210, false,
                                buildName(first.toInt(), second.toShort(), (second - 2).toByte()),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Second pass: each long is truncated to Int and then to Char, keeping the low 16
                // bits, so 65L becomes 'A'.
                val chars = CharArray(length)
                cursor.index = 0
                val step = decodeShadow + 13
                decodeCounter = step % 128
                while (cursor.index < length) {
                    val turn = decodeCounter + 37
                    decodeShadow = turn % 128
                    // Which branch runs depends on the parity of decodeCounter + 37, and
                    // decodeShadow keeps that sum modulo 128.
                    if (turn % 2 == 0) {
                        chars[cursor.index] = values[cursor.index].toInt().toChar()
                        try {
                            var method = MethodRegistry.cached(-1584759742)
                            if (method == null) {
                                val nameOffset = 2685 - KeyEvent.normalizeMetaState(0)
                                val nameKey = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                                val nameLength = 40 - (ViewConfiguration.getPressedStateDuration() shr 16)
                                val first = 0.toByte()
                                val second = (first + 2).toByte()
                                method = MethodRegistry.resolve(
                                    nameOffset, nameKey, nameLength, -361942210, false,
                                    buildName(first.toInt(), second.toShort(), (second - 2).toByte()),
                                    arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        throw NullPointerException()
                    }
                    // Stores the character at the cursor's index before the helper call that moves
                    // the cursor on.
                    chars[cursor.index] = values[cursor.index].toInt().toChar()
                    try {
                        var method = MethodRegistry.cached(-1584759742)
                        if (method == null) {
                            val nameOffset = View.resolveSize(0, 0) + 2685
                            val nameKey = (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val nameLength = 41 - (if (scrollFriction > 0.0F) 1 else if (scrollFriction == 0.0F) 0 else -1)
                            val first = 0.toByte()
                            val second = (first + 2).toByte()
                            method = MethodRegistry.resolve(
                                nameOffset, nameKey, nameLength, -361942210, false,
                                buildName(first.toInt(), second.toShort(), (second - 2).toByte()),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Callers read the result from the first slot and cast it to String.
                out[0] = String(chars)
            }

            /** Builds a lookup name from [nameTable], one byte per step, each as a Latin-1 character. */
            private fun buildName(start: Int, shift: Short, size: Byte): String {
                // Output length is 1 - size * 4, so size 0 gives a one-byte name and the loop
                // returns on its first pass without reading the table, while size -1 gives five
                // bytes. The running value starts at 99 minus shift.
                val length = 1 - size * 4
                var value = 99 - shift
                val table = nameTable
                var position = start * 3 + 4
                val bytes = ByteArray(length)
                var index: Int
                // When the table is null, the first byte also adds the starting position, start *
                // 3 + 4, and position moves on by one.
                if (table == null) {
                    value = position++ + value
                    index = 0
                } else {
                    index = 0
                }
                while (true) {
                    val next = index + 1
                    bytes[index] = value.toByte()
                    if (next == length) {
                        // ISO_8859_1 maps each byte to the character with the same unsigned code,
                        // so the name keeps one character per byte.
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    // Each later byte is the previous value plus the next signed table entry,
                    // truncated by toByte when stored.
                    val delta = table!![position]
                    position++
                    value += delta
                    index = next
                }
            }

            /**
             * Sets nameTable to a new empty array and nameSeed to 87; the companion init calls it
             * before it sets the counters.
             */
            internal fun initTables() {
                nameTable = byteArrayOf()
                nameSeed = 87
            }
        }
    }
}
