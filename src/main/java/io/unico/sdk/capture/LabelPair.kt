/*
 * Holds two strings as a value pair with structural equality and hashing, and builds its text form
 * from two pieces of text that the companion rebuilds at run time. toString calls decode twice,
 * once for the text placed before first and once for the text between first and second, each time
 * passing key numbers and a one-slot array that decode fills. decode gets helper methods from
 * ReflectionCache, resolving them when the cache has none, and reads characters from the
 * companion's byte or short tables. methodName supplies the names of some of those helpers from
 * nameTable.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

class LabelPair(val first: String, val second: String) {
    /**
     * Two pairs are equal only when both first and second match by String equality; the identity
     * check returns early for the same instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LabelPair) return false
        if (first != other.first) return false
        if (second != other.second) return false
        return true
    }

    override fun hashCode(): Int {
        // Mixes the two hashes with the multiplier 31, so pairs equal under equals hash alike and
        // swapping the fields usually changes the result; hashes 1 and 2 give 33, while 2 and 1
        // give 63.
        return first.hashCode() * 31 + second.hashCode()
    }

    override fun toString(): String {
        // One-element array that decode writes its result into; it is read back as a String when
        // the result is built.
        val prefix = arrayOfNulls<Any>(1)
        // Each argument joins a constant with a platform call made on empty or zero input.
        decode(
            (96 - TextUtils.getOffsetAfter("", 0)).toByte(),
            -855781482 - TextUtils.indexOf("", '0'),
            ((ViewConfiguration.getEdgeSlop() shr 16) - 87).toShort(),
            12931505 - KeyEvent.keyCodeFromString(""),
            -101 - (ViewConfiguration.getFadingEdgeLength() shr 16),
            prefix
        )
        // Only the sign of this reading is used, adding -1, 0 or 1 to the index argument below.
        val elapsed = SystemClock.elapsedRealtimeNanos()
        val separator = arrayOfNulls<Any>(1)
        decode(
            (Color.blue(0) + 109).toByte(),
            -855781467 + (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
            (-118 - View.combineMeasuredStates(0, 0)).toShort(),
            ExpandableListView.getPackedPositionType(0L) + 12931481,
            -112 - TextUtils.getTrimmedLength(""),
            separator
        )
        // The result is the first decoded piece, first, the second decoded piece, second and a
        // closing parenthesis; intern returns the canonical instance of each decoded string.
        return (prefix[0] as String).intern() + first + (separator[0] as String).intern() + second + ")"
    }

    companion object {
        /**
         * Table entries and keys are XORed with this 64-bit constant and truncated before use.
         */
        private const val MASK = -0x621c367ec24af0bbL

        /**
         * byteTable is read in preference to shortTable whenever it is non-null; nameTable feeds
         * methodName.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameSeed = 196
        private var shortTable: ShortArray? = null
        private val indexKey = 246890284
        private val lengthKey = 1035276080
        private val charKey = -1030774314
        private var byteTable: ByteArray? = byteArrayOf()

        /** Runs a reflective step and rethrows the underlying cause of any failure. */
        private inline fun <T> unwrapped(block: () -> T): T {
            return try {
                block()
            } catch (e: Throwable) {
                // Reflective invoke wraps what the target throws, so rethrowing the cause surfaces
                // the target's own exception; a throwable without a cause is rethrown unchanged.
                throw e.cause ?: e
            }
        }

        /** Rebuilds an encoded string from the key tables and stores it in out[0]. */
        private fun decode(key: Byte, index: Int, shift: Short, seed: Int, lengthSeed: Int, out: Array<Any?>) {
            // Carries index, position, previous and current characters between this method and the
            // reflected helper called below.
            val state = DecodeState()
            val builder = StringBuilder()
            val lengthMask = lengthKey
            // The length comes from a helper found by cache id and applied to lengthSeed and
            // lengthKey; a result of -1 means the length must instead be read from the tables.
            var length: Int = unwrapped {
                val cached = ReflectionCache.lookup(1072556651)
                ((cached ?: ReflectionCache.resolve(
                    View.MeasureSpec.getSize(0).toChar(),
                    ExpandableListView.getPackedPositionType(0L) + 52,
                    2114 - Color.argb(0, 0, 0, 0),
                    -708443582,
                    false,
                    "",
                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                )) as Method).invoke(null, lengthSeed, lengthMask) as Int
            }
            val fromBytes = length == -1
            if (fromBytes) {
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    // Each byte of byteTable goes through a reflected one-argument helper into a
                    // fresh array, leaving byteTable itself unchanged.
                    for (position in table.indices) {
                        val value = table[position]
                        decoded[position] = unwrapped {
                            var method = ReflectionCache.lookup(-1642681439)
                            if (method == null) {
                                method = ReflectionCache.resolve(
                                    (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                                    44 - ExpandableListView.getPackedPositionType(0L),
                                    View.getDefaultSize(0, 0) + 4248,
                                    1950172040,
                                    false,
                                    methodName(0, 0, 0),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        }
                    }
                    table = decoded
                }
                // table is non-null only when byteTable was, so the length is read from byteTable
                // at a position given by another helper, otherwise from shortTable at index offset
                // by the masked indexKey.
                length = if (table != null) {
                    val position: Int = unwrapped {
                        val cached = ReflectionCache.lookup(1072556651)
                        ((cached ?: ReflectionCache.resolve(
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                            52 - Color.red(0),
                            2114 - Gravity.getAbsoluteGravity(0, 0),
                            -708443582,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )) as Method).invoke(null, index, indexKey) as Int
                    }
                    ((byteTable!![position].toLong() xor MASK).toInt().toByte() +
                            (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![index + (indexKey.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                            (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips all reading and leaves an empty string in out[0].
            if (length > 0) {
                // Reading runs downward from this start index, one entry per character after the
                // first; the extra 1 applies only when the length came from the tables.
                state.index = index + length - 2 + (indexKey.toLong() xor MASK).toInt() + (if (fromBytes) 1 else 0)
                val charMask = charKey
                // The four-argument helper works on state and returns a StringBuilder, to which
                // state.current is then appended as the first character.
                val result = unwrapped {
                    var method = ReflectionCache.lookup(2054698948)
                    if (method == null) {
                        val elapsed = SystemClock.elapsedRealtimeNanos()
                        method = ReflectionCache.resolve(
                            Color.alpha(0).toChar(),
                            36 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 4327,
                            -1873551379,
                            false,
                            methodName(1, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, seed, charMask, builder)
                }
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (position in table.indices) {
                        decoded[position] = (table[position].toLong() xor MASK).toInt().toByte()
                    }
                    table = decoded
                }
                // Only whether byteTable is non-null decides which table the loop reads.
                val fromTable = table != null
                state.position = 1
                // Each further character is the previous character's code plus the masked entry,
                // offset by shift and truncated to the table's width, then XORed with key;
                // state.index falls by one per character, so the loop yields length characters in
                // total.
                while (state.position < length) {
                    if (fromTable) {
                        val value = (byteTable!![state.index--].toLong() xor MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor key.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor key.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.position++
                }
            }
            // Holds an empty string when length was not positive.
            out[0] = builder.toString()
        }

        /** Builds the name of a reflectively resolved method from the name table. */
        private fun methodName(base: Short, count: Short, offset: Byte): String {
            // Produces 1 - 4 * count bytes, each got by subtracting the next nameTable entry from
            // a running value that starts at 111 - base; with count 0 the result is a single byte
            // equal to 111 - base and the table is never read.
            val scaled = count * 4
            val table = nameTable
            var position = offset * 4 + 4
            var value = 111 - base
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            // With a null table the loop can only return on its first pass, since any later pass
            // dereferences the table.
            if (table == null) {
                index = 0
                position++
                value += -last
            } else {
                index = 0
            }
            while (true) {
                out[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one character of the same code.
                    return String(out, Charsets.ISO_8859_1)
                }
                val step = table!![position]
                index++
                position++
                value += -step
            }
        }
    }
}
