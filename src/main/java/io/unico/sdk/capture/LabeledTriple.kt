/*
 * Holds three integers and a label, returns them through getters, compares and hashes them by
 * value, and builds display text in toString from four prefixes made by transformChars with the
 * field values placed between them. Every getter, equals, hashCode and toString also steps the
 * companion counters recentState and flag modulo 128. Those counters live in the companion object,
 * so all instances share them. transformChars finds helper methods through MethodResolver, trying
 * findCached first and MethodResolver.load on a miss, and calls them reflectively for each
 * character. The companion init runs initTables before any of this code runs.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * The four constructor values are the only state compared in equals and combined in hashCode, so
 * two triples with equal fields are interchangeable as map keys.
 */
class LabeledTriple(
    private val first: Int,
    private val second: Int,
    private val third: Int,
    private val label: String
) {
    fun getFirst(): Int {
        // The shared counter moves even on a plain read, e.g. with flag 1, recentState becomes 68.
        val step = flag + 67
        recentState = step % 128
        val value = first
        if (step % 2 != 0) {
            val unused = 35 / 0
        }
        return value
    }

    /**
     * recentState is written twice here and the second write wins, so it ends as (flag + 57) %
     * 128, e.g. 58 when flag is 1.
     */
    fun getSecond(): Int {
        val current = flag
        val step = current + 117
        recentState = step % 128
        val value = second
        val next = current + 57
        recentState = next % 128
        return value
    }

    /**
     * On a normal return, recentState ends as (flag + 15) % 128, e.g. 16 when flag is 1.
     */
    fun getThird(): Int {
        var current = flag
        val step = current + 101
        recentState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        val value = third
        current += 15
        recentState = current % 128
        if (current % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * recentState ends as (flag + 9) % 128 after the field is read, e.g. 10 when flag is 1.
     */
    fun getLabel(): String {
        val current = flag
        val step = current + 77
        recentState = step % 128
        val value = label
        val next = current + 9
        recentState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * flag is set before the identity check, so every call updates it, including comparing an
     * object with itself.
     */
    override fun equals(other: Any?): Boolean {
        val counter = recentState
        val step = counter + 37
        var next = step % 128
        flag = next
        if (this === other) return true

        if (other !is LabeledTriple) return false

        // Fields are compared in declaration order and the first mismatch returns false. A
        // first-field mismatch sets recentState to ((counter + 37) % 128 + 43) % 128, e.g. 80 when
        // counter is 0.
        if (first != other.first) {
            next += 43
            recentState = next % 128
            return false
        }
        if (second != other.second) return false
        // A mismatch here sets flag from the counter read on entry, not from the value set above.
        if (third != other.third) {
            val step2 = counter + 115
            flag = step2 % 128
            return false
        }
        // Kotlin's != on strings calls equals, so labels are compared by content.
        if (label != other.label) return false

        return true
    }

    override fun hashCode(): Int {
        val step = recentState + 101
        flag = step % 128
        // Uses the usual 31-multiplier combination in field order, and Int.hashCode is the value
        // itself. For example, first 1, second 2 and third 3 give (1*31+2)*31+3 = 1026, and then
        // 31806 plus the label's hash.
        var result = first.hashCode()
        result = 31 * result + second.hashCode()
        result = 31 * result + third.hashCode()
        result = 31 * result + label.hashCode()
        val next = flag + 29
        recentState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Each of the four segments comes from one transformChars call with empty text. Its shift,
     * length, offset and reverse flag are computed from platform calls, and the result is cast to
     * String and interned.
     */
    override fun toString(): String {
        val firstShift = 30 - (KeyEvent.getMaxKeyCode() shr 16)
        val firstLength = 41 - View.combineMeasuredStates(0, 0)
        val firstOffset = 219 - TextUtils.getCapsMode("", 0, 0)
        val firstOut = arrayOfNulls<Any>(1)
        transformChars(firstShift, "", firstLength, false, firstOffset, firstOut)
        val firstPrefix = (firstOut[0] as String).intern()
        val firstValue = this.first

        val threadTime = SystemClock.currentThreadTimeMillis()
        // Turns the thread time into a sign of -1, 0 or 1, e.g. 500 ms gives a shift of 1.
        val secondShift = if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1
        val secondLength = (ViewConfiguration.getEdgeSlop() shr 16) + 12
        val minVolume = AudioTrack.getMinVolume()
        val secondOffset = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 209
        val secondOut = arrayOfNulls<Any>(1)
        transformChars(secondShift, "", secondLength, true, secondOffset, secondOut)
        val secondPrefix = (secondOut[0] as String).intern()
        val secondValue = this.second

        val thirdShift = (ViewConfiguration.getWindowTouchSlop() shr 8) + 10
        val thirdLength = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 16
        val thirdOffset = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 213
        val thirdOut = arrayOfNulls<Any>(1)
        transformChars(thirdShift, "", thirdLength, false, thirdOffset, thirdOut)
        val thirdPrefix = (thirdOut[0] as String).intern()
        val thirdValue = this.third

        val maxVolume = AudioTrack.getMaxVolume()
        val labelShift = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 8
        val labelLength = View.resolveSizeAndState(0, 0, 0) + 17
        val minVolume2 = AudioTrack.getMinVolume()
        val labelOffset = 210 - (if (minVolume2 > 0.0f) 1 else if (minVolume2 == 0.0f) 0 else -1)
        val labelOut = arrayOfNulls<Any>(1)
        transformChars(labelShift, "", labelLength, true, labelOffset, labelOut)
        // The parts are joined as prefix, first, prefix, second, prefix, third, prefix, label.
        val text = firstPrefix + firstValue + secondPrefix + secondValue + thirdPrefix +
                thirdValue + (labelOut[0] as String).intern() + label + ""

        // flag is set to (recentState + 49) % 128 just before the text is returned.
        val step = recentState + 49
        flag = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return text
    }

    /**
     * These counters and tables are static and have no locking, so every instance and thread reads
     * and writes the same values.
     */
    companion object {
        /**
         * decodeName reads this table, and initTables sets it.
         */
        private var tableBytes: ByteArray? = null
        private var tableSeed: Int = 0
        /**
         * stateA and stateB are changed only inside transformChars.
         */
        private var stateA: Int = 0
        private var stateB: Int = 1
        private var recentState: Int = 0
        private var flag: Int = 1
        /**
         * Each resolved per-character method receives this seed as its second argument.
         */
        private var seedValue: Int = 1068980559

        /**
         * The table must be set before decodeName can read it, so it is filled when the companion
         * class is first initialized.
         */
        init {
            initTables()
        }

        /**
         * Decodes [text] into [output] at index 0: each character is offset, passed through a
         * reflectively resolved transform, then the result is optionally rotated by [shift]
         * and reversed.
         */
        private fun transformChars(shift: Int, text: String?, length: Int, reverse: Boolean, offset: Int, output: Array<Any?>) {
            val chars: CharArray?
            if (text != null) {
                // Only when text is non-null does it step stateA and stateB, and only then does it
                // copy the text into chars.
                val step = stateB + 113
                stateA = step % 128
                if (step % 2 != 0) {
                    text.toCharArray()
                    throw NullPointerException()
                }
                chars = text.toCharArray()
                val next = stateA + 77
                stateB = next % 128
            } else {
                chars = null
            }
            // The same DecodeState holds the loop index, the current character and the shift, and
            // it is passed to the resolved helper as both arguments.
            val reps = DecodeState()
            var chars2 = CharArray(length)
            reps.index = 0
            lateinit var failure: Throwable
            decode@ while (true) {
                // The loop never increments reps.index itself, so moving forward depends on the
                // method invoked with reps.
                if (reps.index < length) {
                    reps.current = chars!![reps.index]
                    // Adds the offset to the source character, e.g. 'A' (65) plus 209 gives code
                    // 274. The resolved method then turns this value, together with seedValue,
                    // into a replacement character.
                    chars2[reps.index] = reps.current + offset
                    val position = reps.index
                    val currentChar = chars2[position]
                    val seed = seedValue
                    val decoded: Char
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = seed
                        args[0] = currentChar.code
                        // The method is looked up first with findCached and is built with
                        // MethodResolver.load only when that returns null.
                        var method = MethodResolver.findCached(-800889433)
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            method = MethodResolver.load(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 62,
                                1450 - KeyEvent.getDeadChar(0, 0), 979930510, false, "",
                                arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                            )
                        }
                        // Invoking with a null receiver calls a static method, and its result must
                        // be a Char.
                        decoded = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    chars2[position] = decoded
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = reps
                        args[0] = reps
                        var method = MethodResolver.findCached(470427367)
                        if (method == null) {
                            method = MethodResolver.load(
                                View.resolveSizeAndState(0, 0, 0).toChar(),
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 57,
                                3571 - Process.getGidForName(""), -165556530, false, decodeName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    val step = stateA + 55
                    stateB = step % 128
                    continue
                }
                // Rotates left by shift, and shift must not exceed length or arraycopy throws. For
                // example, "abcde" with shift 2 becomes "cdeab".
                if (shift > 0) {
                    reps.shift = shift
                    val copy = CharArray(length)
                    System.arraycopy(chars2, 0, copy, 0, length)
                    System.arraycopy(copy, 0, chars2, length - reps.shift, reps.shift)
                    System.arraycopy(copy, reps.shift, chars2, 0, length - reps.shift)
                }
                // Writes the characters in reverse order, e.g. "cdeab" becomes "baedc". As above,
                // the index moves only through the invoked method.
                if (reverse) {
                    val reversed = CharArray(length)
                    reps.index = 0
                    while (reps.index < length) {
                        val step = stateB + 101
                        stateA = step % 128
                        reversed[reps.index] = chars2[length - reps.index - 1]
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = reps
                            args[0] = reps
                            var method = MethodResolver.findCached(470427367)
                            if (method == null) {
                                val nanos = SystemClock.elapsedRealtimeNanos()
                                method = MethodResolver.load(
                                    (1 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toChar(),
                                    ((Process.getThreadPriority(0) + 20) shr 6) + 57,
                                    3572 - Color.argb(0, 0, 0, 0), -165556530, false, decodeName(0, 0, 0),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            // Exits the outer labeled loop, so the failure is rethrown and output
                            // is not set.
                            failure = e
                            break@decode
                        }
                    }
                    chars2 = reversed
                }
                // output[0] is set only on success, so callers can read it right after the call.
                output[0] = String(chars2)
                return
            }
            // This point is reached only through a break that has just set failure. Method.invoke
            // wraps the target's exception in InvocationTargetException, so the cause is thrown
            // when present.
            val cause = failure.cause
            if (cause != null) {
                throw cause
            }
            throw failure
        }

        /**
         * Builds 1 - 2*third bytes. Each byte after the first is the previous value minus the next
         * table byte, and the result is turned into a string with a zero high byte for each
         * character. With third 0, one byte is written and the method returns before it reads the
         * table.
         */
        private fun decodeName(first: Short, second: Short, third: Int): String {
            val doubled = third * 2
            val table = tableBytes
            var index = second * 3 + 4
            var value = 73 - first * 3
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            val start: Int
            // When the table is null, the starting value and index are adjusted first, but writing
            // still starts at position 0.
            if (table == null) {
                value += -index
                index++
                start = 0
            } else {
                start = 0
            }
            var position = start
            while (true) {
                out[position] = value.toByte()
                if (position == last) {
                    return java.lang.String(out, 0).toString()
                }
                position++
                value += -table!![index]
                index++
            }
        }

        /**
         * Runs once from the companion init and gives decodeName a non-null table.
         */
        private fun initTables() {
            tableBytes = byteArrayOf()
            tableSeed = 149
        }
    }
}
