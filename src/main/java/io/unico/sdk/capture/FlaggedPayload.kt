/*
 * Holds a nullable Payload and a Boolean flag, giving them value equality, a hash that combines
 * both, and a text form built around them. The companion keeps shared mutable counters that
 * payload(), equals, hashCode and toString may update as they run, so these members are not
 * independent of one another. toString gets its fixed surrounding text by calling decodeText
 * twice. decodeText fetches three helper methods from MethodCache, loading any that are missing
 * under a name built by decryptString, and calls them by reflection to turn encodedChars into a
 * String. The companion's init runs init0 before it resets the counters and the key.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class FlaggedPayload {
    companion object {
        /**
         * decryptString uses this as its running key. init0 sets it to an empty array, and
         * decryptString takes a different starting value when it is null.
         */
        private var stringKeyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * stateIndex and stateSeed belong to decodeText. stateSeed is written only at declaration
         * and in init, so it stays 1, and every parity test in decodeText has a fixed outcome.
         */
        private var stateIndex: Int = 0
        private var stateSeed: Int = 1
        /**
         * branchState and branchStep are shared by the instance members. Each write stores a sum
         * reduced modulo 128, so the stored value stays in 0..127.
         */
        private var branchState: Int = 0
        private var branchStep: Int = 1
        /**
         * decodeText reads its source characters from here at offset + position.
         */
        private var encodedChars: CharArray = charArrayOf()
        /**
         * Passed unchanged as the key argument to the mixing helper for every character.
         */
        private var decodeKey: Long = -7205861342167531457L
        /**
         * Runs init0 first, then assigns the counters, encodedChars and decodeKey the same values
         * their declarations give.
         */
        init {
            init0()
            stateIndex = 0
            stateSeed = 1
            branchState = 0
            branchStep = 1
            encodedChars = charArrayOf()
            decodeKey = -7205861342167531457L
        }

        // Decodes count characters of encodedChars, starting at offset, into out[0].
        private fun decodeText(offset: Int, seed: Char, count: Int, out: Array<Any?>) {
            val length: Int = 2 % 2
            // The loop index lives in an IndexHolder because the advance helper gets the holder by
            // reflection and moves holder.index. The loops have no increment of their own.
            val holder: IndexHolder = IndexHolder()
            // Holds one long per output character. The first loop fills it and the second narrows
            // each value to a char.
            val values = LongArray(count)
            holder.index = 0
            // With stateSeed at 1, entryStep is 118, so stateIndex becomes 118.
            val entryStep = stateSeed + 117
            stateIndex = entryStep % 128
            entryStep % 2
            try {
                while (holder.index < count) {
                    // With stateSeed at 1, step is 90, which is even, so the else branch is the
                    // one taken on every pass.
                    val step = stateSeed + 89
                    stateIndex = step % 128
                    if (step % 2 != 0) {
                        val position: Int = holder.index
                        val encoded: Char = encodedChars[offset % position]
                        // Each helper is looked up by an int id and loaded only when find returns
                        // null. The load passes a parameter-type array that matches how the helper
                        // is invoked below.
                        var charMethod: Any? = MethodCache.find(-1810219144)
                        if (charMethod == null) {
                            charMethod = MethodCache.load(
                                View.resolveSize(0, 0).toChar(),
                                KeyEvent.getModifierMetaStateMask().toByte() + 50,
                                6171 - (ViewConfiguration.getScrollBarSize() shr 8),
                                2117195601,
                                false,
                                "",
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        // The first helper maps the encoded char's code to a long.
                        val mixed: Long = (charMethod as Method).invoke(null, encoded.code) as Long
                        val positionValue: Long = position.toLong()
                        val key: Long = decodeKey
                        var mixMethod: Any? = MethodCache.find(-695301508)
                        if (mixMethod == null) {
                            val mixChar = (12150 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                            val minVolume = AudioTrack.getMinVolume()
                            val mixCount = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 57
                            val mixBase = 4191 - TextUtils.getOffsetAfter("", 0)
                            mixMethod = MethodCache.load(
                                mixChar,
                                mixCount,
                                mixBase,
                                1017471573,
                                false,
                                decryptString(0, 0, 0),
                                arrayOf<Class<*>?>(
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                            )
                        }
                        // The second helper combines that long, the position, decodeKey and the
                        // seed char's code into the value stored for this position.
                        values[position] =
                            (mixMethod as Method).invoke(null, mixed, positionValue, key, seed.code) as Long
                        // The third helper gets the same holder as both arguments. The loop ends
                        // only when this call has moved holder.index up to count.
                        var advanceMethod: Any? = MethodCache.find(-1205485504)
                        if (advanceMethod == null) {
                            val advanceChar = View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                            val advanceCount = View.getDefaultSize(0, 0) + 42
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val advanceBase =
                                5043 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                            advanceMethod = MethodCache.load(
                                advanceChar,
                                advanceCount,
                                advanceBase,
                                1376659561,
                                false,
                                decryptString(0, 0, 1),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (advanceMethod as Method).invoke(null, holder, holder)
                    } else {
                        val position: Int = holder.index
                        // Indexes encodedChars at offset + position, so offset + count must not
                        // exceed the array length.
                        val encoded: Char = encodedChars[offset + position]
                        var charMethod: Any? = MethodCache.find(-1810219144)
                        if (charMethod == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val scrollFriction1 = ViewConfiguration.getScrollFriction()
                            // The loading arguments here come from platform calls combined with
                            // constants, but the lookup id matches the other branch, so both
                            // branches share one cached helper.
                            charMethod = MethodCache.load(
                                (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 48,
                                6172 - (if (scrollFriction1 > 0.0f) 1 else if (scrollFriction1 == 0.0f) 0 else -1),
                                2117195601,
                                false,
                                "",
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        val mixed: Long = (charMethod as Method).invoke(null, encoded.code) as Long
                        val positionValue: Long = position.toLong()
                        val key: Long = decodeKey
                        var mixMethod: Any? = MethodCache.find(-695301508)
                        if (mixMethod == null) {
                            val mixChar = (12150 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                            val mixCount = 56 - android.os.Process.getGidForName("")
                            val mixBase = 4191 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            mixMethod = MethodCache.load(
                                mixChar,
                                mixCount,
                                mixBase,
                                1017471573,
                                false,
                                decryptString(0, 0, 0),
                                arrayOf<Class<*>?>(
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                            )
                        }
                        values[position] =
                            (mixMethod as Method).invoke(null, mixed, positionValue, key, seed.code) as Long
                        var advanceMethod: Any? = MethodCache.find(-1205485504)
                        if (advanceMethod == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val advanceChar = (1 - (if (currentThreadTimeMillis < -1L) -1
                            else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar()
                            val advanceCount = 42 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val advanceBase = 5043 - (if (globalActionKeyTimeout < 0L) -1
                            else if (globalActionKeyTimeout == 0L) 0 else 1)
                            advanceMethod = MethodCache.load(
                                advanceChar,
                                advanceCount,
                                advanceBase,
                                1376659561,
                                false,
                                decryptString(0, 0, 1),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (advanceMethod as Method).invoke(null, holder, holder)
                    }
                }
                // Second pass: toInt().toChar() keeps only the low 16 bits of each long. For
                // example, 0x10041 becomes 65, the char 'A'.
                val cArr = CharArray(count)
                // The index is reset and advanced again through the same helper, under the same id
                // as in the first loop.
                holder.index = 0
                while (holder.index < count) {
                    cArr[holder.index] =
                        values[holder.index].toInt().toChar()
                    var advanceMethod: Any? = MethodCache.find(-1205485504)
                    if (advanceMethod == null) {
                        val advanceChar = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        val advanceCount = 42 - View.resolveSizeAndState(0, 0, 0)
                        val advanceBase = 5042 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        advanceMethod = MethodCache.load(
                            advanceChar,
                            advanceCount,
                            advanceBase,
                            1376659561,
                            false,
                            decryptString(0, 0, 1),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (advanceMethod as Method).invoke(null, holder, holder)
                }
                val str = String(cArr)
                // exitStep is 34 with stateSeed at 1. That is even, so execution falls through to
                // the final assignment.
                val exitStep = stateSeed + 33
                stateIndex = exitStep % 128
                if (exitStep % 2 != 0) {
                    15 / 0
                    out[0] = str
                    return
                }
                // The method returns Unit, so the result goes back through out[0], and callers
                // pass a one-element array.
                out[0] = str
            } catch (th: Throwable) {
                // Method.invoke wraps exceptions thrown inside a helper, so the cause is rethrown
                // when present. Otherwise the caught Throwable itself is rethrown.
                val cause = th.cause
                if (cause != null) {
                    throw cause
                }
                throw th
            }
        }

        private fun decryptString(first: Short, second: Short, last: Byte): String {
            // Both callers pass 0 for first and second, so size is 1 and keyPosition starts at 3.
            // The loop then writes one byte and returns before keyBytes is ever indexed.
            val size = 1 - (second * 4)
            var current = last + 115
            val keyBytes = stringKeyBytes
            var keyPosition = 3 - (first * 4)
            val bytes = ByteArray(size)
            var written: Int
            // A null key array adds keyPosition to the starting value. init0 leaves the array
            // non-null, so after class init the else path applies.
            if (keyBytes == null) {
                current = keyPosition + current
                written = 0
            } else {
                written = 0
            }
            while (true) {
                keyPosition++
                bytes[written] = current.toByte()
                if (++written == size) {
                    // Each byte becomes the char with the same unsigned value.
                    val chars = CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() }
                    return String(chars)
                }
                // Each later byte adds keyBytes[keyPosition] to the running value. Output of size
                // n reads n - 1 key bytes past the starting position.
                current = keyBytes!![keyPosition] + current
            }
        }

        /**
         * Sets the key array and keyOffset. It runs inside the companion init, before the counters
         * are reset.
         */
        private fun init0() {
            stringKeyBytes = ByteArray(0)
            keyOffset = 11
        }
    }

    private var
            payload: Payload? = null
    private var flag: Boolean = false

    fun
            /**
             * Updates branchState before returning. With the initial branchStep of 1, step is 22,
             * which is even, and the stored payload is returned.
             */
            payload(): Payload? {
        val length: Int = 2 % 2
        val step = branchStep + 21
        branchState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return payload
    }

    /**
     * Returns true for the same reference, or for another FlaggedPayload whose payload is equal by
     * Kotlin's null-safe != (which uses equals) and whose flag matches.
     */
    override fun equals(obj: Any?): Boolean {
        val length: Int = 2 % 2
        if (this === obj) {
            val step = branchState + 43
            branchStep = step % 128
            step % 2
            return true
        }
        if (obj !is FlaggedPayload) {
            return false
        }
        val other: FlaggedPayload = obj
        val step: Int
        // Both mismatch paths write a step into branchStep before returning false. The matching
        // path returns true without touching it.
        if (payload != other.payload) {
            step = branchState + 17
        } else {
            if (this.flag == other.flag) {
                return true
            }
            step = branchState + 77
        }
        branchStep = step % 128
        step % 2
        return false
    }

    /**
     * Returns the payload's hash (0 when null) times 31, plus 1 when flag is true. For example,
     * payload hash 7 with flag true gives 218. Equal instances have equal payloads and flags, so
     * their hashes agree.
     */
    override fun hashCode(): Int {
        val length: Int = 2 % 2
        val step = branchState + 5
        branchStep = step % 128
        step % 2
        val current = payload
        val valueOf: Int
        if (current == null) {
            valueOf = 0
        } else {
            valueOf = current.hashCode()
            val hashStep = branchState + 109
            branchStep = hashStep % 128
            hashStep % 2
        }
        // Int multiplication wraps on overflow, which keeps the result a valid hash.
        val hashCode: Int = valueOf * 31
        var flagHash = if (this.flag) 1 else 0
        if (flagHash != 0) {
            val flagStep = branchStep + 13
            branchState = flagStep % 128
            flagStep % 2
            flagHash = 1
        }
        return hashCode + flagHash
    }

    /**
     * Builds prefix + payload text + separator + flag + ")", where the prefix and the separator
     * are each decoded by decodeText.
     */
    override fun toString(): String {
        val length: Int = 2 % 2
        // The offset, seed and length passed to decodeText come from platform calls combined with
        // constants, not from instance state.
        val complexToFloat = TypedValue.complexToFloat(0)
        val prefixOffset = if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1
        val prefixSeed = (TextUtils.getOffsetAfter("", 0) + 32094).toChar()
        val prefixLength = 23 - (ViewConfiguration.getEdgeSlop() shr 16)
        val prefixOut = arrayOfNulls<Any>(1)
        decodeText(prefixOffset, prefixSeed, prefixLength, prefixOut)
        // decodeText hands back an Any, so the result is cast to java.lang.String to reach intern.
        val prefix = (prefixOut[0] as java.lang.String).intern()
        // A null payload prints as "null", because Kotlin's toString on a nullable receiver
        // handles null.
        val payloadText = payload.toString()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val separatorOffset = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 22
        val separatorSeed = ExpandableListView.getPackedPositionGroup(0L).toChar()
        val separatorLength = View.combineMeasuredStates(0, 0) + 12
        val separatorOut = arrayOfNulls<Any>(1)
        decodeText(separatorOffset, separatorSeed, separatorLength, separatorOut)
        val text = prefix + payloadText + (separatorOut[0] as java.lang.String).intern() + flag + ")"
        // Updates branchState after the text is built. With the initial branchStep of 1, step is
        // 82, which is even, and the text is returned.
        val step = branchStep + 81
        branchState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }
}
