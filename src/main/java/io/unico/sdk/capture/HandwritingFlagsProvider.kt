/*
 * Supplies a HandwritingDelegateFlags through a singleton zero-argument function object that looks
 * the flags up in ServiceRegistry. A failed lookup ends in NotImplementedError, with a message
 * built by the companion's character-table decoder. The decoder and buildString read keyChars and
 * scrambleKey, so the companion init must fill them first. Several companion counters are stepped
 * modulo 128 along each path, and their parity picks between branches.
 */
package io.unico.sdk.capture

import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * Extends Lambda with arity 0 and implements the Kotlin function type, so INSTANCE can be passed
 * wherever a () -> HandwritingDelegateFlags is expected.
 */
internal class HandwritingFlagsProvider internal constructor() :
    Lambda<HandwritingDelegateFlags>(0), () -> HandwritingDelegateFlags {

    fun resolveFlags(): HandwritingDelegateFlags {
        // Steps counterC from counterB before the lookup, and steps counterB from counterC after a
        // hit, keeping the two counters in step with each call.
        val step = counterB + 57
        counterC = step % 128
        val found = ServiceRegistry.findOrNull(HandwritingDelegateFlags::class)
        if (found != null) {
            // The cast cannot fail here, since the registry was queried with this same class.
            val flags = found as HandwritingDelegateFlags
            val next = counterC + 57
            counterB = next % 128
            return flags
        }
        // On a miss, the message is the simple class name followed by a decoded suffix.
        val simpleName = HandwritingDelegateFlags::class.simpleName
        val out = arrayOfNulls<Any>(1)
        decryptChars(intArrayOf(), "", true, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    override fun invoke(): HandwritingDelegateFlags {
        // The parity of counterB + 75 picks the branch; with counterB at 0 the step is 75, which
        // is odd, so the result of resolveFlags is returned.
        val step = counterB + 75
        counterC = step % 128
        if (step % 2 == 0) {
            resolveFlags()
            throw NullPointerException()
        }
        return resolveFlags()
    }

    companion object {
        /**
         * Per-byte offsets that buildString adds to its running byte value; filled by
         * initScramble.
         */
        private var scrambleKey: ByteArray? = null
        private var scrambleSeed = 0
        /**
         * Source table that decryptChars remaps and slices; filled by initKeyChars.
         */
        private var keyChars: CharArray? = null
        /**
         * rotateIndexA and rotateIndexB are stepped from each other modulo 128 in decryptChars,
         * and their parity picks the branch at each position.
         */
        private var rotateIndexA = 0
        private var rotateIndexB = 0
        private var counterA = 0
        private var nextStep = 0
        private var counterB = 0
        private var counterC = 0

        @JvmField
        val INSTANCE: HandwritingFlagsProvider

        init {
            // Both tables are set before INSTANCE exists, so every decode that runs after class
            // init sees them.
            initScramble()
            rotateIndexA = 0
            rotateIndexB = 1
            counterA = 0
            nextStep = 1
            counterB = 0
            counterC = 1
            initKeyChars()
            INSTANCE = HandwritingFlagsProvider()
            // With counterA at 0 the step is 29, which is odd, so class init completes without
            // throwing.
            val step = counterA + 29
            nextStep = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        internal fun initKeyChars() {
            keyChars = charArrayOf()
        }

        @JvmStatic
        internal fun initScramble() {
            scrambleKey = byteArrayOf()
            scrambleSeed = 169
        }

        // Decodes a string from the key table; each character step is done by reflectively loaded methods.
        private fun decryptChars(keys: IntArray, data: String?, reverse: Boolean, out: Array<Any?>) {
            val dataBytes = data?.toByteArray(charset(""))
            val state = DecodeCursor()
            val offset = keys[0]
            val length = keys[1]
            val shift = keys[2]
            val rotation = keys[3]
            var table = keyChars
            // Each table char is passed through a one-Int reflective method, and the remapped copy
            // replaces the table before slicing.
            if (table != null) {
                val size = table.size
                val converted = CharArray(size)
                val step = rotateIndexB + 123
                rotateIndexA = step % 128
                for (i in 0 until size) {
                    val args = arrayOf<Any?>(table[i].code)
                    val value = try {
                        // The method is looked up by id in MethodCache and loaded only on a miss,
                        // so later chars reuse it.
                        var method = MethodCache.cached(928090163)
                        if (method == null) {
                            val first = (TextUtils.lastIndexOf("", '0') + 1).toChar()
                            val second = AndroidCharacter.getMirror('0').code + 72
                            val third = android.os.Process.getGidForName("") + 3928
                            val b: Byte = -1
                            val b1 = (b + 1).toByte()
                            method = MethodCache.load(
                                first, second, third, -579182566, false,
                                buildString(b.toShort(), b1.toShort(), b1),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrows the cause so that callers see the invoked method's own
                        // exception rather than the reflection wrapper.
                        throw e.cause ?: e
                    }
                    converted[i] = value
                }
                table = converted
            }
            var chars = CharArray(length)
            // Takes length chars starting at offset; offset + length must stay within the table.
            System.arraycopy(table, offset, chars, 0, length)
            if (dataBytes != null) {
                val decoded = CharArray(length)
                state.index = 0
                var prev = '\u0000'
                while (state.index < length) {
                    val step = rotateIndexB + 97
                    rotateIndexA = step % 128
                    // The data byte and the step parity choose which of the two-Int methods
                    // handles this position.
                    val selected = if (step % 2 != 0) dataBytes[state.index] == 0.toByte()
                    else dataBytes[state.index] == 1.toByte()
                    if (selected) {
                        val position = state.index
                        val current = chars[state.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            // The previous decoded char is passed with the current one, so each
                            // output char depends on the one before it.
                            args[1] = prev.code
                            args[0] = current.code
                            var method = MethodCache.cached(856258116)
                            if (method == null) {
                                method = MethodCache.load(
                                    (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                    44 - android.os.Process.getGidForName(""),
                                    2027 - KeyEvent.getDeadChar(0, 0), -652042643, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = prev.code
                            args[0] = current.code
                            var method = MethodCache.cached(943679430)
                            if (method == null) {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                method = MethodCache.load(
                                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                                    83 - TextUtils.indexOf("", '0'),
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 252, -770404369, false,
                                    "", arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    }
                    // Carries this output forward as the input for the next position.
                    prev = decoded[state.index]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        // The cursor is passed as both arguments; nothing else in this loop
                        // changes state.index, so the loop depends on this call to move it.
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.cached(-1063815567)
                        if (method == null) {
                            val first = (-1 - android.os.Process.getGidForName("")).toChar()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val second = 63 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                            val third = ExpandableListView.getPackedPositionType(0L) + 5318
                            val b: Byte = -1
                            val b1 = (b + 1).toByte()
                            method = MethodCache.load(
                                first, second, third, 717004376, false,
                                buildString(b.toShort(), b1.toShort(), (b1 + 1).toByte()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // Rotates left by rotation, for example "abcde" with rotation 2 becomes "cdeab"; this
            // must come before the reverse and the shift.
            if (rotation > 0) {
                val tmp = CharArray(length)
                System.arraycopy(chars, 0, tmp, 0, length)
                val split = length - rotation
                System.arraycopy(tmp, 0, chars, split, rotation)
                System.arraycopy(tmp, rotation, chars, 0, split)
            }
            if (reverse) {
                val step = rotateIndexA + 71
                rotateIndexB = step % 128
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    // Mirrors the order, so position 0 takes the last char.
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    // Subtracts the shift from every code unit, for example a shift of 3 turns 'd'
                    // into 'a'.
                    chars[state.index] = (chars[state.index].code - keys[2]).toChar()
                    state.index++
                }
            }
            out[0] = String(chars)
        }

        /**
         * Builds a string one byte at a time, from a running value that starts at tag + 104 and
         * grows by scrambleKey[index] after each write.
         */
        private fun buildString(length: Short, offset: Short, tag: Byte): String {
            val key = scrambleKey
            val scaled = offset * 4
            var state = tag + 104
            var index = length + 4
            // The buffer holds 1 - 4*offset bytes, and the loop ends once it writes index end =
            // -4*offset; with offset 0 that is one byte, and the loop returns after its first
            // write.
            val buffer = ByteArray(1 - scaled)
            val end = 0 - scaled
            var produced = 0
            if (key == null) {
                // Without a key, the start value comes from the index and the end instead of the
                // tag.
                state = index + end
            }
            while (true) {
                index++
                buffer[produced] = state.toByte()
                val next = produced + 1
                if (produced == end) {
                    // each byte becomes one char with a zero high byte
                    return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xff).toChar() })
                }
                // Index starts at length + 4 and grows before each write, so key reads start at
                // index length + 6, which is 5 when length is -1.
                state += key!![index]
                produced = next
            }
        }
    }
}
