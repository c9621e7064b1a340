/*
 * Holds an optional label and a map of listeners, compares and hashes instances by those two
 * values, and builds its text form from two strings produced at run time by the companion's decode
 * routine. The companion keeps shared counters that the getters and overrides advance modulo 128,
 * plus key material read by decodeString and decode. decode remaps a character table through a
 * method found by Reflector, gets an offset the same way from seedInt, then fills the output slot
 * with table characters taken in reverse order of the input. Two flags choose whether the byte,
 * char or int input is used.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

class CaptureInfo {

    /**
     * Returns labelValue after setting lastCounter from counter plus 37, reduced modulo 128.
     */
    val label: String?
        get() {
            val entry = counter + 37
            lastCounter = entry % 128
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            return labelValue
        }

    /**
     * Returns listenersValue after setting lastCounter from counter plus 33, reduced modulo 128.
     */
    val listeners: Map<String, Any>?
        get() {
            val entry = counter + 33
            lastCounter = entry % 128
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            return listenersValue
        }

    /**
     * Backing value for label, and the first field compared, hashed and printed by equals,
     * hashCode and toString.
     */
    private var labelValue: String? = null

    /**
     * Backing value for listeners, compared only after the labels match.
     */
    private var listenersValue: Map<String, Any>? = null

    override fun equals(other: Any?): Boolean {
        val entry = counter + 95
        var state = entry % 128
        lastCounter = state
        if (this === other) {
            state += 81
            counter = state % 128
            return state % 2 == 0
        }
        // An object of another type is never equal; the state value is still advanced into counter
        // first.
        if (other !is CaptureInfo) {
            state += 93
            counter = state % 128
            return false
        }

        val from = other
        // Labels are compared before the maps, so differing labels return false without touching
        // the maps; Kotlin == treats two nulls as equal.
        if (labelValue != from.labelValue) {
            val next = lastCounter + 103
            counter = next % 128
            return false
        }
        return listenersValue == from.listenersValue
    }

    /**
     * The branch follows the parity of lastCounter plus 37; for example lastCounter 1 gives 38,
     * which is even, so the result is 31 times the label hash plus the map hash.
     */
    override fun hashCode(): Int {
        val entry = lastCounter + 37
        counter = entry % 128
        val result = if (entry % 2 != 0) {
            (labelValue!!.hashCode() ushr 120) - listenersValue!!.hashCode()
        } else {
            // Kotlin's nullable hashCode yields 0 for a null label or map, so this branch accepts
            // unset fields.
            labelValue.hashCode() * 31 + listenersValue.hashCode()
        }
        val exit = counter + 33
        lastCounter = exit % 128
        return result
    }

    override fun toString(): String {
        // TextUtils.indexOf finds no '0' in an empty string and returns -1, so the offset passed
        // to decode is 127.
        val prefixOffset = TextUtils.indexOf("", '0') + 128
        val prefixOut = arrayOfNulls<Any>(1)
        decode(null, prefixOffset, null, "", prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val labelText = labelValue
        // indexOf of an empty string in an empty string is 0, so this offset is also 127.
        val separatorOffset = 127 - TextUtils.indexOf("", "")
        val separatorOut = arrayOfNulls<Any>(1)
        decode(null, separatorOffset, null, "", separatorOut)
        // String concatenation renders a null label or map as the text null rather than failing.
        val text = prefix + labelText + (separatorOut[0] as String).intern() + listenersValue + ""
        val next = counter + 35
        lastCounter = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return text
    }

    companion object {
        /**
         * Shared key material: keyBytes feeds decodeString, and keyChars is the table that decode
         * remaps before indexing into it.
         */
        private var keyBytes: ByteArray? = ByteArray(0)
        private var keyChars: CharArray? = CharArray(0)
        private var keySeed: Int = 36
        private var seedInt: Int = 1164477984

        /**
         * Shared counters, each kept in 0..127 by the modulo 128 applied wherever they are
         * written.
         */
        private var stateIndex = 0
        private var stateCounter = 1
        private var counter = 0
        private var lastCounter = 1

        /**
         * defaultFlag selects the byte input branch of decode; when it is false, sessionFlag
         * selects the char branch, and otherwise the int branch runs.
         */
        private var sessionFlag = true
        private var defaultFlag = true

        /**
         * Builds a byte string of lengthSeed times 3 plus 1 bytes, starting from valueSeed times 4
         * plus 97 and reading key bytes from index 4 minus positionSeed times 4; with lengthSeed 0
         * only the starting value is written and the loop is skipped.
         */
        private fun decodeString(positionSeed: Byte, valueSeed: Int, lengthSeed: Int): String {
            val key = keyBytes

            var value = valueSeed * 4 + 97
            var position = 4 - positionSeed * 4
            val lastIndex = lengthSeed * 3
            val out = ByteArray(lastIndex + 1)
            var delta: Int
            var next: Int

            if (key == null) {
                delta = value
                next = 0
                value = position
            } else {
                val slot = 0
                out[slot] = value.toByte()
                next = slot + 1
                if (slot == lastIndex) {
                    return String(out, Charsets.ISO_8859_1)
                }
                delta = key[position].toInt()
            }

            // Each pass advances position, subtracts the previous delta from the running value,
            // stores it, and stops once slot lastIndex is filled, so the next delta is read only
            // when more bytes remain.
            while (true) {
                position++
                value += -delta
                val slot = next
                out[slot] = value.toByte()
                next = slot + 1
                if (slot == lastIndex) {
                    break
                }
                delta = key!![position].toInt()
            }

            return String(out, Charsets.ISO_8859_1)
        }

        /**
         * Declared to return RuntimeException so callers can write throw rethrow(e), but it always
         * throws its argument unchanged.
         */
        private fun rethrow(thrown: Throwable): RuntimeException {
            throw thrown
        }

        /**
         * Writes its result to os[0] instead of returning it; callers pass a one-element array and
         * cast that slot to String.
         */
        private fun decode(hashStateS: String?, hashStateI: Int, ints: IntArray?, source: String?, os: Array<Any?>) {
            try {
                val zero = 2 % 2
                val bs: ByteArray? = if (source != null) (source as java.lang.String).getBytes("") else null

                val cs: CharArray? = hashStateS?.toCharArray()

                val draw = DecodeCursor()
                var table: CharArray? = keyChars
                var thrown: Throwable? = null

                // The do-while(false) is a single pass; any failing reflective call breaks to the
                // label and falls through to the error handling after the block.
                failure@ do {
                    // Every table character is passed through the reflected method and the mapped
                    // copy replaces table; Reflector.lookup is tried first and findMethod is
                    // called only when it returns null.
                    if (table != null) {
                        val size = table.size
                        val mapped = CharArray(size)
                        var position = 0
                        while (position < size) {
                            val original = table[position]
                            val charValue: Char = try {
                                var method = Reflector.lookup(956828070)
                                if (method == null) {
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    method = Reflector.findMethod(
                                        (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                                        57 - View.MeasureSpec.getSize(0), 3571 - TextUtils.lastIndexOf("", '0'),
                                        -752623217, false, decodeString(0.toByte(), 0, 0),
                                        arrayOf<Class<*>>(Int::class.java)
                                    )
                                }
                                (method as Method).invoke(null, original.code) as Char
                            } catch (e: Throwable) {
                                thrown = e
                                break@failure
                            }
                            mapped[position] = charValue
                            ++position
                        }

                        table = mapped
                    }

                    val seed = seedInt
                    // The offset subtracted from every output character comes from invoking a
                    // second reflected method with seedInt.
                    val offset: Int = try {
                        var method = Reflector.lookup(-775266764)
                        if (method == null) {
                            method = Reflector.findMethod(
                                (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                42 - Color.argb(0, 0, 0, 0), 5042 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                1004647965, false, decodeString(0.toByte(), 1, 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, seed) as Int
                    } catch (e: Throwable) {
                        thrown = e
                        break@failure
                    }

                    if (defaultFlag) {
                        val next = stateCounter + 71
                        stateIndex = next % 128
                        val parity = next % 2
                        draw.length = bs!!.size
                        val decoded = CharArray(draw.length)
                        draw.index = 0

                        // Output slot k reads input index length minus 1 minus k, so a three-byte
                        // input is read at 2, 1, 0; this loop body itself never advances
                        // draw.index, which changes only through the reflected call that receives
                        // draw.
                        while (draw.index < draw.length) {
                            val i = draw.length - 1 - draw.index
                            // Each input byte plus hashStateI indexes the table, and offset is
                            // subtracted from the character found there.
                            decoded[draw.index] = (table!![bs[i] + hashStateI].code - offset).toChar()

                            try {
                                var method = Reflector.lookup(179230874)
                                if (method == null) {
                                    method = Reflector.findMethod(
                                        (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                                        TextUtils.indexOf("", '0', 0, 0) + 61, TextUtils.indexOf("", "") + 1918,
                                        -528142157, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                    )
                                }
                                (method as Method).invoke(null, draw, draw)
                            } catch (e: Throwable) {
                                thrown = e
                                break@failure
                            }
                        }

                        os[0] = String(decoded)
                        return
                    }

                    if (sessionFlag) {
                        draw.length = cs!!.size
                        val sb = CharArray(draw.length)
                        draw.index = 0

                        while (draw.index < draw.length) {
                            val i = draw.length - 1 - draw.index
                            // Here the char code minus hashStateI is the table index, the opposite
                            // sign from the byte branch.
                            sb[draw.index] = (table!![cs[i].code - hashStateI].code - offset).toChar()

                            try {
                                var method = Reflector.lookup(179230874)
                                if (method == null) {
                                    method = Reflector.findMethod(
                                        (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 60,
                                        1918 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                        -528142157, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                    )
                                }
                                (method as Method).invoke(null, draw, draw)
                            } catch (e: Throwable) {
                                thrown = e
                                break@failure
                            }
                        }

                        os[0] = String(sb)
                        return
                    }

                    // The int branch indexes the same way as the char branch but advances
                    // draw.index itself instead of using a reflected call.
                    draw.length = ints!!.size
                    val sb = CharArray(draw.length)
                    draw.index = 0

                    while (draw.index < draw.length) {
                        val i = draw.length - 1 - draw.index
                        sb[draw.index] = (table!![ints[i] - hashStateI].code - offset).toChar()
                        ++draw.index
                        val next = stateCounter + 11
                        stateIndex = next % 128
                        val parity = next % 2
                    }

                    os[0] = String(sb)
                    return
                } while (false)

                // A reflective call failed: surface its cause when there is one
                val failure = thrown!!
                // Method.invoke wraps exceptions from the called method in
                // InvocationTargetException, so the cause, when present, is thrown instead of the
                // wrapper.
                val cause = failure.cause
                if (cause != null) {
                    throw cause
                }
                throw failure
            } catch (undeclared: Throwable) {
                throw rethrow(undeclared)
            }
        }
    }
}
