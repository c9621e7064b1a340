/*
 * Holds a capture configuration's title, optional subtitle, enabled flag, tag, task and bubble
 * state, and gives it value semantics. equals and hashCode work over the same six properties, so
 * equal instances also hash alike in maps and sets. toString builds six label strings at run time
 * through a companion routine and puts each property after its label. That routine maps characters
 * through methods resolved by reflection, then may rotate and reverse the result.
 */
package io.unico.sdk.capture

import android.graphics.PointF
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
 * title and subtitle are private, but they still take part in equality, hashing and the text from
 * toString.
 */
internal class CaptureTitle(
    private val title: String,
    private val subtitle: String?,
    val enabled: Boolean,
    val tag: String?,
    val task: CaptureTask,
    override val bubbleState: BubbleState?
) : BubbleCaptureConfig {

    /**
     * Checks identity first, then each property in declaration order, and returns false at the
     * first one that differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureTitle) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (enabled != other.enabled) return false
        if (tag != other.tag) return false
        if (task != other.task) return false
        if (bubbleState != other.bubbleState) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier fold over the same properties that equals compares. Null
     * subtitle, tag or bubbleState add 0, and enabled adds 1 or 0. For example, with title hash h,
     * a null subtitle and enabled true, the value after the third step is 31*(31*h) + 1.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (if (enabled) 1 else 0)
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + task.hashCode()
        result = 31 * result + (bubbleState?.hashCode() ?: 0)
        return result
    }

    /**
     * Each label is made by decodeString and written into a one-slot array, because that routine
     * returns nothing and reports only through its out parameter.
     */
    override fun toString(): String {
        val titleLabel = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 24, "",
            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 24, true,
            (Process.myTid() shr 22) + 102, titleLabel
        )
        val subtitleLabel = arrayOfNulls<Any>(1)
        decodeString(
            View.MeasureSpec.makeMeasureSpec(0, 0) + 14, "",
            ExpandableListView.getPackedPositionGroup(0L) + 17, true,
            101 - (Process.myTid() shr 22), subtitleLabel
        )
        val enabledLabel = arrayOfNulls<Any>(1)
        decodeString(
            4 - SystemClock.elapsedRealtimeNanos().compareTo(0L), "",
            View.combineMeasuredStates(0, 0) + 15, true,
            (ViewConfiguration.getTouchSlop() shr 8) + 98, enabledLabel
        )
        val tagLabel = arrayOfNulls<Any>(1)
        decodeString(
            1 - (ViewConfiguration.getTapTimeout() shr 16), "",
            8 - PointF.length(0.0f, 0.0f).compareTo(0.0f), true,
            SystemClock.elapsedRealtimeNanos().compareTo(0L) + 93, tagLabel
        )
        val taskLabel = arrayOfNulls<Any>(1)
        decodeString(
            View.MeasureSpec.getSize(0) + 7, "",
            (ViewConfiguration.getTapTimeout() shr 16) + 11, true,
            96 - SystemClock.elapsedRealtime().compareTo(0L), taskLabel
        )
        val bubbleStateLabel = arrayOfNulls<Any>(1)
        decodeString(
            13 - TextUtils.indexOf("", '0'), "",
            21 - AudioTrack.getMaxVolume().compareTo(0.0f), false,
            104 - (ViewConfiguration.getEdgeSlop() shr 16), bubbleStateLabel
        )
        // Joins label and value pairs in declaration order. intern() returns the canonical pooled
        // instance of each label before it is concatenated.
        return (titleLabel[0] as String).intern() + title +
            (subtitleLabel[0] as String).intern() + subtitle +
            (enabledLabel[0] as String).intern() + enabled +
            (tagLabel[0] as String).intern() + tag +
            (taskLabel[0] as String).intern() + task.toString() +
            (bubbleStateLabel[0] as String).intern() + bubbleState + ""
    }

    companion object {
        /**
         * A mutable shared value passed as the second argument to the character-mapping method, so
         * every decode depends on its current value.
         */
        private var seed = 1068980528

        /**
         * Read by decodeName as the series of increments added between successive output bytes.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        // Shifts each char by the offset and maps it through a reflected method,
        // then optionally rotates the result left and reverses it.
        private fun decodeString(shift: Int, encoded: String?, length: Int, reverse: Boolean, offset: Int, out: Array<Any?>) {
            // The routine walks the source characters up to length, then optionally rotates the
            // result left by shift, then optionally reverses it, and finally writes a String into
            // out[0].
            val source = encoded?.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // Nothing in this loop increments state.index directly, so the loop relies on the
            // reflected call below to move it forward.
            while (state.index < length) {
                state.current = source!![state.index]
                // The character is first offset by offset, then replaced by whatever the mapping
                // method returns for it.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val shifted = result[position]
                val mapped: Char
                try {
                    // Both methods are looked up in ReflectionCache by an integer key, and resolve
                    // is called only when the cache has no entry for that key.
                    var method = ReflectionCache.getCached(-800889433)
                    if (method == null) {
                        method = ReflectionCache.resolve(
                            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            ExpandableListView.getPackedPositionType(0L) + 61,
                            (KeyEvent.getMaxKeyCode() shr 16) + 1450, 979930510, false, "",
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                    }
                    mapped = (method as Method).invoke(null, shifted.code, seed) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target, so rethrowing the cause
                    // surfaces the original exception to callers.
                    throw e.cause ?: e
                }
                result[position] = mapped
                // Advances the decode state to the next position
                try {
                    var method = ReflectionCache.getCached(470427367)
                    if (method == null) {
                        val base: Byte = 0
                        val start = (base - 1).toByte()
                        method = ReflectionCache.resolve(
                            KeyEvent.normalizeMetaState(0).toChar(),
                            57 - (KeyEvent.getMaxKeyCode() shr 16),
                            3572 - View.combineMeasuredStates(0, 0), -165556530, false,
                            decodeName(base, start, (start + 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Requires shift <= length, because otherwise the arraycopy ranges fall outside the
            // array and throw. For example, with length 5 and shift 2, abcde becomes cdeab.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal runs after rotation, so the two steps compose in that order.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var method = ReflectionCache.getCached(470427367)
                        if (method == null) {
                            val base: Byte = 0
                            val start = (base - 1).toByte()
                            method = ReflectionCache.resolve(
                                (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
                                TextUtils.lastIndexOf("", '0', 0) + 58,
                                3573 - SystemClock.elapsedRealtimeNanos().compareTo(0L), -165556530, false,
                                decodeName(base, start, (start + 1).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The reversed copy replaces result, and result is what is written to out.
                result = reversed
            }
            out[0] = String(result)
        }

        /**
         * Builds bytes as a running sum: the first byte is 73 - base*4, and each later byte adds
         * the next element of nameBytes, starting just past start+4.
         */
        private fun decodeName(base: Byte, start: Byte, count: Int): String {
            var index = start + 4
            val size = count * 4
            val bytes = nameBytes
            var value = 73 - base * 4
            // The output holds 1 - count*4 bytes. With count 0, exactly one byte is produced.
            val result = ByteArray(1 - size)
            val last = 0 - size
            // A null table lowers the starting value by size, which is 0 when count is 0.
            if (bytes == null) {
                value += last
            }
            var pos = 0
            while (true) {
                index++
                result[pos] = value.toByte()
                // Returns as soon as pos reaches last. With count 0 that happens at the first
                // byte, before nameBytes is ever indexed.
                if (pos == last) {
                    // Each byte becomes the char with the same low 8 bits
                    return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                }
                pos++
                value += bytes!![index]
            }
        }
    }
}
