/*
 * RequestSpec holds one request description: a RequestMethod, a label, a string map, a value
 * object, optional RequestOptions, a reflective Type and a tag. It exposes them through accessors,
 * value-style equals and hashCode, and copyWith, which swaps only the value and the type. toString
 * builds its text by interleaving the field texts with pieces produced by the companion helpers
 * decodeString and decodeBlocks. Those helpers look up static methods through MethodResolver,
 * cache them and call them reflectively. Every accessor, hashCode and toString also updates the
 * companion counters flowState and flowCheck, which all instances share, so their values depend on
 * the order of calls across the whole process.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * label and tag are public mutable fields and typeValue is a var, and all three feed equals and
 * hashCode; changing them while an instance sits in a hashed collection leaves it filed under its
 * old hash.
 */
class RequestSpec(
    private val headingValue: RequestMethod,
    @JvmField var label: String,
    private val mapValue: Map<String, String>,
    private val valueObject: Any,
    private val focusableValue: RequestOptions? = null,
    private var typeValue: Type,
    @JvmField var tag: String
) {
    /**
     * Returns headingValue and moves both shared counters: flowCheck becomes (flowState + 35) %
     * 128, then flowState becomes (that value + 61) % 128; starting from flowState 0 this gives
     * flowCheck 35 and flowState 96.
     */
    fun heading(): RequestMethod {
        val step = flowState + 35
        var next = step % 128
        flowCheck = next
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val value = headingValue
        next += 61
        flowState = next % 128
        return value
    }

    /**
     * Only flowCheck changes here, to (flowState + 87) % 128; flowState is left as it was, so a
     * later accessor that reads flowState sees the value from before this call.
     */
    fun mapping(): Map<String, String> {
        val step = flowState + 87
        flowCheck = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return mapValue
    }

    /**
     * Sets flowState to (flowCheck + 39) % 128; with the initial flowCheck of 1 that is 40.
     */
    fun value(): Any {
        val step = flowCheck + 39
        flowState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return valueObject
    }

    /**
     * Returns null when the constructor default for the options was used; flowState is written
     * twice and ends as (flowCheck + 53) % 128, e.g. 54 when flowCheck is 1, replacing the 86
     * written first.
     */
    fun focusable(): RequestOptions? {
        var current = flowCheck
        val step = current + 85
        flowState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        val value = focusableValue
        current += 53
        flowState = current % 128
        return value
    }

    /**
     * Both branches return the same typeValue; flowCheck is first set from flowState + 31 and then
     * overwritten with (flowState + 21) % 128, so only the second value survives.
     */
    fun type(): Type {
        var current = flowState
        val step = current + 31
        flowCheck = step % 128
        val value: Type
        if (step % 2 == 0) {
            value = typeValue
            val quotient = 46 / 0
        } else {
            value = typeValue
        }
        current += 21
        flowCheck = current % 128
        return value
    }

    /**
     * The tag goes before the label, so tag "a" and label "b" give "ab"; both are read at call
     * time, so later assignments to either field show up in the next call.
     */
    fun combinedLabel(): String {
        val combined = tag + label
        val step = flowCheck + 17
        flowState = step % 128
        return combined
    }

    /**
     * Parameter order is type first, value second, while the constructor takes the value before
     * the type; the copy keeps the current label and tag, and later assignments to the original's
     * fields do not reach the copy.
     */
    fun copyWith(newType: Type, newValue: Any): RequestSpec {
        val copy = RequestSpec(
            headingValue,
            label,
            mapValue,
            newValue,
            focusableValue,
            newType,
            tag
        )
        // The counter update runs after the copy is built, so the new instance exists even though
        // the shared counters move only afterwards.
        val step = flowCheck + 3
        flowState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return copy
    }

    /**
     * Fields are checked in declaration order and the first mismatch decides the result; the
     * heading is compared by reference identity, while every other field uses equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RequestSpec) {
            return false
        }
        if (headingValue !== other.headingValue) {
            val step = flowState + 15
            flowCheck = step % 128
            return step % 2 == 0
        }
        // The label is compared by content, so two specs built with different String objects
        // holding the same text can still be equal.
        if (label != other.label) {
            return false
        }
        val step: Int
        // A map mismatch and a type mismatch both reach the common tail, which records a counter
        // value in flowCheck and returns false.
        if (mapValue != other.mapValue) {
            step = flowState + 107
        } else {
            if (valueObject != other.valueObject) {
                return false
            }
            if (focusableValue != other.focusableValue) {
                return false
            }
            // The tag is compared last and only after heading, label, map, value, options and type
            // all matched, so it alone decides the result of a full match.
            if (typeValue == other.typeValue) {
                return tag == other.tag
            }
            step = flowState + 19
        }
        flowCheck = step % 128
        return false
    }

    /**
     * The fields are folded in declaration order with the usual multiply-by-31 scheme, and the Int
     * arithmetic wraps on overflow; with a heading hash of 1 and every other hash 0 the result is
     * 31 to the sixth power, 887503681.
     */
    override fun hashCode(): Int {
        val partial = (((headingValue.hashCode() * 31 + label.hashCode()) * 31
                + mapValue.hashCode()) * 31
                + valueObject.hashCode()) * 31
        val focusable = focusableValue
        val focusableHash: Int
        // Absent options contribute 0, so a spec without options hashes as if its options' hash
        // were 0.
        if (focusable == null) {
            focusableHash = 0
        } else {
            focusableHash = focusable.hashCode()
            // flowCheck changes here only when options are present, so the flowState set at the
            // end depends on which path was taken.
            val step = flowState + 93
            flowCheck = step % 128
        }
        val result = ((partial + focusableHash) * 31 + typeValue.hashCode()) * 31 + tag.hashCode()
        val step = flowCheck + 3
        flowState = step % 128
        return result
    }

    /**
     * Seven text pieces come from the decoding helpers, each with a key made by adding a fixed
     * offset to a platform value, and they alternate with the field texts: piece, heading, piece,
     * label, piece, map, piece, value, piece, options, piece, type, piece, tag.
     */
    override fun toString(): String {
        val key1 = (ViewConfiguration.getEdgeSlop() shr 16) + 53441
        val out1 = arrayOfNulls<Any>(1)
        decodeString("", key1, out1)
        // The helper must leave a String in out[0], otherwise the cast throws ClassCastException;
        // intern returns the pooled instance of that text.
        val part1 = (out1[0] as String).intern()
        val headingText = headingValue.toString()
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // compareTo yields -1, 0 or 1, so this key can only be 16183, 16184 or 16185, depending on
        // the sign of the elapsed realtime.
        val key2 = 16184 - elapsedRealtime.compareTo(0L)
        val out2 = arrayOfNulls<Any>(1)
        decodeString("", key2, out2)
        val part2 = (out2[0] as String).intern()
        val labelText = this.label
        val key3 = 60353 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
        val out3 = arrayOfNulls<Any>(1)
        decodeString("", key3, out3)
        val part3 = (out3[0] as String).intern()
        val mapText = mapValue.toString()
        val key4 = ExpandableListView.getPackedPositionChild(0L) + 3944
        val out4 = arrayOfNulls<Any>(1)
        decodeString("", key4, out4)
        val part4 = (out4[0] as String).intern()
        val valueText = valueObject.toString()
        val blocks = intArrayOf()
        // count is the number of characters decodeBlocks keeps from its decoded output, so it must
        // not exceed twice the length of the block array.
        val count = 7 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
        val out5 = arrayOfNulls<Any>(1)
        decodeBlocks(blocks, count, out5)
        val part5 = (out5[0] as String).intern()
        // Kotlin's toString on a nullable receiver yields the text "null" when the options are
        // absent, so this line does not throw.
        val focusableText = focusableValue.toString()
        val key6 = 44189 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        val out6 = arrayOfNulls<Any>(1)
        decodeString("", key6, out6)
        val part6 = (out6[0] as String).intern()
        val typeText = typeValue.toString()
        val key7 = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 8039
        val out7 = arrayOfNulls<Any>(1)
        decodeString("", key7, out7)
        // The trailing empty literal adds nothing; the tag is the last field text in the result.
        val result = part1 + headingText + part2 + labelText + part3 + mapText + part4 + valueText +
                part5 + focusableText + part6 + typeText + (out7[0] as String).intern() + tag + ""
        val step = flowCheck + 17
        flowState = step % 128
        return result
    }

    /**
     * Everything in the companion is static and shared by every RequestSpec, so the counters also
     * move when other instances are used.
     */
    companion object {
        /**
         * tableString reads successive entries of this array, and decodeString passes its size,
         * narrowed to a byte, as the seed for those calls.
         */
        private val byteTable: ByteArray? = byteArrayOf()
        private val tableMarker: Int = 148

        // Counters whose parity selects branches in the decoding helpers.
        private var decodeState: Int = 0
        private var decodeCheck: Int = 1

        // Counters whose parity selects branches in the instance members.
        private var flowState: Int = 0
        private var flowCheck: Int = 1

        /**
         * Mixed into every character in decodeString, with an OR-based combination in one branch
         * and an XOR-based one in the other.
         */
        private var keyMask: Long = -3568019868879981676L
        /**
         * Read twice by decodeBlocks: once to size the schedule and once to fill it, with every
         * entry first passed through a resolved single-int method.
         */
        private var keyTable: IntArray? = intArrayOf()

        // Decodes an obfuscated character sequence into out[0].
        private fun decodeString(input: String?, key: Int, out: Array<Any?>) {
            val step = decodeCheck + 97
            decodeState = step % 128
            val source: CharArray?
            if (step % 2 != 0) {
                val quotient = 77 / 0
                source = input?.toCharArray()
            } else {
                source = input?.toCharArray()
            }
            // A null input fails here with NullPointerException, before any state is created.
            val chars = source!!
            // The key and the running index live in this object, and the object itself is passed
            // to the reflective helpers, so they see and can change both.
            val state = CharDecodeState()
            state.key = key
            val length = chars.size
            val decoded = LongArray(length)
            state.index = 0
            // The loop body never increments state.index itself; it ends only because the helper
            // invoked with (state, state) moves the index on.
            while (state.index < chars.size) {
                val step2 = decodeState + 107
                decodeCheck = step2 % 128
                // Both branches perform the same lookups and differ only in how the fallback
                // arguments for resolve are computed and in how the helper's result is combined
                // with keyMask.
                if (step2 % 2 == 0) {
                    val position = state.index
                    val symbol = chars[state.index]
                    val mixed = try {
                        val args = arrayOf<Any?>(symbol.code, state, state)
                        // The resolved method is static, since it is invoked with a null receiver;
                        // it takes an int and two objects and returns a Long, and a null from
                        // cached triggers resolve.
                        var method: Any? = MethodResolver.cached(-404186546)
                        if (method == null) {
                            val marker = (26078 - ImageFormat.getBitsPerPixel(0)).toChar()
                            val first = Color.green(0) + 53
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val second = zoomControlsTimeout.compareTo(0L) + 4588
                            val seed = byteTable!!.size.toByte()
                            val span = (seed - 4).toByte()
                            method = MethodResolver.resolve(
                                marker,
                                first,
                                second,
                                230912615,
                                false,
                                tableString(seed.toShort(), span, span),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's own exception in InvocationTargetException;
                        // rethrowing the cause surfaces the original exception, and the wrapper
                        // itself is rethrown only when it has no cause.
                        throw e.cause ?: e
                    }
                    // The position was captured before the helper received the state, so the
                    // result is stored in the slot of the character that was actually read.
                    decoded[position] = mixed or (keyMask and -0x527a1ac40e7b02bfL)
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method: Any? = MethodResolver.cached(1803544494)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            method = MethodResolver.resolve(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                                52 - (ViewConfiguration.getScrollBarSize() shr 8),
                                Gravity.getAbsoluteGravity(0, 0) + 2114,
                                -2125197433,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = state.index
                    val symbol = chars[state.index]
                    val mixed = try {
                        val args = arrayOf<Any?>(symbol.code, state, state)
                        var method: Any? = MethodResolver.cached(-404186546)
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val marker = (26080 - globalActionKeyTimeout.compareTo(0L)).toChar()
                            val first = MotionEvent.axisFromString("") + 54
                            val second = ExpandableListView.getPackedPositionType(0L) + 4589
                            val seed = byteTable!!.size.toByte()
                            val span = (seed - 4).toByte()
                            method = MethodResolver.resolve(
                                marker,
                                first,
                                second,
                                230912615,
                                false,
                                tableString(seed.toShort(), span, span),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Uses XOR against keyMask XOR the constant, whereas the other branch uses OR
                    // against keyMask AND the same constant, so the two branches can store
                    // different values for the same input.
                    decoded[position] = mixed xor (keyMask xor -0x527a1ac40e7b02bfL)
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method: Any? = MethodResolver.cached(1803544494)
                        if (method == null) {
                            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = MethodResolver.resolve(
                                (if (convertQuartSecToDecDegrees > 0.0) 1
                                else if (convertQuartSecToDecDegrees == 0.0) 0 else -1).toChar(),
                                52 - Color.blue(0),
                                2114 - (android.os.Process.myPid() shr 22),
                                -2125197433,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The second pass keeps only the low 16 bits of each value: 0x10041L narrows to Int
            // 0x10041 and then to the character 0x0041, 'A'.
            val result = CharArray(length)
            state.index = 0
            // As in the first pass, only the (state, state) helper advances state.index, so that
            // helper must keep working for the loop to end.
            while (state.index < chars.size) {
                val step3 = decodeState + 17
                decodeCheck = step3 % 128
                result[state.index] = decoded[state.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = MethodResolver.cached(1803544494)
                    if (method == null) {
                        val marker = Color.argb(0, 0, 0, 0).toChar()
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        method = MethodResolver.resolve(
                            marker,
                            53 - currentThreadTimeMillis.compareTo(-1L),
                            elapsedCpuTime.compareTo(0L) + 2113,
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Callers read the decoded text back from out[0].
            out[0] = String(result)
        }

        // Decodes pairs of packed ints through a keyed 16-round block scheme into out[0].
        private fun decodeBlocks(input: IntArray, count: Int, out: Array<Any?>) {
            // position, left and right are kept in this object because the round and advance
            // helpers receive it and work on it directly.
            val state = BlockDecodeState()
            val block = CharArray(4)
            val output = CharArray(input.size * 2)
            // When keyTable is present, each entry is replaced by the result of the resolved
            // single-int method, and keys then points at the resolved copy.
            var keys = keyTable
            if (keys != null) {
                val length = keys.size
                val resolved = IntArray(length)
                var index = 0
                while (index < length) {
                    val step = decodeState + 93
                    decodeCheck = step % 128
                    if (step % 2 == 0) {
                        val entry = keys[index]
                        val value = try {
                            val args = arrayOf<Any?>(entry)
                            var method: Any? = MethodResolver.cached(-774790108)
                            if (method == null) {
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val marker = (if (complexToFraction > 0.0f) 1
                                else if (complexToFraction == 0.0f) 0 else -1).toChar()
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val first = zoomControlsTimeout.compareTo(0L) + 41
                                val second = 5042 - Gravity.getAbsoluteGravity(0, 0)
                                val seed: Byte = 1
                                val span = (seed - 1).toByte()
                                method = MethodResolver.resolve(
                                    marker,
                                    first,
                                    second,
                                    1006259213,
                                    false,
                                    tableString(seed.toShort(), span, span),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        resolved[index] = value
                        continue
                    }
                    val entry = keys[index]
                    val value = try {
                        val args = arrayOf<Any?>(entry)
                        var method: Any? = MethodResolver.cached(-774790108)
                        if (method == null) {
                            val marker = (TextUtils.indexOf("", '0', 0) + 1).toChar()
                            val first = View.resolveSize(0, 0) + 42
                            val second = View.MeasureSpec.getSize(0) + 5042
                            val seed: Byte = 1
                            val span = (seed - 1).toByte()
                            method = MethodResolver.resolve(
                                marker,
                                first,
                                second,
                                1006259213,
                                false,
                                tableString(seed.toShort(), span, span),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    resolved[index] = value
                    index++
                }
                keys = resolved
            }
            // A null keyTable leaves keys null and fails here with NullPointerException; otherwise
            // the schedule gets one slot per table entry.
            val length = keys!!.size
            val schedule = IntArray(length)
            // The same table is resolved a second time into subkeys, so subkeys and keys have
            // equal lengths and the array copy below stays within bounds.
            var subkeys = keyTable
            if (subkeys != null) {
                val subkeyCount = subkeys.size
                val resolved = IntArray(subkeyCount)
                for (index in 0 until subkeyCount) {
                    val entry = subkeys[index]
                    val value = try {
                        val args = arrayOf<Any?>(entry)
                        var method: Any? = MethodResolver.cached(-774790108)
                        if (method == null) {
                            val marker = (TextUtils.indexOf("", '0', 0) + 1).toChar()
                            val first = View.MeasureSpec.getMode(0) + 42
                            val second = Color.red(0) + 5042
                            val seed: Byte = 1
                            val span = (seed - 1).toByte()
                            method = MethodResolver.resolve(
                                marker,
                                first,
                                second,
                                1006259213,
                                false,
                                tableString(seed.toShort(), span, span),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    resolved[index] = value
                }
                subkeys = resolved
            }
            System.arraycopy(subkeys, 0, schedule, 0, length)
            state.position = 0
            // Each iteration reads input[position] and input[position + 1], so input is consumed
            // in pairs of ints; the loop never moves position itself and depends on the final
            // helper to advance it.
            while (state.position < input.size) {
                val step = decodeState + 71
                decodeCheck = step % 128
                block[0] = (input[state.position] shr 16).toChar()
                block[1] = input[state.position].toChar()
                block[2] = (input[state.position + 1] shr 16).toChar()
                block[3] = input[state.position + 1].toChar()
                // Each half is rebuilt from two 16-bit characters, so an int such as 0x00410042
                // splits into 0x0041 and 0x0042 and is joined back unchanged.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // reverse is applied once before the rounds and once after the block, so whatever
                // it does to the schedule happens twice per block before the next block starts.
                BlockMixer.reverse(schedule)
                // The sixteen rounds use schedule[0] to schedule[15] and the final step uses
                // schedule[16] and schedule[17], so the schedule needs at least 18 entries.
                for (round in 0 until 16) {
                    state.left = state.left xor schedule[round]
                    val mixed = BlockMixer.mix(state.left)
                    // The round helper combines the mixed left half with the state to produce the
                    // new right half, while the old right half becomes the new left.
                    val next = try {
                        val args = arrayOf<Any?>(state, mixed, state, state)
                        var method: Any? = MethodResolver.cached(1241352016)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = MethodResolver.resolve(
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 13174).toChar(),
                                globalActionKeyTimeout.compareTo(0L) + 53,
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 2166,
                                -1546227847,
                                false,
                                "",
                                arrayOf<Class<*>>(
                                    Any::class.java,
                                    Int::class.javaPrimitiveType!!,
                                    Any::class.java,
                                    Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                // Swapping back cancels the swap left by the last round before the two final
                // schedule words are applied.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor schedule[16]
                state.left = state.left xor schedule[17]
                // ushr splits each half into an unsigned high 16 bits and the low 16 bits, so a
                // negative half still gives two valid characters.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(schedule)
                // Each pair of input ints produces four characters written from position * 2
                // onward, which is why output holds input.size * 2 characters.
                output[state.position * 2] = block[0]
                output[state.position * 2 + 1] = block[1]
                output[state.position * 2 + 2] = block[2]
                output[state.position * 2 + 3] = block[3]
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = MethodResolver.cached(-1891696890)
                    if (method == null) {
                        val marker = (6146 - View.resolveSizeAndState(0, 0, 0)).toChar()
                        val first = 44 - View.getDefaultSize(0, 0)
                        val second = TextUtils.getOffsetBefore("", 0) + 5659
                        val seed: Byte = 0
                        val span = seed
                        method = MethodResolver.resolve(
                            marker,
                            first,
                            second,
                            1695881007,
                            false,
                            tableString(seed.toShort(), span, span),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first count characters are kept; a count larger than the output length
            // makes the String constructor throw an index-out-of-bounds exception.
            val decoded = String(output, 0, count)
            val step = decodeCheck + 99
            decodeState = step % 128
            out[0] = decoded
        }

        // Builds a short name from the byte table by successive subtraction.
        private fun tableString(seed: Short, span: Byte, offset: Byte): String {
            val table = byteTable
            // The result has span * 2 + 1 bytes, so a span of 0 gives a single byte and a span of
            // 2 gives five.
            val size = span * 2 + 1
            var value = 120 - seed * 3
            // position starts one before the first table entry that is read, because the loop
            // increments it before each read.
            var position = 3 - offset * 3
            val bytes = ByteArray(size)
            var index: Int
            if (table == null) {
                index = 0
                value += -size
            } else {
                index = 0
            }
            // Each pass writes the current value truncated to a byte and then subtracts the next
            // table entry from the running value, so every byte after the first depends on all
            // earlier subtractions.
            while (true) {
                bytes[index] = value.toByte()
                position++
                if (++index == size) {
                    // ISO-8859-1 maps each byte to exactly one character, so the string has size
                    // characters.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value += -table!![position]
            }
        }
    }
}
