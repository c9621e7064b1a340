/*
 * Holds recording settings whose resolution is a width and height pair, filled by Gson through the
 * SerializedName keys. Every accessor, equality, hash and copy method returns plain field data,
 * but first steps two shared counters, flowState and flowIndex, kept modulo 128, and some throw
 * when a sum comes out even. toString and report get their text from decodeChars, decodeBytes and
 * decodeName. decodeChars calls helper methods looked up by id in MethodCache, and report calls
 * methods found by name through reflection on StateRegistry. The companion init must run
 * initMethodNames before anything calls decodeName, and initNames before decodeBytes.
 */
package io.unico.liveness.sdk.customization

import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName
import io.unico.internal.DecodeCursor
import io.unico.internal.MethodCache
import io.unico.internal.StateRegistry

import java.lang.reflect.Method

class ABFlags {

    /**
     * The data class takes its equals, hashCode and copy from its single resolution property, so
     * two settings are equal exactly when Resolution.equals says their resolutions are.
     */
    data class RecordSettings(@SerializedName("resolution") val resolution: Resolution) {

        /**
         * Both fields are private and only reached through the methods below. Each of those
         * methods also changes the companion counters, so even read-only calls have a shared side
         * effect on every instance.
         */
        class Resolution(
            @SerializedName("width") private val width: Int,
            @SerializedName("height") private val height: Int
        ) {

            /**
             * Returns width after two counter steps. The first sum, flowState + 111, must be odd
             * or a NullPointerException is thrown. With flowState at 0, as init leaves it, 111 is
             * odd, flowIndex becomes 111 and then 79, and width is returned.
             */
            fun getWidth(): Int {
                val i = 2 % 2
                var i1 = flowState
                val i2 = i1 + 111
                flowIndex = i2 % 128
                if (i2 % 2 == 0) {
                    throw NullPointerException()
                }
                val width = this.width
                i1 += 79
                flowIndex = i1 % 128
                val i3 = i1 % 2
                return width
            }

            /**
             * Returns height, but only when flowState + 37 is odd. When it is even, height is read
             * and then 96 / 0 throws ArithmeticException.
             */
            fun getHeight(): Int {
                val i = 2 % 2
                var i1 = flowState
                val i2 = i1 + 37
                flowIndex = i2 % 128
                val height: Int
                if (i2 % 2 == 0) {
                    height = this.height
                    val i3 = 96 / 0
                } else {
                    height = this.height
                }
                // The second sum, flowState + 79, has the same parity as flowState + 37 because
                // both constants are odd. So once the first branch has passed, this
                // NullPointerException check passes too. Example: flowState 0 gives 37 and 79,
                // both odd.
                i1 += 79
                flowIndex = i1 % 128
                if (i1 % 2 == 0) {
                    throw NullPointerException()
                }
                return height
            }

            /**
             * Compares by width first and then height, after the identity and type checks. Each
             * early exit also updates flowState from flowIndex.
             */
            override fun equals(other: Any?): Boolean {
                val i = 2 % 2
                if (this === other) {
                    val i1 = flowIndex + 83
                    flowState = i1 % 128
                    return i1 % 2 == 0
                }
                if (other !is Resolution) {
                    val i1 = flowIndex + 121
                    flowState = i1 % 128
                    val i2 = i1 % 2
                    return false
                }
                val resolution = other
                // A width mismatch returns false without comparing height, so height only decides
                // the result once the widths are equal.
                if (width != resolution.width) {
                    return false
                }
                return height == resolution.height
            }

            /**
             * Uses the usual 31-multiplier combination. Int.hashCode is the value itself, so width
             * 1280 and height 720 give 1280 * 31 + 720 = 40400, which matches equals.
             */
            override fun hashCode(): Int {
                val i = 2 % 2
                val i1 = flowIndex + 67
                flowState = i1 % 128
                val i2 = i1 % 2
                val i3 = width.hashCode() * 31 + height.hashCode()
                val i4 = flowState + 51
                flowIndex = i4 % 128
                val i5 = i4 % 2
                return i3
            }

            /**
             * Builds text as decoded prefix + width + decoded separator + height + ")". Both text
             * pieces come from decodeChars. Each call's offset, length and key come from constants
             * combined with the results of platform calls.
             */
            override fun toString(): String {
                val i = 2 % 2
                val i1 = 48 - AndroidCharacter.getMirror('0').code
                val i2 = 17 - Gravity.getAbsoluteGravity(0, 0)
                val c = (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
                val prefix = arrayOfNulls<Any>(1)
                decodeChars(i1, i2, c, prefix)
                // decodeChars places its result in slot 0 of a one-element array. The cast assumes
                // that slot now holds a String, and intern returns the canonical instance.
                val s = (prefix[0] as String).intern()
                val width = this.width
                val i3 = TextUtils.indexOf("", '0') + 18
                val minVolume = AudioTrack.getMinVolume()
                // Turns the sign of the minimum volume into 1, 0 or -1 and subtracts it from 9 to
                // get the separator's length.
                val i4 = 9 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                val minVolume1 = AudioTrack.getMinVolume()
                val c1 = (19873 - (if (minVolume1 > 0.0f) 1 else if (minVolume1 == 0.0f) 0 else -1)).toChar()
                val separator = arrayOfNulls<Any>(1)
                decodeChars(i3, i4, c1, separator)
                val s1 = s + width + (separator[0] as String).intern() + height + ")"
                val i5 = flowState + 83
                flowIndex = i5 % 128
                val i6 = i5 % 2
                return s1
            }

            /**
             * Both parameters default to the current values, so copy() with no arguments gives an
             * equal but separate Resolution.
             */
            fun copy(width: Int = this.width, height: Int = this.height): Resolution {
                val i2 = 2 % 2
                val resolution = Resolution(width, height)
                val i3 = flowState + 119
                flowIndex = i3 % 128
                val i4 = i3 % 2
                return resolution
            }

            /**
             * Destructuring accessor for height. Because 119 and 17 are both odd, flowState + 119
             * and flowState + 17 share parity. A call that passes the NullPointerException check
             * therefore also passes the 17 / 0 check.
             */
            operator fun component2(): Int {
                val i = 2 % 2
                val i1 = flowState
                val i2 = i1 + 119
                flowIndex = i2 % 128
                if (i2 % 2 == 0) {
                    throw NullPointerException()
                }
                val height = this.height
                val i3 = i1 + 17
                flowIndex = i3 % 128
                if (i3 % 2 == 0) {
                    val i4 = 17 / 0
                }
                return height
            }

            /**
             * Destructuring accessor for width. It first sets flowState to (flowIndex + 87) % 128
             * and then sets flowIndex to that value plus 31, modulo 128. Example: flowIndex 1
             * gives flowState 88 and then flowIndex 119.
             */
            operator fun component1(): Int {
                val i = 2 % 2
                val i1 = flowIndex + 87
                flowState = i1 % 128
                val i2 = flowState
                val i3 = i1 % 2
                val width = this.width
                val i4 = i2 + 31
                flowIndex = i4 % 128
                val i5 = i4 % 2
                return width
            }

            companion object {
                /**
                 * nameBytes is read by decodeBytes and methodNameBytes by decodeName. Both are set
                 * by the init functions below.
                 */
                private var nameBytes: ByteArray? = null
                private var nameSeed: Int = 0
                private var methodNameBytes: ByteArray? = null
                private var methodNameSeed: Int = 0
                private var stateA: Int = 0
                private var stateB: Int = 0
                /**
                 * Shared by all Resolution instances and updated without synchronization. Every
                 * update keeps them in 0..127 through % 128, provided they start in that range.
                 */
                private var flowState: Int = 0
                private var flowIndex: Int = 0
                private var charTable: CharArray = charArrayOf()
                private var seedLong: Long = 0L

                /**
                 * Runs once when the class loads. The name tables are set before the counters and
                 * before charTable and seedLong, so any decode done later sees all of them in
                 * place.
                 */
                init {
                    initMethodNames()
                    stateA = 0
                    stateB = 1
                    initNames()
                    flowState = 0
                    flowIndex = 1
                    charTable = charArrayOf()
                    seedLong = 4981594513518321965L
                }

                // Decodes count chars of the char table from offset, through reflectively resolved helpers.
                private fun decodeChars(offset: Int, count: Int, key: Char, out: Array<Any?>) {
                    // Works in two passes over one DecodeCursor. The first pass fills a LongArray,
                    // one entry per position. The second pass narrows each long to a char and
                    // builds the String written to out[0].
                    val i2 = 2 % 2
                    val change = DecodeCursor()
                    val chars = LongArray(count)
                    change.index = 0
                    val i3 = stateB + 117
                    stateA = i3 % 128
                    val i4 = i3 % 2
                    // In the first pass, change.index only moves through the helper invoked at the
                    // end of each iteration. The loop ends only if that helper advances the cursor
                    // until it reaches count.
                    while (true) {
                        if (change.index >= count) {
                            val chars1 = CharArray(count)
                            change.index = 0
                            // The second pass starts again from index 0 and keeps only the low 16
                            // bits of each long when it converts with toInt().toChar().
                            while (change.index < count) {
                                chars1[change.index] = chars[change.index].toInt().toChar()
                                try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = change
                                    args[0] = change
                                    // Helpers are looked up by numeric id first. On a miss,
                                    // MethodCache.load is given load arguments, a name from
                                    // decodeName and the parameter types. The Method it returns is
                                    // then invoked statically, with null as the receiver.
                                    var method: Any? = MethodCache.find(-1584759742)
                                    if (method == null) {
                                        val i5 = 2685 - (android.os.Process.myTid() shr 22)
                                        val c1 = View.resolveSizeAndState(0, 0, 0).toChar()
                                        val i6 = View.resolveSizeAndState(0, 0, 0) + 40
                                        val b: Byte = 0
                                        val b1: Byte = b
                                        method = MethodCache.load(i5, c1, i6, -361942210, false,
                                                decodeName(b.toInt(), b1, (b1 + 2).toByte().toInt()),
                                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                                    }
                                    (method as Method).invoke(null, *args)
                                } catch (e: Throwable) {
                                    // Reflective calls wrap the callee's exception, so the cause
                                    // is rethrown when one is present. The caller then sees the
                                    // helper's own exception rather than the reflection wrapper.
                                    throw e.cause ?: e
                                }
                                val i5 = stateB + 73
                                stateA = i5 % 128
                                val i6 = i5 % 2
                            }
                            out[0] = String(chars1)
                            return
                        }
                        val i5 = stateA + 83
                        stateB = i5 % 128
                        val i6 = i5 % 2
                        val position = change.index
                        // Reads the source char at offset + position. The range offset .. offset +
                        // count - 1 must lie inside charTable.
                        val c1 = charTable[offset + position]
                        val longValue: Long = try {
                            val args = arrayOf<Any?>(c1.code)
                            var method: Any? = MethodCache.find(-636698017)
                            if (method == null) {
                                val i7 = TextUtils.indexOf("", '0') + 2884
                                val c2 = ((KeyEvent.getMaxKeyCode() shr 16) + 5487).toChar()
                                val i8 = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 36
                                val b: Byte = 0
                                val b1: Byte = b
                                method = MethodCache.load(i7, c2, i8, -1846833885, false,
                                        decodeName(b.toInt(), b1, b1.toInt()),
                                        arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, *args) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val l = position.toLong()
                        val seed = seedLong
                        // Mixes four inputs into the final value for this position: the helper's
                        // result for the source char, the position, seedLong and the key's code.
                        // So the same source char can give different output at different positions
                        // or with a different key.
                        val longValue1: Long = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = key.code
                            args[2] = seed
                            args[1] = l
                            args[0] = longValue
                            var method: Any? = MethodCache.find(1910872878)
                            if (method == null) {
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val i7 = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1900
                                val length = PointF.length(0.0f, 0.0f)
                                val c2 = (5221 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar()
                                val i8 = KeyEvent.keyCodeFromString("") + 71
                                val b: Byte = 0
                                val b1: Byte = b
                                method = MethodCache.load(i7, c2, i8, 973263954, false,
                                        decodeName(b.toInt(), b1, (b1 + 1).toByte().toInt()),
                                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java))
                            }
                            (method as Method).invoke(null, *args) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Stored as a long and only narrowed to a char in the second pass.
                        chars[position] = longValue1
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = change
                            args[0] = change
                            var method: Any? = MethodCache.find(-1584759742)
                            if (method == null) {
                                val i7 = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 2685
                                val c2 = (android.os.Process.myTid() shr 22).toChar()
                                val i8 = ImageFormat.getBitsPerPixel(0) + 41
                                val b: Byte = 0
                                val b1: Byte = b
                                method = MethodCache.load(i7, c2, i8, -361942210, false,
                                        decodeName(b.toInt(), b1, (b1 + 2).toByte().toInt()),
                                        arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }

                @JvmStatic
                fun report(l: Long, l1: Long) {
                    val i = 2 % 2
                    // Packs l1 into the high 32 bits and XORs in l. Example: l = 5 and l1 = 1 give
                    // 4294967296 xor 5 = 4294967301. A negative l also flips the high bits,
                    // because l is sign-extended.
                    val l2 = l xor (l1 shl 32)
                    // Reads the public static field AnalysisRequest from StateRegistry, with null
                    // as the receiver for a static field. It is read again before the second step
                    // instead of reusing this value.
                    val registry = StateRegistry::class.java.getField("AnalysisRequest").get(null)
                    val i1 = flowState + 11
                    flowIndex = i1 % 128
                    val i2 = i1 % 2
                    try {
                        val args = arrayOf<Any?>(902)
                        // The method name comes from decodeBytes, seeded from byte 10 of nameBytes
                        // plus 1. That method is then looked up with a single Int parameter and
                        // invoked on the registry with 902.
                        val b = (nameBytes!![10] + 1).toByte()
                        val b1: Byte = b
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(b.toShort(), b1.toInt(), b1.toShort(), name)
                        val method = StateRegistry::class.java.getMethod(name[0] as String, Int::class.java)
                        method.isAccessible = true
                        method.invoke(registry, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val registry1 = StateRegistry::class.java.getField("AnalysisRequest").get(null)
                    try {
                        val args = arrayOf<Any?>(l2)
                        val i3 = (ViewConfiguration.getLongPressTimeout() shr 16) + 26
                        val i4 = TextUtils.getOffsetAfter("", 0) + 7
                        val c = (View.resolveSize(0, 0) + 58213).toChar()
                        val name = arrayOfNulls<Any>(1)
                        decodeChars(i3, i4, c, name)
                        // Looks up a static method on java.lang.Long by the decoded name, taking a
                        // primitive long. Its result is passed on below as the boxed third
                        // argument.
                        val method = Long::class.javaObjectType.getMethod((name[0] as String).intern(), Long::class.java)
                        method.isAccessible = true
                        val boxed = method.invoke(null, *args)
                        // Arguments are filled from the last slot to the first, but the resulting
                        // order is registry, 202, boxed value, false, 4, null. This must match the
                        // six parameter types in the getMethod lookup, or the invoke fails.
                        val args2 = arrayOfNulls<Any>(6)
                        args2[5] = null
                        args2[4] = 4
                        args2[3] = false
                        args2[2] = boxed
                        args2[1] = 202
                        args2[0] = registry1
                        val i5 = TextUtils.indexOf("", "", 0) + 33
                        val i6 = 23 - ExpandableListView.getPackedPositionChild(0L)
                        val c1 = (View.resolveSizeAndState(0, 0, 0) + 7013).toChar()
                        val name1 = arrayOfNulls<Any>(1)
                        decodeChars(i5, i6, c1, name1)
                        val method1 = StateRegistry::class.java
                                .getMethod((name1[0] as String).intern(), StateRegistry::class.java, Int::class.java,
                                        Long::class.javaObjectType, Boolean::class.java, Int::class.java, Any::class.java)
                        method1.isAccessible = true
                        method1.invoke(null, *args2)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // A final counter step throws NullPointerException when flowIndex + 33 is odd,
                    // which happens whenever flowIndex is even.
                    val i3 = flowIndex + 33
                    flowState = i3 % 128
                    if (i3 % 2 != 0) {
                        throw NullPointerException()
                    }
                }

                /**
                 * Builds a byte string of length 1 - 4 * i and decodes it as ISO-8859-1. Every
                 * caller passes 0 for i and b, so the array has one byte and i5 is 0. When
                 * methodNameBytes is set, the loop stores 99 - i1 and returns at once, so the
                 * callers' different i1 values give different names.
                 */
                private fun decodeName(i: Int, b: Byte, i1: Int): String {
                    var i2 = 99 - i1
                    val bs = methodNameBytes
                    var i3 = b * 4 + 4
                    val i4 = i * 4
                    val bs1 = ByteArray(1 - i4)
                    val i5 = 0 - i4
                    var i6: Int
                    if (bs == null) {
                        var i7 = i3
                        i6 = 0
                        i7++
                        i2 = i3 + i5
                        i3 = i7
                    } else {
                        i6 = 0
                    }
                    while (true) {
                        // Each pass stores the running sum as a byte and then adds the next table
                        // byte. The stop test comes after the store, so the last byte is written
                        // before the return.
                        bs1[i6] = i2.toByte()
                        if (i6 == i5) {
                            return String(bs1, Charsets.ISO_8859_1)
                        }
                        i6++
                        val b1 = bs!![i3]
                        i3++
                        i2 += b1
                    }
                }

                /**
                 * Builds 4 * i + 11 bytes. The first byte is s * 2 + 103. Each later byte adds
                 * bs[i2] - 7 to the running value, where i2 starts at s1 * 4 + 4 and moves forward
                 * one step per byte. The bytes are then decoded as ISO-8859-1 into out[0].
                 */
                private fun decodeBytes(s: Short, i: Int, s1: Short, out: Array<Any?>) {
                    val i1 = i * 4
                    var i2 = s1 * 4 + 4
                    var i3 = s * 2 + 103
                    val bs = nameBytes
                    val bs1 = ByteArray(i1 + 11)
                    val i4 = i1 + 10
                    run {
                        var i5: Int
                        var i6: Int
                        if (bs == null) {
                            i5 = i4
                            i6 = 0
                        } else {
                            val i7 = 0
                            bs1[i7] = i3.toByte()
                            i6 = i7 + 1
                            if (i7 == i4) {
                                return@run
                            }
                            i5 = bs[i2].toInt()
                        }
                        while (true) {
                            // The running value is narrowed with toByte only when stored, so the
                            // sum keeps growing as an Int between steps.
                            i3 = i3 + i5 - 7
                            i2++
                            val i7 = i6
                            bs1[i7] = i3.toByte()
                            i6 = i7 + 1
                            if (i7 == i4) {
                                break
                            }
                            i5 = bs!![i2].toInt()
                        }
                    }
                    out[0] = String(bs1, Charsets.ISO_8859_1)
                }

                @JvmStatic
                internal fun initNames() {
                    nameBytes = byteArrayOf()
                    nameSeed = 70
                }

                @JvmStatic
                internal fun initMethodNames() {
                    methodNameBytes = byteArrayOf()
                    methodNameSeed = 240
                }
            }
        }

        private companion object {
            private var encodedBytes: ByteArray? = null
            private var stateIndex: Int = 0
        }
    }

    private companion object {
        private var encodedBytes: ByteArray? = null
        private var stateChar: Char = '\u0000'
    }
}
