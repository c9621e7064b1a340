/*
 * Pairs a session name with a listener object and gives the pair value semantics: equals compares
 * both fields, hashCode combines both, and toString joins them with two text pieces produced by
 * the companion's decode routine. Every accessor and override also advances the companion counters
 * sequenceIndex and altSequenceCounter, which are shared by all instances and kept in 0..127 by
 * modulo 128. decode rebuilds a string from a remapped character table, an integer derived from
 * magicSeed through a reflectively invoked static method, and one of three inputs chosen by the
 * useKeyBytes and useTextChars flags. decodeName builds the member-name strings used for those
 * reflective lookups.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Both fields are fixed at construction; listener is typed Any, so equality and hashing of that
 * half rely on the listener's own equals and hashCode.
 */
class SessionEntry(
    private val sessionName: String,
    private val listener: Any
) {
    /**
     * Returns the stored name; the counter updates wrap at 128, e.g. altSequenceCounter 127 gives
     * n = 246 and sequenceIndex = 118.
     */
    fun sessionName(): String {
        val zero = 2 % 2
        val n = altSequenceCounter + 119
        sequenceIndex = n % 128
        val parity = n % 2
        val value = sessionName
        val m = sequenceIndex + 113
        altSequenceCounter = m % 128
        if (m % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    fun listener(): Any {
        val zero = 2 % 2
        val n = sequenceIndex + 59
        altSequenceCounter = n % 128
        val parity = n % 2
        val value = listener
        val m = altSequenceCounter + 41
        sequenceIndex = m % 128
        val parityAfter = m % 2
        return value
    }

    /**
     * Returns true for the same reference, or for another SessionEntry whose name and listener are
     * both equal; every mismatch path only bumps one counter before returning false.
     */
    override fun equals(other: Any?): Boolean {
        val zero = 2 % 2
        if (this === other) return true
        val n: Int
        if (other !is SessionEntry) {
            n = sequenceIndex + 43
            altSequenceCounter = n % 128
        } else if (sessionName != other.sessionName) {
            n = altSequenceCounter + 65
            sequenceIndex = n % 128
        } else {
            // Kotlin == here calls the listener's equals after a null check, so identity is not
            // required.
            if (listener == other.listener) {
                return true
            }
            n = sequenceIndex + 39
            altSequenceCounter = n % 128
        }
        val parity = n % 2
        return false
    }

    override fun hashCode(): Int {
        val zero = 2 % 2
        val n = altSequenceCounter + 77
        sequenceIndex = n % 128
        val parity = n % 2
        // Uses the usual 31-multiplier combination, e.g. a name hash of 10 and a listener hash of
        // 3 give 313, so entries equal under equals produce the same value here.
        val result = sessionName.hashCode() * 31 + listener.hashCode()
        val m = altSequenceCounter + 107
        sequenceIndex = m % 128
        if (m % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    override fun toString(): String {
        val zero = 2 % 2
        val nanos = SystemClock.elapsedRealtimeNanos()
        // The sign of elapsedRealtimeNanos maps to -1, 0 or 1, so prefixOffset is 125, 126 or 127;
        // a positive clock reading gives 127.
        val prefixOffset = (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 126
        val prefixOut = arrayOfNulls<Any>(1)
        // decode writes its result into prefixOut[0], which is then read back as a String and
        // interned.
        decode(null, prefixOffset, null, "", prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val name = sessionName
        val elapsed = SystemClock.elapsedRealtime()
        // Subtracts the clock's sign from 128, so a positive elapsedRealtime also yields 127.
        val separatorOffset = 128 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
        val separatorOut = arrayOfNulls<Any>(1)
        decode(null, separatorOffset, null, "", separatorOut)
        // Concatenation turns listener into text through its toString.
        val result = prefix + name + (separatorOut[0] as String).intern() + listener + ""
        val n = altSequenceCounter + 85
        sequenceIndex = n % 128
        val parity = n % 2
        return result
    }

    companion object {
        private var keyTable: ByteArray? = null
        private var keyBase: Int = 0
        // These counters only feed the opaque branch conditions.
        private var rotIndexA: Int = 0
        private var rotIndexB: Int = 0
        private var sequenceIndex: Int = 0
        private var altSequenceCounter: Int = 0
        private var stringChars: CharArray? = null
        private var magicSeed: Int = 0
        private var useTextChars: Boolean = false
        private var useKeyBytes: Boolean = false

        /**
         * Nothing else in the class reassigns useKeyBytes or useTextChars, so with both set true
         * here, decode always takes its keyText branch.
         */
        init {
            keyTable = ByteArray(0)
            keyBase = 119
            rotIndexA = 0
            rotIndexB = 1
            sequenceIndex = 0
            altSequenceCounter = 1
            stringChars = CharArray(0)
            magicSeed = 1164478387
            useTextChars = true
            useKeyBytes = true
        }

        // Decodes an encoded string into out[0]; the character table and the
        // per-step helpers are resolved reflectively.
        private fun decode(text: String?, offset: Int, codes: IntArray?, keyText: String?, out: Array<Any?>) {
            val zero = 2 % 2
            val bytes = keyText?.let { (it as java.lang.String).getBytes("") }
            val chars: CharArray?
            if (text != null) {
                val n = rotIndexA + 107
                rotIndexB = n % 128
                if (n % 2 == 0) {
                    chars = text.toCharArray()
                    val trap = 9 / 0
                } else {
                    chars = text.toCharArray()
                }
            } else {
                chars = null
            }
            // state carries length and index through the loops and is handed to the reflectively
            // invoked step method, so that method can read and change them.
            val state = DecodeState()
            // When stringChars is present, each character is passed through a reflective static
            // method taking an int and returning a Char, and the mapped copy replaces the table
            // for this call only.
            var table = stringChars
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val c = table[index]
                    val charValue: Char = try {
                        val args = arrayOf<Any?>(c.code)
                        var method = ReflectionCache.lookup(956828070)
                        if (method == null) {
                            val key = (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
                            val first = AndroidCharacter.getMirror('0').code + 9
                            val second = TextUtils.getCapsMode("", 0, 0) + 3572
                            val b: Byte = -1
                            val b1 = (b + 1).toByte()
                            method = ReflectionCache.resolve(
                                key, first, second, -752623217, false,
                                decodeName(b.toInt(), b1.toInt(), (b1 + 1).toByte()),
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps thrown exceptions, so the cause is rethrown to
                        // surface the underlying error unchanged.
                        throw e.cause ?: e
                    }
                    mapped[index] = charValue
                }
                table = mapped
            }
            // intValue comes from magicSeed through another reflective int-to-int method and is
            // subtracted from, or multiplied with, every table character read below.
            val seed = magicSeed
            val intValue: Int = try {
                val args = arrayOf<Any?>(seed)
                var method = ReflectionCache.lookup(-775266764)
                if (method == null) {
                    val key = View.resolveSizeAndState(0, 0, 0).toChar()
                    val first = android.os.Process.getGidForName("") + 43
                    val second = View.combineMeasuredStates(0, 0) + 5042
                    val b: Byte = -1
                    val b1 = (b + 1).toByte()
                    method = ReflectionCache.resolve(
                        key, first, second, 1004647965, false,
                        decodeName(b.toInt(), b1.toInt(), b1),
                        arrayOf<Class<*>>(Integer.TYPE)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Reads keyText bytes from last to first, so output position 0 uses the final byte;
            // each byte plus offset selects the table entry, e.g. a byte of 2 with offset 127
            // reads table[129].
            if (useKeyBytes) {
                val keyBytes = bytes!!
                state.length = keyBytes.size
                val result = CharArray(state.length)
                state.index = 0
                // The loop body never changes state.index itself; progress depends on the
                // reflective step method, which receives state as both of its arguments.
                while (state.index < state.length) {
                    val n = rotIndexA + 125
                    rotIndexB = n % 128
                    val parity = n % 2
                    result[state.index] =
                        (table!![keyBytes[state.length - 1 - state.index] + offset].code - intValue).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.lookup(179230874)
                        if (method == null) {
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = ReflectionCache.resolve(
                                ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) - 1).toChar(),
                                60 - KeyEvent.normalizeMetaState(0), 1918 - Color.red(0), -528142157, false,
                                "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The decoded text is returned through out[0] rather than as a return value, and
                // the method stops here.
                out[0] = String(result)
                return
            }
            // Same reversed walk over the text's characters, except offset is subtracted from each
            // character code before indexing the table.
            if (useTextChars) {
                val textChars = chars!!
                state.length = textChars.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    result[state.index] =
                        (table!![textChars[state.length - 1 - state.index].code - offset].code - intValue).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.lookup(179230874)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                (ImageFormat.getBitsPerPixel(0) + 1).toChar(),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 60,
                                ImageFormat.getBitsPerPixel(0) + 1919, -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Only reached when both flags are false; codes must then be non-null or the !!
            // throws.
            val ints = codes!!
            state.length = ints.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                val n = rotIndexB + 103
                rotIndexA = n % 128
                val next: Int
                // The index advances only on the even branch; the odd branch keeps state.index
                // unchanged for the next pass.
                if (n % 2 != 0) {
                    result[state.index] =
                        (table!![ints[state.length shl state.index] % offset].code * intValue).toChar()
                    next = state.index
                } else {
                    result[state.index] =
                        (table!![ints[state.length - 1 - state.index] - offset].code - intValue).toChar()
                    next = state.index + 1
                }
                state.index = next
            }
            out[0] = String(result)
        }

        // Builds a reflective member name from keyTable.
        private fun decodeName(start: Int, count: Int, b: Byte): String {
            // The result holds count * 2 + 1 bytes: the first is the starting value, and each
            // later one is the previous value minus keyTable at the next position.
            val last = count * 2
            val table = keyTable
            var value = 101 - b * 4
            var pos = start + 4
            val result = ByteArray(last + 1)
            var index = -1
            if (table == null) {
                value = -pos + value
                index = -1
            }
            while (true) {
                pos++
                index++
                result[index] = value.toByte()
                if (index == last) {
                    // The two-argument String constructor with a high byte of 0 turns each byte
                    // into a char in 0..255 rather than decoding through a charset.
                    return java.lang.String(result, 0).toString()
                }
                value = -table!![pos] + value
            }
        }
    }
}
