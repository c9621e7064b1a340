/*
 * StringPair holds two fixed strings and gives them value equality, hashing and a text form. Every
 * method also steps two shared companion counters, opState and altState, each kept in 0..127 by
 * modulo 128, and some methods throw depending on the parity of an unreduced counter sum. toString
 * gets its two separators from decodeString, which runs a 16-round transform over each character
 * pair and calls helper methods fetched through ReflectionCache, whose names come from methodName.
 * The counters are plain companion vars with no locking, so what a call does can depend on every
 * earlier call on any instance.
 */
package io.unico.sdk.capture

import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Both values are fixed at construction; only the companion counters change afterwards.
 */
class StringPair(
    private val primary: String,
    private val secondary: String,
) {
    /**
     * Reads opState once, so both stores give the same value and altState ends as (opState + 81) %
     * 128; for example, opState 50 gives altState 3.
     */
    fun primaryValue(): String {
        val state = opState
        val first = state + 81
        altState = first % 128
        val value = primary
        val second = state + 81
        altState = second % 128
        return value
    }

    fun secondaryValue(): String {
        // The parity test below uses the unreduced sum: opState 0 gives 45, which is odd, so
        // secondary is returned, while opState 1 gives 46 and the call throws.
        val next = opState + 45
        altState = next % 128
        // Throws depending on the shared counter state
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return secondary
    }

    override fun equals(other: Any?): Boolean {
        // The counter step and parity check come before the identity test, so even x.equals(x) can
        // throw; with the initial altState of 1 the sum is 80, which is even, and the comparison
        // goes ahead.
        val state = altState
        val next = state + 79
        opState = next % 128
        // Fails depending on the shared counter state
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        if (this === other) {
            return true
        }
        if (other !is StringPair) {
            // Uses the altState value read at entry, not a fresh read.
            opState = (state + 3) % 128
            return false
        }
        if (primary != other.primary) {
            val current = altState
            opState = (current + 105) % 128
            // Overwrites the store just above, leaving opState as (altState + 89) % 128.
            opState = (current + 89) % 128
            return false
        }
        if (secondary != other.secondary) {
            altState = (opState + 37) % 128
            return false
        }
        // Reached only when both strings match, so equality is exactly field-by-field equality of
        // primary and secondary.
        opState = (altState + 115) % 128
        return true
    }

    override fun hashCode(): Int {
        altState = (opState + 29) % 128
        // Combines both fields with multiplier 31, matching equals, which also compares both
        // fields; for "a" (97) and "b" (98) this gives 97 * 31 + 98 = 3105.
        val result = primary.hashCode() * 31 + secondary.hashCode()
        // The hash is computed before this check, but it is returned only when opState + 43 is
        // odd.
        val next = opState + 43
        altState = next % 128
        // Throws depending on the shared counter state
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    override fun toString(): String {
        // The second argument to decodeString is the number of decoded characters kept from its
        // result.
        val left = decodeString("", 25 - View.getDefaultSize(0, 0)).intern()
        val right = decodeString("", AndroidCharacter.getMirror('0').code - 36).intern()
        // The separators are placed before primary and before secondary, in that order.
        val result = "$left$primary$right$secondary"
        altState = (opState + 53) % 128
        return result
    }

    companion object {
        /**
         * Read only by methodName, and only when more than one byte is built.
         */
        private val decodeTable: ByteArray? = byteArrayOf()
        private val decodeSeed = 151
        /**
         * Scratch counter that decodeString writes from opIncrement; opIncrement itself is never
         * changed here.
         */
        private var opFactor = 0
        private var opIncrement = 1
        private var opState = 0
        private var altState = 1
        /**
         * Round key characters; before use, each is XORed with the same long constant and cut back
         * to a char.
         */
        private var roundKeyC = '\u8c65'
        private var roundKeyD = '\ub510'
        private var roundKeyA = '\u556e'
        private var roundKeyB = '\uf468'

        // Builds the name of a reflectively loaded method from the decode table
        private fun methodName(b: Byte, s: Short, i: Int): String {
            val table = decodeTable
            var index = 4 - i * 4
            var value = s + 98
            val last = b * 2
            val bytes = ByteArray(last + 1)
            var pos = -1
            if (table == null) {
                value = index + -value
                index++
                pos = -1
            }
            while (true) {
                pos++
                bytes[pos] = value.toByte()
                // The loop stops right after storing the final byte, so with b = 0 it returns one
                // character and never reads the table.
                if (pos == last) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += -table!![index]
                index++
            }
        }

        // Decodes character pairs with 16 rounds each through reflectively loaded helpers
        private fun decodeString(s: String?, i: Int): String {
            val source: CharArray?
            if (s != null) {
                source = s.toCharArray()
                val next = opIncrement + 27
                opFactor = next % 128
            } else {
                source = null
            }
            val chars = source!!
            val cursor = DecodeCursor()
            val decoded = CharArray(chars.size)
            cursor.index = 0
            val block = CharArray(2)
            while (cursor.index < chars.size) {
                val next = opIncrement + 3
                opFactor = next % 128
                // Round sum; it starts at 58224 and drops by 40503 each round, so it is 17721 in
                // the second round.
                var sum = 58224
                if (next % 2 != 0) {
                    block[0] = chars[cursor.index]
                    block[1] = chars[cursor.index + 1]
                } else {
                    block[0] = chars[cursor.index]
                    block[1] = chars[cursor.index + 1]
                }
                var round = 0
                // Each round first updates the right character from the left one and key B, then
                // updates the left character from the new right one and key D.
                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    val mixLeft = (left.code + sum) xor
                            ((left.code shl 4) + (roundKeyA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val keyB = roundKeyB
                    val updatedRight = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyB.code
                        args[2] = shiftedLeft
                        args[1] = mixLeft
                        args[0] = right.code
                        // Looks the helper up by a fixed key and loads it only on a miss; the load
                        // arguments are computed from platform calls.
                        var method: Any? = ReflectionCache.lookup(-1909224971)
                        if (method == null) {
                            val first = TextUtils.indexOf("", "", 0, 0).toChar()
                            val second = 43 - View.resolveSize(0, 0)
                            val third = 4491 - ExpandableListView.getPackedPositionType(0L)
                            val b: Byte = 0
                            val b1: Byte = b
                            method = ReflectionCache.load(
                                first,
                                second, third, 1679319516, false, methodName(b, b1.toShort(), b1.toInt()),
                                arrayOf<Class<*>>(
                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrows the cause of a reflective failure, so the helper's own
                        // exception reaches the caller instead of the reflection wrapper.
                        throw e.cause ?: e
                    }
                    block[1] = updatedRight
                    val leftAgain = block[0]
                    val mixRight = (updatedRight.code + sum) xor
                            ((updatedRight.code shl 4) + (roundKeyC.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shiftedRight = updatedRight.code ushr 5
                    val keyD = roundKeyD
                    val updatedLeft = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyD.code
                        args[2] = shiftedRight
                        args[1] = mixRight
                        args[0] = leftAgain.code
                        var method: Any? = ReflectionCache.lookup(-1909224971)
                        if (method == null) {
                            val first = KeyEvent.normalizeMetaState(0).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val second = 44 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            val third = 4490 - TextUtils.indexOf("", '0', 0)
                            val b: Byte = 0
                            val b1: Byte = b
                            method = ReflectionCache.load(
                                first,
                                second, third, 1679319516, false, methodName(b, b1.toShort(), b1.toInt()),
                                arrayOf<Class<*>>(
                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = updatedLeft
                    // Int arithmetic, so the sum goes negative after the second round and keeps
                    // falling.
                    sum -= 40503
                    round++
                }
                // Stores the pair after all 16 rounds; earlier rounds only change block.
                decoded[cursor.index] = block[0]
                decoded[cursor.index + 1] = block[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method: Any? = ReflectionCache.lookup(1750557486)
                    if (method == null) {
                        val first = (26079 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                        val second = 53 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val third = 4588 - TextUtils.lastIndexOf("", '0', 0, 0)
                        val b: Byte = 0
                        val b1 = (b + 1).toByte()
                        method = ReflectionCache.load(
                            first,
                            second, third, -2105767161, false, methodName(b, b1.toShort(), (b1 - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps the first i decoded characters; an i larger than decoded.size makes the String
            // constructor throw.
            return String(decoded, 0, i)
        }
    }
}
