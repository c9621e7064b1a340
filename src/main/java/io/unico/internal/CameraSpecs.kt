/*
 * A camera description read from JSON through Gson's SerializedName keys, with hand-written
 * equals, hashCode and toString in place of the generated ones. toString builds each field label
 * at run time with the companion's decodeShifted and decodeBlocks helpers. Those helpers, like
 * dispatch, obtain their inner functions from MethodCache by integer key and call them through
 * reflection. Four static counters are shared by every method here; each update is taken modulo
 * 128, and their parity picks branches in decodeBlocks, dispatch and equals. dispatch merges two
 * longs and passes the result, through reflection, to RuntimeBridge methods whose names it builds
 * at run time with decodeName and decodeShifted.
 */
package io.unico.internal

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Every field except focalLengths is declared nullable; hashCode hashes a null field as 0, while
 * focalLengths.hashCode() is called with no null check.
 */
data class CameraSpecs(
        @SerializedName("lens_facing")
        private val lensFacing: String?,
        @SerializedName("resolutions")
        private val resolutions: List<String>?,
        @SerializedName("view_angles")
        private val viewAngles: List<Dimensions>?,
        @SerializedName("focal_lengths")
        private val focalLengths: List<Float>,
        @SerializedName("sensor_size")
        private val sensorSize: Dimensions?,
        @SerializedName("missing_camera_characteristics")
        private val missingCameraCharacteristics: List<String>?,
        @SerializedName("focus_modes")
        private val focusModes: List<Int>?,
        @SerializedName("frame_rate_range")
        private val frameRateRange: ValueRange<Int>?,
        @SerializedName("exposure_compensation_range_offset")
        private val exposureCompensationRangeOffset: CompensationRange?,
        @SerializedName("exposure_time_range")
        private val exposureTimeRange: ValueRange<Long>?,
        @SerializedName("white_balance_modes")
        private val whiteBalanceModes: List<Int>?) {


    companion object {

        /**
         * Byte table read by decodeName, where each entry is subtracted from a running value;
         * dispatch also reads entry 10 to derive the seed it passes in.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed: Int = 160
        /**
         * Byte table read by decodeSignature, where each entry is added to a running value to form
         * the next output byte.
         */
        private val signatureBytes: ByteArray? = byteArrayOf()
        private val signatureSeed: Int = 76

        // Running counters; some branches depend on their parity.
        private var decodeCounter: Int = 0
        /**
         * Each update of decodeCounter or decodeCursor reads one of them and writes the other
         * modulo 128, so both stay within 0..127.
         */
        private var decodeCursor: Int = 1
        /**
         * callCounter and callCursor are shared by dispatch, equals, hashCode and toString in the
         * same way; the returned hash and string do not depend on them.
         */
        private var callCounter: Int = 0
        private var callCursor: Int = 1

        /**
         * Second argument passed with every character to the shift function in decodeShifted.
         */
        private val shiftKey: Int = -1156253550
        /**
         * The four key chars of decodeBlocks: teaKey0 and teaKey2 are XORed with a 64-bit constant
         * and cut to 16 bits before being added to a shifted half, while teaKey1 and teaKey3 go
         * whole to the round function.
         */
        private val teaKey0: Char = '\u2ed7'
        private val teaKey1: Char = '\u8283'
        private val teaKey2: Char = '\u765d'
        private val teaKey3: Char = '\u5421'

        // Decodes pairs of chars in 16 rounds; the round function is looked up through MethodCache.
        @JvmStatic
        private fun decodeBlocks(text: String?, length: Int, out: Array<Any?>) {
            // If text is null, chars stays null and the !! below throws NullPointerException, so a
            // null text is never decoded.
            var chars: CharArray? = null
            if (text != null) {
                // The parity of step picks the branch; only the odd branch carries on to the
                // decoding loop.
                val step = decodeCounter + 57
                decodeCursor = step % 128
                if (step % 2 == 0) {
                    chars = text.toCharArray()
                    // always throws ArithmeticException
                    val trap = 8 / 0
                } else {
                    chars = text.toCharArray()
                }
            }
            // The loop never increments state.index itself. The function invoked after each block,
            // which receives state as both arguments, is what moves the index forward.
            val state = BlockCipherState()
            // The result buffer is as long as the input; the length argument trims it at the end.
            val result = CharArray(chars!!.size)
            state.index = 0
            val block = CharArray(2)
            // Each pass consumes two chars, so the odd branch's read at index + 1 stays in bounds
            // only when the input length is even.
            while (state.index < chars.size) {
                val step = decodeCounter + 51
                decodeCursor = step % 128
                // sum starts at 58224 and drops by 40503 each round: 17721 after one round, then
                // -22782, and so on over 16 rounds.
                var sum = 58224
                // The even branch reads chars[index] and chars[index ushr 1]; at index 4 that is
                // chars[4] into block[1] and chars[2] into block[0]. The odd branch takes the pair
                // chars[4], chars[5].
                if (step % 2 == 0) {
                    block[1] = chars[state.index]
                    block[0] = chars[state.index ushr 1]
                } else {
                    block[0] = chars[state.index]
                    block[1] = chars[state.index + 1]
                }
                // Each round recomputes the right half from the left half, then the left half from
                // the new right half. Each half is mixed with the current sum and a key, so the
                // two updates must stay in this order.
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // leftMix XORs left + sum with left shifted up by 4 plus the 16-bit form of
                    // teaKey2; leftShift is left shifted down by 5. The round function receives
                    // both, with the right half and teaKey3.
                    val leftMix = (left.code + sum) xor
                            ((left.code shl 4) + ((teaKey2.code.toLong() xor 0x7635331d39ba8be8L).toInt() and 0xFFFF))
                    val leftShift = left.code ushr 5
                    val newRight = try {
                        // A MethodCache miss falls back to MethodCache.load. getTrimmedLength("")
                        // is 0 and Color.alpha(0) is 0, so the first two load arguments come to
                        // 550 and a zero char.
                        var method = MethodCache.lookup(-1775255603)
                        if (method == null) {
                            method = MethodCache.load(550 - TextUtils.getTrimmedLength(""), Color.alpha(0).toChar(),
                                    37 - (ViewConfiguration.getScrollDefaultDelay() shr 16), -574033743, false,
                                    decodeSignature(0, 0, 5),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, teaKey3.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a failure of the called method in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // exception.
                        throw e.cause ?: e
                    }
                    // The new right half is stored before rightMix is built, so the left-half
                    // update below works from it.
                    block[1] = newRight
                    val current = block[0]
                    val rightMix = (newRight.code + sum) xor
                            ((newRight.code shl 4) + ((teaKey0.code.toLong() xor 0x7635331d39ba8be8L).toInt() and 0xFFFF))
                    val rightShift = newRight.code ushr 5
                    val newLeft = try {
                        // The same cache key, signature and parameter types as the first lookup,
                        // so both half-updates share one round function. PointF.length(0, 0) is
                        // 0.0, which makes size 37, the same as in the first load.
                        var method = MethodCache.lookup(-1775255603)
                        if (method == null) {
                            val base = (ViewConfiguration.getLongPressTimeout() shr 16) + 550
                            val tag = Color.red(0).toChar()
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val size = 37 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                            method = MethodCache.load(base, tag, size, -574033743, false,
                                    decodeSignature(0, 0, 5),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                        }
                        (method as Method).invoke(null, current.code, rightMix, rightShift, teaKey1.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    // sum changes once per round, after both halves, so both updates of a round
                    // see the same sum.
                    sum -= 40503
                }
                // The decoded pair goes to the same two positions it was read from in the odd
                // branch.
                result[state.index] = block[0]
                result[state.index + 1] = block[1]
                try {
                    // The index-advancing function is cached under its own key. On a miss, the
                    // sign of getElapsedCpuTime shifts base and tag by one.
                    var method = MethodCache.lookup(-1130869636)
                    if (method == null) {
                        val cpuTime = Process.getElapsedCpuTime()
                        val base = (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 986
                        val cpuTime1 = Process.getElapsedCpuTime()
                        val tag = (7197 - (if (cpuTime1 < 0L) -1 else if (cpuTime1 == 0L) 0 else 1)).toChar()
                        val size = View.getDefaultSize(0, 0) + 36
                        method = MethodCache.load(base, tag, size, -142671104, false,
                                decodeSignature(0, 0, 7), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Counter update after each block; the next block's parity test reads
                // decodeCursor, not this value.
                decodeCounter = (decodeCursor + 17) % 128
            }
            // Only the first length chars are kept, so length may not exceed the input size.
            val decoded = String(result, 0, length)
            decodeCursor = (decodeCounter + 97) % 128
            // The result is handed back through out[0], which callers cast to String.
            out[0] = decoded
        }

        // Shifts each char through a looked-up function, then optionally rotates and reverses the result.
        @JvmStatic
        private fun decodeShifted(text: String?, offset: Int, length: Int, reverse: Boolean, rotation: Int,
                out: Array<Any?>) {
            // A null text gives null chars; the !! below then throws on the first pass, unless
            // length is 0, which skips the loop and yields an empty string.
            val chars = text?.toCharArray()
            val state = ShiftCipherState()
            var result = CharArray(length)
            state.index = 0
            // Only the first length input chars are read, and the function invoked with state at
            // the end of each pass, not this loop, advances state.index.
            while (state.index < length) {
                decodeCounter = (decodeCursor + 79) % 128
                state.current = chars!![state.index]
                // The offset is added to the char code before the shift function runs: offset 205
                // and 'A' (65) give 270.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val current = result[position]
                val key = shiftKey
                val shifted = try {
                    var method = MethodCache.lookup(-1712415145)
                    if (method == null) {
                        method = MethodCache.load(3352 - TextUtils.indexOf("", '0', 0, 0),
                                (Color.green(0) + 7556).toChar(),
                                38 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), -771108565, false,
                                decodeSignature(0, 0, 0), arrayOf<Class<*>>(Int::class.java, Int::class.java))
                    }
                    (method as Method).invoke(null, current.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The shifted char replaces the offset char in place.
                result[position] = shifted
                try {
                    var method = MethodCache.lookup(7413036)
                    if (method == null) {
                        val fraction = TypedValue.complexToFloat(0)
                        val base = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 3391
                        val tag = (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val size = 37 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)
                        method = MethodCache.load(base, tag, size, 1268142672, false,
                                decodeSignature(0, 0, 3), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Left-rotates the result by rotation places. With length 5, "abcde" and rotation 2,
            // the first copy puts "ab" at positions 3–4, the second puts "cde" at 0–2, giving
            // "cdeab". A rotation equal to length leaves the text unchanged.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
            }
            // Reversal runs after the rotation, so "cdeab" becomes "baedc"; swapping the two steps
            // would give a different string.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                // This loop also relies on the looked-up function to move state.index forward.
                while (state.index < length) {
                    decodeCounter = (decodeCursor + 109) % 128
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var method = MethodCache.lookup(7413036)
                        if (method == null) {
                            val base = TextUtils.lastIndexOf("", '0', 0, 0) + 3392
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val tag = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                            val fraction = TypedValue.complexToFloat(0)
                            val size = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 36
                            method = MethodCache.load(base, tag, size, 1268142672, false,
                                    decodeSignature(0, 0, 3), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodeCursor = (decodeCounter + 57) % 128
                }
                // The reversed copy replaces result, so the output reflects both steps.
                result = reversed
            }
            out[0] = String(result)
        }

        /**
         * Combines low with high shifted up by 32 bits, using XOR. For low 5 and high 1 this gives
         * 4294967301; any bits in low's upper half are XORed with high. Through reflection it
         * calls a one-int RuntimeBridge method on one static field's value, converts combined with
         * a static method of java.lang.Long, and passes the result to a six-parameter static
         * RuntimeBridge method.
         */
        @JvmStatic
        fun dispatch(low: Long, high: Long) {
            val combined = low xor (high shl 32)
            val target = RuntimeBridge::class.java.getField("").get(null)
            callCursor = (callCounter + 87) % 128
            try {
                // One value drawn from nameBytes is used for all three decodeName parameters.
                val seed = (nameBytes!![10] - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(seed.toShort(), seed, seed, name)
                // getMethod finds only public methods; isAccessible is set before invoke.
                val method = RuntimeBridge::class.java.getMethod(name[0] as String, Int::class.java)
                method.isAccessible = true
                method.invoke(target, 904)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val target1 = RuntimeBridge::class.java.getField("").get(null)
            try {
                // AudioTrack.getMinVolume() is 0.0, so offset is 213. A positive elapsedRealtime
                // makes length 7, and getPackedPositionGroup(0L) is 0, so rotation is 7, equal to
                // length, and the rotation leaves the text unchanged.
                val minVolume = AudioTrack.getMinVolume()
                val offset = 213 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                val realtime = SystemClock.elapsedRealtime()
                val length = (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1) + 6
                val rotation = 7 - ExpandableListView.getPackedPositionGroup(0L)
                val converterName = arrayOfNulls<Any>(1)
                decodeShifted("", offset, length, true, rotation, converterName)
                // The converter is looked up on java.lang.Long with a primitive long parameter and
                // invoked with a null receiver, so it must be static.
                val converter = Long::class.javaObjectType.getMethod((converterName[0] as String).intern(),
                        Long::class.java)
                converter.isAccessible = true
                val converted = converter.invoke(null, combined)
                val offset1 = ExpandableListView.getPackedPositionGroup(0L) + 210
                val length1 = Process.getGidForName("") + 25
                val uptime = SystemClock.uptimeMillis()
                // A positive uptimeMillis makes rotation1 7.
                val rotation1 = 8 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                val methodName = arrayOfNulls<Any>(1)
                decodeShifted("", offset1, length1, true, rotation1, methodName)
                // The fourth parameter is the boxed Long type, matching the converter's result
                // passed in at that position.
                val method = RuntimeBridge::class.java.getMethod((methodName[0] as String).intern(),
                        RuntimeBridge::class.java, Int::class.java, Long::class.javaObjectType,
                        Boolean::class.java, Int::class.java, Any::class.java)
                method.isAccessible = true
                // The null receiver means a static method; the second field value goes in as its
                // first argument.
                method.invoke(null, target1, 204, converted, false, 4, null)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val step = callCounter + 57
            callCursor = step % 128
            if (step % 2 == 0) {
                // always throws ArithmeticException
                val trap = 67 / 0
            }
        }

        /**
         * Builds a string of 1 - 3 × count bytes. Every call in this class passes count 0, so one
         * byte of value 121 - base is written and the loop returns before reading the table. A
         * count of -1 would give four bytes, each adding the next table entry.
         */
        @JvmStatic
        private fun decodeSignature(start: Int, count: Byte, base: Int): String {
            val span = count * 3
            var position = start * 4 + 4
            val data = signatureBytes
            var value = 121 - base
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var index: Int
            // With no table, the start value is moved by last and position skips one entry.
            if (data == null) {
                index = 0
                value += last
                position++
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the string has as many
                    // chars as the buffer has bytes.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                value += data!![position]
                position++
            }
        }

        /**
         * Builds a string of 11 - 3 × count bytes that starts at base × 4 + 103; count 2 gives
         * five bytes.
         */
        @JvmStatic
        private fun decodeName(start: Short, count: Byte, base: Byte, out: Array<Any?>) {
            val data = nameBytes
            var position = 3 - start * 3
            var value = base * 4 + 103
            val size = 11 - count * 3
            val bytes = ByteArray(size)
            var index: Int
            if (data == null) {
                value = value + -position - 7
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                // position is advanced before the table read below, so the first entry used is at
                // 4 - start × 3.
                position++
                if (next == size) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is the previous value minus the table entry minus 7.
                value = value + -data!![position] - 7
                index = next
            }
        }
    }

    /**
     * Compares the eleven fields in declaration order and returns true only when all match. Every
     * mismatch after lensFacing just updates a counter and reaches the final false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is CameraSpecs) {
            if (lensFacing != other.lensFacing) {
                // A lensFacing mismatch sets callCounter from callCursor; an even sum returns
                // false, an odd one throws. The result therefore depends on shared counter state
                // as well as on the two objects.
                val step = callCursor + 15
                callCounter = step % 128
                if (step % 2 != 0) {
                    // parity trap
                    throw NullPointerException()
                }
                return false
            }
            if (resolutions == other.resolutions) {
                if (viewAngles != other.viewAngles) {
                    callCursor = (callCounter + 91) % 128
                } else if (focalLengths == other.focalLengths) {
                    if (sensorSize != other.sensorSize) {
                        callCursor = (callCounter + 65) % 128
                    } else {
                        // These three mismatches return at once instead of updating a counter; the
                        // result is false either way.
                        if (missingCameraCharacteristics != other.missingCameraCharacteristics) {
                            return false
                        }
                        if (focusModes != other.focusModes) {
                            return false
                        }
                        if (frameRateRange != other.frameRateRange) {
                            return false
                        }
                        if (exposureCompensationRangeOffset != other.exposureCompensationRangeOffset) {
                            callCounter = (callCursor + 85) % 128
                        } else if (exposureTimeRange != other.exposureTimeRange) {
                            callCounter = (callCursor + 7) % 128
                        } else {
                            if (whiteBalanceModes == other.whiteBalanceModes) {
                                return true
                            }
                            callCursor = (callCounter + 9) % 128
                        }
                    }
                } else {
                    callCursor = (callCounter + 9) % 128
                }
            } else {
                callCounter = (callCursor + 13) % 128
            }
        } else {
            // Any other type, null included, is unequal.
            callCursor = (callCounter + 91) % 128
        }
        return false
    }

    /**
     * Uses the usual multiply-by-31 chain over the same eleven fields as equals, so equal objects
     * get equal hashes. Int overflow wraps silently. With lensFacing "a" (hash 97) the first step
     * gives 3007; adding a null resolutions and multiplying again gives 93217.
     */
    override fun hashCode(): Int {
        callCounter = (callCursor + 99) % 128
        var result = (lensFacing?.hashCode() ?: 0) * 31
        result = (result + (resolutions?.hashCode() ?: 0)) * 31
        val viewAnglesHash = if (viewAngles == null) {
            callCursor = (callCounter + 21) % 128
            0
        } else {
            viewAngles.hashCode()
        }
        result = ((result + viewAnglesHash) * 31 + focalLengths.hashCode()) * 31
        val sensorSizeHash = if (sensorSize == null) {
            // Two writes to callCursor from one saved counter; only the second remains.
            val counter = callCounter
            callCursor = (counter + 81) % 128
            callCursor = (counter + 9) % 128
            0
        } else {
            sensorSize.hashCode()
        }
        result = (result + sensorSizeHash) * 31
        val missingHash = if (missingCameraCharacteristics == null) {
            callCounter = (callCursor + 45) % 128
            0
        } else {
            missingCameraCharacteristics.hashCode()
        }
        result = (result + missingHash) * 31
        result = (result + (focusModes?.hashCode() ?: 0)) * 31
        val frameRateHash = if (frameRateRange == null) {
            callCursor = (callCounter + 17) % 128
            0
        } else {
            frameRateRange.hashCode()
        }
        result = (result + frameRateHash) * 31
        result = (result + (exposureCompensationRangeOffset?.hashCode() ?: 0)) * 31
        val exposureTimeHash = if (exposureTimeRange == null) {
            callCounter = (callCursor + 17) % 128
            0
        } else {
            exposureTimeRange.hashCode()
        }
        result = (result + exposureTimeHash) * 31
        val whiteBalanceHash = if (whiteBalanceModes == null) {
            callCursor = (callCounter + 83) % 128
            0
        } else {
            whiteBalanceModes.hashCode()
        }
        return result + whiteBalanceHash
    }

    /**
     * Appends a label and then the field value for each field, ending with ')'. Each label is
     * decoded into the shared label slot from arguments computed by platform calls with fixed
     * inputs. Each label must therefore be appended before the next decode overwrites label[0].
     * StringBuilder.append writes "null" for null fields.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        val label = arrayOfNulls<Any>(1)
        decodeShifted("", 205 - TextUtils.indexOf("", ""), 22 - TextUtils.getOffsetBefore("", 0), true,
                3 - View.combineMeasuredStates(0, 0), label)
        // intern() returns the pooled instance of the decoded label.
        builder.append((label[0] as String).intern()).append(lensFacing)
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        decodeShifted("", TextUtils.indexOf("", '0') + 208,
                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 14, false,
                (ViewConfiguration.getFadingEdgeLength() shr 16) + 5, label)
        builder.append((label[0] as String).intern()).append(resolutions)
        // Two of the eleven labels come from decodeBlocks; the rest come from decodeShifted, some
        // reversed and each with its own rotation.
        decodeBlocks("", 13 - (ViewConfiguration.getTapTimeout() shr 16), label)
        builder.append((label[0] as String).intern()).append(viewAngles)
        decodeShifted("", ExpandableListView.getPackedPositionType(0L) + 201,
                15 - (ViewConfiguration.getTouchSlop() shr 8), true, 2 - View.getDefaultSize(0, 0), label)
        builder.append((label[0] as String).intern()).append(focalLengths)
        decodeShifted("", 203 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), Color.alpha(0) + 13, true,
                View.resolveSizeAndState(0, 0, 0) + 6, label)
        builder.append((label[0] as String).intern()).append(sensorSize)
        val realtime = SystemClock.elapsedRealtime()
        decodeShifted("", (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1) + 207, 31 - Color.blue(0),
                false, View.MeasureSpec.getSize(0) + 19, label)
        builder.append((label[0] as String).intern()).append(missingCameraCharacteristics)
        decodeShifted("", TextUtils.lastIndexOf("", '0', 0) + 202,
                ((Process.getThreadPriority(0) + 20) shr 6) + 13, false, 2 - KeyEvent.getDeadChar(0, 0), label)
        builder.append((label[0] as String).intern()).append(focusModes)
        decodeBlocks("", TextUtils.getTrimmedLength("") + 17, label)
        builder.append((label[0] as String).intern()).append(frameRateRange)
        decodeShifted("", Gravity.getAbsoluteGravity(0, 0) + 210, 34 - TextUtils.indexOf("", "", 0, 0), false,
                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 30, label)
        builder.append((label[0] as String).intern()).append(exposureCompensationRangeOffset)
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        decodeShifted("", 206 - Color.red(0), 20 - TextUtils.getCapsMode("", 0, 0), false,
                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 7, label)
        builder.append((label[0] as String).intern()).append(exposureTimeRange)
        decodeShifted("", TextUtils.lastIndexOf("", '0') + 204, TextUtils.indexOf("", "", 0, 0) + 20, false,
                18 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), label)
        // The last label is followed by whiteBalanceModes and the closing parenthesis.
        builder.append((label[0] as String).intern()).append(whiteBalanceModes).append(')')
        val text = builder.toString()
        // The counter update comes after the string is built and does not affect it.
        callCursor = (callCounter + 105) % 128
        return text
    }

}
