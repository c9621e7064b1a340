/*
 * Pairs a value with a boolean flag and gives the pair value equality, a hash and a text form. The
 * value's hash and the fixed text around it in toString are obtained at run time. Methods are
 * fetched through MethodCache by a numeric id and invoked by reflection, and text comes from the
 * companion's decrypt routine. Every public method also steps the companion counters callCounter
 * and callState, so a call on any instance changes state seen by all instances.
 */
package io.unico.sdk.capture

import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class FlaggedValue constructor (private val value: Any, private val flag: Boolean) {

    /**
     * Returns the wrapped value unchanged; the steps before it only move the shared counters.
     */
    fun currentValue(): Any {
        val i = 2 % 2
        val state = callState
        val i1 = state + 9
        callCounter = i1 % 128
        val i2 = i1 % 2
        val current = value
        val i3 = state + 115
        callCounter = i3 % 128
        val i4 = i3 % 2
        return current
    }

    fun isFlagged(): Boolean {
        val i = 2 % 2
        val i1 = callCounter + 23
        callState = i1 % 128
        if (i1 % 2 == 0) {
            throw NullPointerException()
        }
        return flag
    }

    /**
     * Two instances are equal only when both values are equal by their own equals and both flags
     * match; null or any non-FlaggedValue gives false.
     */
    override public fun equals(other: Any?): Boolean {
        val i = 2 % 2
        val i1 = callCounter + 111
        var i2 = i1 % 128
        callState = i2
        val i3 = i1 % 2
        if (this === other) return true
        if (other !is FlaggedValue) {
            i2 += 59
            callCounter = i2 % 128
            val i4 = i2 % 2
            return false
        }
        if (value != other.value) return false
        if (flag != other.flag) {
            val state = callState
            val i4 = state + 39
            callCounter = i4 % 128
            val i5 = i4 % 2
            val i6 = state + 57
            callCounter = i6 % 128
            if (i6 % 2 != 0) {
                val i7 = 82 / 0
            }
            return false
        }
        return true
    }

    override public fun hashCode(): Int {
        val i = 2 % 2
        val i1 = callCounter + 27
        callState = i1 % 128
        val i2 = i1 % 2
        val current: Any = value
        val intValue: Int
        try {
            // The hash of the value comes from a method resolved and invoked by reflection
            val cached = MethodCache.lookup(1692370056)
            // The Method cached under this id is used first and is resolved only when lookup
            // returns null. It is invoked on the value with no arguments and must return an Int.
            intValue = ((cached ?: MethodCache.resolve(
                View.getDefaultSize(0, 0).toChar(),
                (ViewConfiguration.getEdgeSlop() shr 16) + 43,
                TextUtils.indexOf("", '0') + 473,
                -1896584031,
                false,
                "",
                arrayOf<Class<*>>()
            )) as Method).invoke(current) as Int
        } catch (e: Throwable) {
            // Reflection wraps an exception thrown inside the invoked method, so its cause is
            // rethrown to surface the original exception; a throwable without a cause is rethrown
            // as is.
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
        // The result is the value hash times 31 plus the flag bit: for example, a value hash of 5
        // gives 156 with flag true and 155 with flag false.
        val i3 = intValue * 31
        // The flag becomes 1 or 0; the branch below only moves the counters and leaves i4 at 1.
        var i4 = if (flag) 1 else 0
        if (i4 != 0) {
            val i5 = callState + 107
            val i6 = i5 % 128
            callCounter = i6
            val i7 = i5 % 2
            val i8 = i6 + 13
            callState = i8 % 128
            if (i8 % 2 == 0) {
                val i9 = 4 / 2
            }
            i4 = 1
        }
        return i3 + i4
    }

    /**
     * Joins a decoded prefix, the value's toString, a decoded separator and the flag into one
     * string.
     */
    override public fun toString(): String {
        val i = 2 % 2
        val defaultSize = View.getDefaultSize(0, 0)
        val os = arrayOfNulls<Any>(1)
        // decrypt writes its result into slot 0 of the array, which is then cast to String and
        // interned.
        decrypt("", defaultSize, os)
        val s = (os[0] as String).intern()
        val s1 = value.toString()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val i1 = 1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
        val os1 = arrayOfNulls<Any>(1)
        decrypt("", i1, os1)
        val s2 = s + s1 + (os1[0] as String).intern() + flag + ""
        val i2 = callCounter + 13
        callState = i2 % 128
        if (i2 % 2 == 0) {
            val i3 = 44 / 0
        }
        return s2
    }

    companion object {
        private val decoderBytes: ByteArray? = byteArrayOf()
        private val decoderSeed: Int = 16
        /**
         * decodeCounter and decodeState are stepped only by decrypt.
         */
        private var decodeCounter: Int = 0
        private var decodeState: Int = 1
        /**
         * Both counters are shared by all instances and are only ever set to a non-negative sum
         * modulo 128, so they stay within 0 to 127.
         */
        private var callCounter: Int = 0
        private var callState: Int = 1
        private var decodeKey: Long = -3582178624929488135L

        /**
         * Decodes s into os[0]. The chars are permuted with decodeKey mixed with a constant and
         * with i. Each char from index 4 onward is then replaced by a reflected method's output,
         * and the first four chars are left out of the result.
         */
        private fun decrypt(
            s: String?,
            i: Int,
            os: Array<Any?>
        ) {
            val i1 = 2 % 2
            val ch = s?.toCharArray()
            val intent = CipherState()
            val cs1 = CharPermuter.permute(decodeKey xor -0x4b64e627dde46a5fL, ch, i)
            // Decoding starts at index 4 because chars 0 to 3 serve as the mask for the rest.
            intent.sessionIndex = 4
            val i2 = decodeState + 121
            decodeCounter = i2 % 128
            if (i2 % 2 != 0) {
                val i3 = 4 / 3
            }
            // Nothing in the loop body changes sessionIndex itself; only the method invoked with
            // intent below can move it toward cs1.size.
            while (intent.sessionIndex < cs1.size) {
                val i3 = decodeCounter + 87
                decodeState = i3 % 128
                val i4 = i3 % 2
                // flagIndex is the char's position in the output: for example, sessionIndex 6
                // gives 2.
                intent.flagIndex = intent.sessionIndex - 4
                val index = intent.sessionIndex
                // Each char is XORed with one of the first four chars by position: for example,
                // index 6 uses cs1[2] and index 9 uses cs1[1].
                val l = (cs1[intent.sessionIndex].code xor cs1[intent.sessionIndex % 4].code).toLong()
                val l1 = intent.flagIndex.toLong()
                val key = decodeKey
                val charValue: Char
                try {
                    val args = arrayOf<Any?>(l, l1, key)
                    // The char-producing method takes three longs: the masked char, the output
                    // position and the key. It is resolved only when lookup returns null.
                    var o = MethodCache.lookup(661765659)
                    if (o == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val c = ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                                + 1).toChar()
                        val i5 = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 43
                        val i6 = TextUtils.lastIndexOf("", '0', 0) + 4492
                        val b: Byte = 0
                        val b1: Byte = b
                        o = MethodCache.resolve(c, i5, i6, -849717710, false,
                            decodeString(b.toInt(), b1.toShort(), (b1 + 1).toByte().toShort()),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE))
                    }
                    // The receiver is null, so the method is static, and its result must be a
                    // Char.
                    charValue = (o as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                cs1[index] = charValue
                try {
                    // The same CipherState is passed as both arguments.
                    val args = arrayOf<Any?>(intent, intent)
                    var o = MethodCache.lookup(588104374)
                    if (o == null) {
                        val c = (ExpandableListView.getPackedPositionType(0L) + 35722).toChar()
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val i5 = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 48
                        val i6 = TextUtils.indexOf("", '0', 0) + 4363
                        val b: Byte = 0
                        val b1: Byte = b
                        o = MethodCache.resolve(c, i5, i6, -920245601, false,
                            decodeString(b.toInt(), b1.toShort(), b1.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (o as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                val i5 = decodeState + 75
                decodeCounter = i5 % 128
                val i6 = i5 % 2
            }

            // Only chars from index 4 on form the result, so it is four chars shorter than the
            // permuted array.
            os[0] = String(cs1, 4, cs1.size - 4)
        }

        /**
         * Builds an ISO-8859-1 string of i * 3 + 1 chars. The first byte comes from s1, and each
         * later byte is the previous one minus the next table byte, read from index 4 - s * 2
         * onward.
         */
        private fun decodeString(i: Int, s: Short, s1: Short): String {
            var i1 = s1 * 51 + 67
            val i2 = i * 3 + 1
            val bs = decoderBytes
            var i3 = 3 - s * 2
            val bs1 = ByteArray(i2)
            var i4: Int
            if (bs == null) {
                // Without a table, the starting byte is lowered by the output length.
                i1 += -i2
                i4 = 0
            } else {
                i4 = 0
            }
            // With i of 0, as both callers here pass, the length is 1, so the loop returns after
            // the first byte without reading the table.
            while (true) {
                val i5 = i4 + 1
                bs1[i4] = i1.toByte()
                if (i5 == i2) {
                    // Each byte becomes the char with the same unsigned value
                    return String(bs1, Charsets.ISO_8859_1)
                }
                i3++
                i1 += -bs!![i3]
                i4 = i5
            }
        }
    }
}
