/*
 * Holds a Gson-mapped record of three optional strings (type, orientation and action) and renders
 * it as text. The getters, equals, hashCode and toString read these fields and step shared
 * counters in the companion object, whose parity picks which branch runs. toString asks the
 * companion's decrypt for three label strings, passing a length and key derived from platform
 * calls, and places the field values between them. decrypt rebuilds a string from encoded
 * characters by subtracting a key or substituting character pairs on a grid, then XORs each
 * character. The grid lookups call methods resolved through MethodCache by reflection, and
 * decodeName builds names for those lookups from decoderBytes.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Plain data holder; Gson sets the private fields directly, so the class needs no setters.
 */
class OrientationAction {

    @SerializedName("type")
    private var type: String? = null

    @SerializedName("orientation")
    private var orientation: String? = null

    @SerializedName("action")
    private var action: String? = null

    /**
     * Returns the type field. accessCounterA is updated before the parity check, so the shared
     * counters change on every call.
     */
    fun getType(): String? {
        val counter = accessCounterB
        val first = counter + 93
        accessCounterA = first % 128
        val value = type
        val second = counter + 87
        accessCounterA = second % 128
        if (second % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Reads accessCounterA only after updating it, so the second counter step builds on the value
     * written one line earlier.
     */
    fun getAction(): String? {
        val first = accessCounterB + 125
        accessCounterA = first % 128
        val lower = accessCounterA
        val value = action
        val second = lower + 23
        accessCounterB = second % 128
        if (second % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    fun getOrientation(): String? {
        var counter = accessCounterA
        val first = counter + 69
        accessCounterB = first % 128
        val value: String?
        if (first % 2 == 0) {
            value = orientation
            val fault = 48 / 0
        } else {
            value = orientation
        }
        counter += 91
        accessCounterB = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Two objects are equal when all three fields match; an identical reference returns true
     * without comparing anything.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrientationAction) {
            val counter = accessCounterA + 93
            accessCounterB = counter % 128
            return counter % 2 == 0
        }

        // Kotlin's != on String? is null-aware, so two null fields count as equal; fields are
        // checked in the order type, action, orientation, and the first mismatch returns false.
        if (type != other.type) {
            val counter = accessCounterB + 47
            accessCounterA = counter % 128
            return false
        }
        if (action != other.action) return false
        if (orientation != other.orientation) return false

        return true
    }

    override fun hashCode(): Int {
        val counter = accessCounterA + 81
        accessCounterB = counter % 128
        // In the second branch, the three field hashes are combined with the multiplier 31;
        // Kotlin's hashCode on a nullable String yields 0 for null, so null fields still hash.
        val result = if (counter % 2 == 0) {
            ((type!!.hashCode() * 2 % action!!.hashCode()) shl 121) ushr orientation!!.hashCode()
        } else {
            (type.hashCode() * 31 + action.hashCode()) * 31 + orientation.hashCode()
        }
        val after = accessCounterA + 25
        accessCounterB = after % 128
        return result
    }

    /**
     * Builds the text in the order label, type, label, action, label, orientation; each label
     * comes from decrypt with a length and byte key computed from the platform calls just before
     * it.
     */
    override fun toString(): String {
        val firstLength = 27 - MotionEvent.axisFromString("")
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // Maps the sign of the fraction to -1, 0 or 1 before adding it, so the key depends only on
        // that sign.
        val firstKey = ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 67).toByte()
        val firstPart = arrayOfNulls<Any>(1)
        decrypt("", firstLength, firstKey, firstPart)
        // decrypt returns its string through the array, so the first slot is cast and interned to
        // reuse the pooled instance.
        val first = (firstPart[0] as String).intern()
        val typeValue = type
        val secondLength = ExpandableListView.getPackedPositionChild(0L) + 10
        val secondKey = (55 - TextUtils.lastIndexOf("", '0', 0, 0)).toByte()
        val secondPart = arrayOfNulls<Any>(1)
        decrypt("", secondLength, secondKey, secondPart)
        val second = (secondPart[0] as String).intern()
        val actionValue = action
        val elapsed = SystemClock.elapsedRealtimeNanos()
        val thirdLength = (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 13
        val friction = ViewConfiguration.getScrollFriction()
        val thirdKey = ((if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 43).toByte()
        val thirdPart = arrayOfNulls<Any>(1)
        decrypt("", thirdLength, thirdKey, thirdPart)
        // Concatenating a null String? inserts the text "null", so missing fields still appear in
        // the output.
        val text = first + typeValue + second + actionValue + (thirdPart[0] as String).intern() + orientation + ""
        val counter = accessCounterB + 35
        accessCounterA = counter % 128
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }

    companion object {

        /**
         * Source bytes that decodeName sums into member names; set by initDecoder.
         */
        private var decoderBytes: ByteArray? = null
        private var decoderSeed = 0

        /**
         * Companion initializers run in textual order, so this block runs before the counters and
         * cipherTable below get their values.
         */
        init {
            decoderSeed = 0
            initDecoder()
        }

        // Counters driving the opaque branch predicates.
        private var decryptCounterA = 0
        private var decryptCounterB = 1
        private var accessCounterA = 0
        private var accessCounterB = 1

        /**
         * Grid that decrypt maps through the char-mapping method; decrypt works on a mapped copy
         * and never writes back here.
         */
        private var cipherTable: CharArray? = charArrayOf()
        /**
         * Passed through the same char-mapping method to give decrypt its grid column count.
         */
        private var cipherKey = '\u107e'

        private fun initDecoder() {
            decoderBytes = byteArrayOf()
            decoderSeed = 163
        }

        /** Decodes an obfuscated string of [length] characters and stores it in result[0]. */
        private fun decrypt(encoded: String?, length: Int, key: Byte, result: Array<Any?>) {
            val input = encoded?.toCharArray()
            // Fresh per call; carries the current pair position, the pair's characters, and the
            // row and column fields the substitution reads.
            val state = CipherState()
            var table = cipherTable
            if (table != null) {
                val size = table.size
                val decodedTable = CharArray(size)
                var index = 0
                while (index < size) {
                    val counter = decryptCounterA + 19
                    decryptCounterB = counter % 128
                    if (counter % 2 == 0) {
                        val c = table[index]
                        val decoded = try {
                            val args = arrayOf<Any?>(c.code)
                            // The cached Method is reused by id; resolve runs only when the cache
                            // has no entry yet.
                            var method = MethodCache.lookup(-1364678661)
                            if (method == null) {
                                // Masking with 5 keeps only bits 0 and 2, so seed is one of 0, 1,
                                // 4 or 5.
                                val seed = (decoderSeed and 5).toByte()
                                val count = (seed - 1).toByte()
                                method = MethodCache.resolve(
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                    35 - (KeyEvent.getMaxKeyCode() shr 16),
                                    4964 - TextUtils.lastIndexOf("", '0', 0),
                                    1149456338,
                                    false,
                                    decodeName(seed.toShort(), count.toInt(), (count - 1).toByte().toShort()),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflective invoke wraps failures, so the underlying cause is
                            // rethrown to keep the original exception type.
                            throw e.cause ?: e
                        }
                        decodedTable[index] = decoded
                        index %= 0
                        continue
                    }
                    val c = table[index]
                    val decoded = try {
                        val args = arrayOf<Any?>(c.code)
                        var method = MethodCache.lookup(-1364678661)
                        if (method == null) {
                            val seed = (decoderSeed and 5).toByte()
                            val count = (seed - 1).toByte()
                            method = MethodCache.resolve(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                35 - TextUtils.getOffsetBefore("", 0),
                                4965 - Gravity.getAbsoluteGravity(0, 0),
                                1149456338,
                                false,
                                decodeName(seed.toShort(), count.toInt(), (count - 1).toByte().toShort()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[index] = decoded
                    index++
                }
                // Later steps index this mapped copy instead of cipherTable, so each call maps the
                // whole grid again.
                table = decodedTable
            }

            // Column count of the grid; every row/column pair below becomes a flat index as row *
            // columns + column.
            val columns = try {
                val args = arrayOf<Any?>(cipherKey.code)
                var method = MethodCache.lookup(-1364678661)
                if (method == null) {
                    val seed = (decoderSeed and 5).toByte()
                    val count = (seed - 1).toByte()
                    method = MethodCache.resolve(
                        (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                        View.getDefaultSize(0, 0) + 35,
                        4964 - TextUtils.lastIndexOf("", '0', 0, 0),
                        1149456338,
                        false,
                        decodeName(seed.toShort(), count.toInt(), (count - 1).toByte().toShort()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                ((method as Method).invoke(null, *args) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val output = CharArray(length)
            val pairLength: Int
            // With an odd length the last character has no partner and is decoded alone by
            // subtracting key. For length 7, pairLength is 6: index 6 is decoded here and pairs
            // cover indexes 0 to 5.
            if (length % 2 != 0) {
                val counter = decryptCounterB + 47
                decryptCounterA = counter % 128
                pairLength = length - 1
                output[pairLength] = (input!![pairLength].code - key).toChar()
            } else {
                pairLength = length
            }
            // Walks the encoded input two characters at a time up to pairLength; input must have
            // at least pairLength characters.
            if (pairLength > 1) {
                state.position = 0
                val counter = decryptCounterB + 31
                decryptCounterA = counter % 128
                while (state.position < pairLength) {
                    state.first = input!![state.position]
                    state.second = input[state.position + 1]
                    // Identical characters in a pair skip the grid and are each decoded by
                    // subtracting key.
                    if (state.first == state.second) {
                        val sameCounter = decryptCounterB + 71
                        decryptCounterA = sameCounter % 128
                        output[state.position] = (state.first.code - key).toChar()
                        output[state.position + 1] = (state.second.code - key).toChar()
                    } else {
                        // Resolved with thirteen arguments that repeat state and columns; the
                        // branches below compare its result with state.secondColumn and read
                        // state's row and column fields as they stand after this call.
                        val column = try {
                            val args = arrayOf<Any?>(
                                state, state, columns, state, state, columns, state,
                                state, columns, state, state, columns, state
                            )
                            var method = MethodCache.lookup(917655396)
                            if (method == null) {
                                val seed = 0.toByte()
                                val count = seed
                                method = MethodCache.resolve(
                                    TextUtils.indexOf("", "").toChar(),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 45,
                                    ExpandableListView.getPackedPositionGroup(0L) + 5126,
                                    -593909939,
                                    false,
                                    decodeName(seed.toShort(), count.toInt(), (count - 1).toByte().toShort()),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same-column case: the first output character's index comes from another
                        // reflective method, and the second is computed directly.
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                val args = arrayOf<Any?>(
                                    state, state, columns, columns, state, state,
                                    columns, columns, state, columns, state
                                )
                                var method = MethodCache.lookup(-472137171)
                                if (method == null) {
                                    val uptime = SystemClock.uptimeMillis()
                                    method = MethodCache.resolve(
                                        (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                        (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 59,
                                        1571 - ExpandableListView.getPackedPositionChild(0L),
                                        166734340,
                                        false,
                                        "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Int::class.java, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // With columns 5, secondRow 2 and secondColumn 3, the index is 2 * 5 +
                            // 3 = 13.
                            val secondIndex = state.secondRow * columns + state.secondColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Adding columns before subtracting 1 keeps the value non-negative, so
                            // % never returns a negative column.
                            state.firstColumn = (state.firstColumn + columns - 1) % columns
                            state.secondColumn = (state.secondColumn + columns - 1) % columns
                            val firstIndex = state.firstRow * columns + state.firstColumn
                            val secondIndex = state.secondRow * columns + state.secondColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        } else {
                            val firstIndex = state.firstRow * columns + state.secondColumn
                            val secondIndex = state.secondRow * columns + state.firstColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        }
                    }
                    // Moves to the next pair; pairLength is even, so position lands on it exactly
                    // and the loop ends there.
                    state.position += 2
                }
            }

            // Final pass over the whole output, including an unpaired last character, XORs each
            // character before the string is built.
            var index = 0
            while (index < length) {
                val counter = decryptCounterB + 55
                decryptCounterA = counter % 128
                if (counter % 2 != 0) {
                    output[index] = (output[index].code xor 0x2cf5).toChar()
                    index += 62
                    continue
                }
                output[index] = (output[index].code xor 0x359a).toChar()
                index++
            }
            // The caller reads the decoded string from result[0]; decrypt itself returns nothing.
            result[0] = String(output)
        }

        /** Builds a reflective member name from [decoderBytes]. */
        private fun decodeName(seed: Short, count: Int, offset: Short): String {
            // Walks decoderBytes from offset + 5 onward, since index is incremented before each
            // read, keeping a running sum whose low byte becomes each output byte.
            var index = offset + 4
            // The name has count * 4 + 1 bytes; for count 2, last is 8 and nine bytes are
            // produced.
            val last = count * 4
            var value = seed * 57 + 65
            val table = decoderBytes
            val bytes = ByteArray(last + 1)
            var position: Int
            if (table == null) {
                value += index
                position = 0
            } else {
                position = 0
            }
            // Each pass stores the current sum, returns once position reaches last, and otherwise
            // adds the next table byte to the sum.
            while (true) {
                index++
                bytes[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // Masking with 0xff turns each signed byte into a character from 0 to 255
                    // instead of a negative code.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value = table!![index] + value
                position = next
            }
        }
    }
}
