/*
 * Holds the Token value of a Gson-parsed response and exposes it through getToken, equality,
 * hashing and a text form. Every member also steps the companion counters stateA to stateD, whose
 * parity picks branches in later calls, so all instances and decode share that state. toString
 * takes its leading text from decode, which maps a character table through reflectively loaded
 * methods, then applies optional per-character masking, rotation, reversal and a shift, and writes
 * the string into an output slot. buildName supplies names for those reflective lookups.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class TokenResponse {

    /**
     * Gson fills this from the JSON key Token; there is no setter, so only deserialization or
     * reflection assigns it.
     */
    @SerializedName(value = "Token")
    private var token: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TokenResponse) {
            // Worked example from the starting stateA 1: k is 116, which is even, so nothing is
            // thrown and stateB becomes 116.
            val k = stateA + 115
            stateB = k % 128
            if (k % 2 != 0) {
                throw NullPointerException()
            }
            return false
        }

        // Kotlin's != is structural and null-safe, so two responses with null tokens count as
        // equal.
        if (token != other.token) {
            // From stateB 0: k is 35, which is odd, so stateA stays odd.
            val k = stateB + 35
            stateA = k % 128
            return false
        }

        val k = stateA + 67
        stateB = k % 128
        if (k % 2 != 0) {
            throw NullPointerException()
        }
        return true
    }

    /**
     * The hash comes from the token alone, which keeps it consistent with equals, which also
     * compares only the token.
     */
    override fun hashCode(): Int {
        val k = stateB + 101
        stateA = k % 128
        if (k % 2 == 0) {
            token!!.hashCode()
            throw NullPointerException()
        }
        return token!!.hashCode()
    }

    /**
     * Builds the text as a prefix, then the token, then a closing parenthesis; decode writes the
     * prefix into out[0], which is interned before concatenation, and a null token shows as the
     * word null.
     */
    override fun toString(): String {
        val params = intArrayOf()
        val out = arrayOfNulls<Any>(1)
        decode(params, "", false, out)
        val result = (out[0] as String).intern() + token + ")"

        val k = stateA + 5
        stateB = k % 128
        return result
    }

    /**
     * Reads the token between two counter steps; from stateA 1 the steps give stateB 74 and then
     * stateA 103, so the parities are unchanged.
     */
    fun getToken(): String? {
        val k = stateA + 73
        stateB = k % 128
        val currentToken = token
        val k2 = stateB + 29
        stateA = k2 % 128
        return currentToken
    }

    companion object {
        // Counters only feed opaque checks: stateA stays odd, stateB even, stateC odd and stateD even,
        // so the throwing and the even rotation branches never run.
        private var stateA: Int = 1
        private var stateB: Int = 0
        private var stateC: Int = 1
        private var stateD: Int = 0
        /**
         * Source table for decode; each entry is passed through a reflective char transform before
         * any slice is taken.
         */
        private val arrayOfChars: CharArray? = charArrayOf()
        /**
         * Offsets that buildName adds to its running byte value after the first byte.
         */
        private val arrayOfBytes2: ByteArray? = byteArrayOf()
        private val byteSeed: Int = 182

        /**
         * Returns its result through out[0] instead of a return value. params must hold at least
         * four ints: start and length select the slice of the table, shift is subtracted from
         * every char, and rotation moves characters left.
         */
        private fun decode(params: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
            val maskBytes = mask?.toByteArray(Charsets.ISO_8859_1)
            // The loop index lives in this CallbackState instead of a local, so the same object
            // can be passed to the reflective step call.
            val state = CallbackState()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = arrayOfChars
            // When a table is present, every entry is replaced by the char returned from a
            // reflective int-to-char method, so the later steps work on mapped chars.
            if (table != null) {
                val k = stateD + 3
                stateC = k % 128
                val size = table.size
                val decoded = CharArray(size)
                for (i in 0 until size) {
                    val c = table[i]
                    val value = try {
                        val args = arrayOf<Any?>(c.code)
                        // Looks the method up by id first and only builds it through
                        // Reflector.loadMethod when cachedMethod returns null.
                        var method = Reflector.cachedMethod(928090163)
                        if (method == null) {
                            val b: Byte = 1
                            val b1 = (-b).toByte()
                            method = Reflector.loadMethod(
                                ExpandableListView.getPackedPositionType(0L).toChar(),
                                120 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                (ViewConfiguration.getEdgeSlop() shr 16) + 3927,
                                -579182566, false,
                                buildName(b.toShort(), b1.toShort(), (b1 + 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps exceptions thrown by the target; rethrowing the
                        // cause surfaces the target's own exception, falling back to the wrapper
                        // when there is no cause.
                        throw e.cause ?: e
                    }
                    decoded[i] = value
                }
                table = decoded
            }
            var chars = CharArray(length)
            // start plus length must lie within the table, or System.arraycopy throws.
            System.arraycopy(table, start, chars, 0, length)
            // With a mask, each output char depends on the input char and on the previous output
            // char, so this loop has to run front to back.
            if (maskBytes != null) {
                val result = CharArray(length)
                state.index = 0
                val k = stateD + 85
                stateC = k % 128
                var previous = '\u0000'
                // The loop body never advances state.index itself; only the reflective call that
                // receives state can move the loop on.
                while (state.index < length) {
                    val k1 = stateC + 51
                    stateD = k1 % 128
                    // A mask byte of 1 selects one two-argument transform and any other value
                    // selects the second; both take the current char first and the previous output
                    // char second.
                    if (maskBytes[state.index].toInt() == 1) {
                        val index = state.index
                        val current = chars[state.index]
                        result[index] = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = Reflector.cachedMethod(856258116)
                            if (method == null) {
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                method = Reflector.loadMethod(
                                    TextUtils.getCapsMode("", 0, 0).toChar(),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 45,
                                    2028 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                    -652042643, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val index = state.index
                        val current = chars[state.index]
                        result[index] = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = Reflector.cachedMethod(943679430)
                            if (method == null) {
                                method = Reflector.loadMethod(
                                    (android.os.Process.myTid() shr 22).toChar(),
                                    Color.green(0) + 84,
                                    251 - KeyEvent.getModifierMetaStateMask().toByte(),
                                    -770404369, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // Chains the char just written into the next position's transform.
                    previous = result[state.index]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        // The same state object is passed as both arguments.
                        args[1] = state
                        args[0] = state
                        var method = Reflector.cachedMethod(-1063815567)
                        if (method == null) {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val first = ((if (packedPositionForChild < 0L) -1
                                else if (packedPositionForChild == 0L) 0 else 1) + 1).toChar()
                            val second = (ViewConfiguration.getLongPressTimeout() shr 16) + 63
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val third = 5319 -
                                (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
                            val b: Byte = 0
                            val b1 = (b - 1).toByte()
                            method = Reflector.loadMethod(
                                first, second, third, 717004376, false,
                                buildName(b.toShort(), b1.toShort(), (b1 + 1).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = result
            }
            if (rotation > 0) {
                val k = stateD + 3
                stateC = k % 128
                if (k % 2 == 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 1, length)
                    System.arraycopy(copy, 1, chars, length shl rotation, rotation)
                    System.arraycopy(copy, rotation, chars, 0, length - rotation)
                } else {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    // Left rotation by rotation places: with length 5 and rotation 2, abcde
                    // becomes cdeab, since copy[0..2) lands at the end and copy[2..5) at the
                    // front.
                    val offset = length - rotation
                    System.arraycopy(copy, 0, chars, offset, rotation)
                    System.arraycopy(copy, rotation, chars, 0, offset)
                }
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val k = stateD + 35
                    stateC = k % 128
                    // Fills the result back to front, so abc becomes cba.
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    val k = stateC + 13
                    stateD = k % 128
                    // Subtracts the shift from each char code; for example, a shift of 3 turns d
                    // (100) into a (97), and codes below the shift wrap around through toChar.
                    chars[state.index] = (chars[state.index].code - params[2]).toChar()
                    state.index++
                }
            }
            out[0] = String(chars)
        }

        /**
         * Builds an ISO-8859-1 string of 1 - 4*i bytes: the first byte is 105 - s, and each later
         * byte adds the next entry of arrayOfBytes2, starting at index s1 + 5, to the previous
         * value. Both callers in decode pass i as 0, so only one byte is written and arrayOfBytes2
         * is never indexed.
         */
        private fun buildName(s: Short, s1: Short, i: Int): String {
            var sourceIndex = s1 + 4
            var value = 105 - s
            val scaled = i * 4
            val source = arrayOfBytes2
            val bytes = ByteArray(1 - scaled)
            val lastIndex = 0 - scaled
            var position = 0
            // Only when the table is null does the start index also feed into the first byte.
            if (source == null) {
                value += sourceIndex
            }
            while (true) {
                bytes[position] = value.toByte()
                val next = position + 1
                // Returns right after writing position lastIndex, so exactly 1 - 4*i bytes are
                // filled.
                if (position == lastIndex) {
                    // Each byte becomes the char with the same code
                    return String(bytes, Charsets.ISO_8859_1)
                }
                sourceIndex++
                value = source!![sourceIndex] + value
                position = next
            }
        }
    }
}
