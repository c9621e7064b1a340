/*
 * Returns the map built by its MapSource as a StateProvider, and keeps a companion object whose
 * static state feeds a reflective dispatcher. The dispatcher decodes a method name and an argument
 * string with private decoders, then calls that method on the object held in StringConsumer's
 * static INSTANCE field. Decoding maps the static char table one char at a time through a method
 * fetched from MethodCache, and derives an integer from tableOffset the same way. Each call
 * rewrites the counters and state slots modulo 128, and every instance shares them because they
 * live in the companion.
 */
package io.unico.sdk.capture

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * The only per-instance state is source; provide reads from it through loadMap, and everything
 * else lives in the companion.
 */
class MapPayloadProvider(private val source: MapSource) :
    StateProvider {

    /**
     * Fields here are set once by the init block below and then read and rewritten by the static
     * helpers of all instances.
     */
    companion object {
        /**
         * Key bytes read by decodeKeyStringB, which walks them from a start index given by its
         * first argument.
         */
        private var keyBytesA: ByteArray? = null
        private var keyOffsetA = 0
        /**
         * Key bytes read by decodeKeyStringA; when null, that decoder shifts its starting value
         * instead.
         */
        private var keyBytesB: ByteArray? = null
        private var keyOffsetB = 0
        private var stateSlotA = 0
        private var stateSlotB = 0
        private var counterMain = 0
        private var counterAux = 0
        /**
         * Source table for decodeString; each call maps a local copy, so this array itself is not
         * rewritten.
         */
        private var tableChars: CharArray? = null
        private var tableOffset = 0
        /**
         * Together with byteMode, selects the decodeString branch; init sets both to true and
         * nothing shown changes them, so the byte branch runs.
         */
        private var charMode = false
        private var byteMode = false

        /**
         * Looks up a method of [StringConsumer.INSTANCE] by a decoded name and invokes it with a decoded string.
         */
        @JvmStatic
        fun dispatch(l: Long, l1: Long) {
            val i = 2 % 2
            // Adding a constant then taking modulo 128 keeps counterAux in 0..127; starting from
            // counterMain 0 it becomes 51.
            val i1 = counterMain + 51
            counterAux = i1 % 128
            val i2 = i1 % 2
            // The null receiver works because INSTANCE is read as a static field.
            val o = StringConsumer::class.java.getField("INSTANCE").get(null)
            val i3 = 126 - MotionEvent.axisFromString("")
            val os = arrayOfNulls<Any>(1)
            // s1 is non-null here, so decodeString works from bytes, and the result comes back
            // through os[0].
            decodeString(null, i3, null, "", os)
            val s = (os[0] as String).intern()
            val i4 = counterAux + 65
            counterMain = i4 % 128
            val i5 = i4 % 2
            try {
                val os1 = arrayOf<Any?>(s)
                // This one byte value supplies all three arguments of decodeKeyStringB, which
                // fixes both the name's length and its starting key index.
                val b = (keyBytesA!![8] - 1).toByte()
                val b1 = b
                val os2 = arrayOfNulls<Any>(1)
                decodeKeyStringB(b.toInt(), b1, b1.toShort(), os2)
                // The method is looked up by the decoded name with a single String parameter;
                // setting isAccessible allows a non-public method to be called.
                val declaredMethod = StringConsumer::class.java.getDeclaredMethod(os2[0] as String, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(o, *os1)
                return
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }

        /**
         * Decodes a string from the byte, char or int input through the char table and stores it in os[0].
         */
        private fun decodeString(s: String?, i: Int, ints: IntArray?, s1: String?, os: Array<Any?>) {
            var o: Any? = s1
            val i1 = 2 % 2
            val i2 = stateSlotA + 23
            var i3 = i2 % 128
            stateSlotB = i3
            val i4 = i2 % 2
            // ISO_8859_1 turns each char up to 0xFF into exactly one byte, so the byte count
            // equals the string length.
            if (s1 != null) {
                i3 += 95
                stateSlotA = i3 % 128
                val i5 = i3 % 2
                o = s1.toByteArray(Charsets.ISO_8859_1)
            }
            val bs = o as ByteArray?
            val o1: Any?
            if (s != null) {
                val i5 = stateSlotB + 107
                stateSlotA = i5 % 128
                val i6 = i5 % 2
                o1 = s.toCharArray()
            } else {
                o1 = s
            }
            val cs = o1 as CharArray?
            val draw = DecodeState()
            // The table is copied into cs1 and chars then points to the copy, leaving tableChars
            // as it was for the next call.
            var chars = tableChars
            if (chars != null) {
                val i5 = stateSlotA + 21
                stateSlotB = i5 % 128
                val i6 = i5 % 2
                val length = chars.size
                val cs1 = CharArray(length)
                var i7 = 0
                while (i7 < length) {
                    val i8 = stateSlotB + 17
                    stateSlotA = i8 % 128
                    if (i8 % 2 != 0) {
                        val c = chars[i7]
                        val charValue: Char
                        try {
                            val os1 = arrayOf<Any?>(c.code)
                            // The resolved method is cached under the given key, so resolve is
                            // called only while lookup still returns null.
                            var o2: Any? = MethodCache.lookup(956828070)
                            if (o2 == null) {
                                val c1 = Drawable.resolveOpacity(0, 0).toChar()
                                val i9 = (KeyEvent.getMaxKeyCode() shr 16) + 57
                                val i10 = TextUtils.lastIndexOf("", '0') + 3573
                                val b: Byte = -1
                                val b1 = (b + 1).toByte()
                                o2 = MethodCache.resolve(
                                    c1,
                                    i9, i10, -752623217, false, decodeKeyStringA(b.toShort(), b1.toInt(), (b1 + 1).toByte().toInt()),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            // The method is static, so invoke takes null as receiver; it receives
                            // the char code as an Int and returns the mapped Char.
                            charValue = (o2 as Method).invoke(null, *os1) as Char
                        } catch (e1: Throwable) {
                            throw e1.cause ?: e1
                        }
                        cs1[i7] = charValue
                        i7--
                        continue
                    }
                    val c = chars[i7]
                    val charValue: Char
                    try {
                        val os1 = arrayOf<Any?>(c.code)
                        var o2: Any? = MethodCache.lookup(956828070)
                        if (o2 == null) {
                            val c1 = Drawable.resolveOpacity(0, 0).toChar()
                            val i9 = (ViewConfiguration.getTapTimeout() shr 16) + 57
                            val i10 = 3572 - View.MeasureSpec.getSize(0)
                            val b: Byte = -1
                            val b1 = (b + 1).toByte()
                            o2 = MethodCache.resolve(
                                c1,
                                i9, i10, -752623217, false, decodeKeyStringA(b.toShort(), b1.toInt(), (b1 + 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        charValue = (o2 as Method).invoke(null, *os1) as Char
                    } catch (e1: Throwable) {
                        throw e1.cause ?: e1
                    }
                    cs1[i7] = charValue
                    i7++
                }
                val i8 = stateSlotB + 41
                stateSlotA = i8 % 128
                val i9 = i8 % 2
                chars = cs1
            }
            // tableOffset goes through another cached static method, and its Int result is
            // subtracted from every decoded char below.
            val offset = tableOffset
            val intValue: Int
            try {
                val os1 = arrayOf<Any?>(offset)
                var o2: Any? = MethodCache.lookup(-775266764)
                if (o2 == null) {
                    val c = TextUtils.getTrimmedLength("").toChar()
                    val i5 = 42 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                    val i6 = 5041 - TextUtils.indexOf("", '0')
                    val b: Byte = -1
                    val b1 = (b + 1).toByte()
                    o2 = MethodCache.resolve(
                        c, i5, i6,
                        1004647965, false, decodeKeyStringA(b.toShort(), b1.toInt(), b1.toInt()), arrayOf<Class<*>>(Int::class.java)
                    )
                }
                intValue = (o2 as Method).invoke(null, *os1) as Int
            } catch (e1: Throwable) {
                throw e1.cause ?: e1
            }
            // Input bytes are read from last to first, so output position 0 takes the last byte;
            // with 3 bytes, positions 0, 1, 2 read bytes 2, 1, 0.
            if (byteMode) {
                draw.length = bs!!.size
                val cs1 = CharArray(draw.length)
                draw.index = 0
                while (draw.index < draw.length) {
                    val i5 = stateSlotB + 43
                    stateSlotA = i5 % 128
                    val i6 = i5 % 2
                    // A Kotlin Byte is signed, so bytes above 0x7F add a negative value to i
                    // before indexing the table.
                    cs1[draw.index] = (chars!![bs[draw.length - 1 - draw.index] + i].code - intValue).toChar()
                    try {
                        val os1 = arrayOfNulls<Any>(2)
                        os1[1] = draw
                        os1[0] = draw
                        // draw is passed in both argument slots, and this loop does not increment
                        // draw.index itself, so it advances only through that method's side effect
                        // on draw.
                        var o2: Any? = MethodCache.lookup(179230874)
                        if (o2 == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            o2 = MethodCache.resolve(
                                ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1).toChar(),
                                60 - Drawable.resolveOpacity(0, 0),
                                KeyEvent.getModifierMetaStateMask().toByte() + 1919, -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (o2 as Method).invoke(null, *os1)
                    } catch (e1: Throwable) {
                        throw e1.cause ?: e1
                    }
                }
                os[0] = String(cs1)
                return
            }
            // The char branch mirrors the byte branch, indexing the table with char codes from cs
            // instead of bytes.
            if (charMode) {
                draw.length = cs!!.size
                val cs1 = CharArray(draw.length)
                draw.index = 0
                val i5 = stateSlotA + 67
                stateSlotB = i5 % 128
                val i6 = i5 % 2
                while (draw.index < draw.length) {
                    val i7 = stateSlotB + 29
                    stateSlotA = i7 % 128
                    if (i7 % 2 != 0) {
                        val index = draw.index
                        val length = draw.length
                        val index1 = draw.index
                        cs1[index] = (chars!![cs[0].code shl i].code ushr intValue).toChar()
                        try {
                            val os1 = arrayOfNulls<Any>(2)
                            os1[1] = draw
                            os1[0] = draw
                            var o2: Any? = MethodCache.lookup(179230874)
                            if (o2 == null) {
                                val c = TextUtils.indexOf("", "", 0, 0).toChar()
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                o2 = MethodCache.resolve(
                                    c,
                                    61 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                    1918 - ExpandableListView.getPackedPositionType(0L), -528142157, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (o2 as Method).invoke(null, *os1)
                        } catch (e1: Throwable) {
                            throw e1.cause ?: e1
                        }
                    } else {
                        // Reverse read again: the char code minus i picks the table entry, then
                        // intValue is subtracted.
                        cs1[draw.index] = (chars!![cs[draw.length - 1 - draw.index].code - i].code - intValue).toChar()
                        try {
                            val os1 = arrayOfNulls<Any>(2)
                            os1[1] = draw
                            os1[0] = draw
                            var o2: Any? = MethodCache.lookup(179230874)
                            if (o2 == null) {
                                o2 = MethodCache.resolve(
                                    Gravity.getAbsoluteGravity(0, 0).toChar(),
                                    (ViewConfiguration.getTouchSlop() shr 8) + 60,
                                    1918 - ExpandableListView.getPackedPositionType(0L), -528142157, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (o2 as Method).invoke(null, *os1)
                        } catch (e1: Throwable) {
                            throw e1.cause ?: e1
                        }
                    }
                }
                os[0] = String(cs1)
                return
            }
            // Int branch, used when neither flag is set; it advances draw.index directly, again
            // writing the input in reverse order.
            draw.length = ints!!.size
            val cs1 = CharArray(draw.length)
            draw.index = 0
            while (draw.index < draw.length) {
                cs1[draw.index] = (chars!![ints[draw.length - 1 - draw.index] - i].code - intValue).toChar()
                draw.index++
            }
            os[0] = String(cs1)
        }

        /**
         * Returns an ISO_8859_1 string of 1 - 2*i bytes, where each byte is the running value
         * minus the next byte of keyBytesB. With i = 0, as at both call sites, the array holds one
         * byte and the loop returns after the first write, before any key byte is read.
         */
        private fun decodeKeyStringA(s: Short, i: Int, i1: Int): String {
            val i2 = i * 2
            var i3 = s + 4
            var i4 = 101 - i1 * 4
            val bs = keyBytesB
            val bs1 = ByteArray(1 - i2)
            val i5 = 0 - i2
            var i6: Int
            if (bs == null) {
                i4 = -i4 + i5
                i6 = 0
            } else {
                i6 = 0
            }
            while (true) {
                i3++
                bs1[i6] = i4.toByte()
                val i7 = i6 + 1
                // The index check comes after the write, so the final byte is stored before
                // returning.
                if (i6 == i5) {
                    return String(bs1, Charsets.ISO_8859_1)
                }
                i4 = -bs!![i3] + i4
                i6 = i7
            }
        }

        /**
         * Writes a string of 16 - 4*b bytes into os[0]; for b = 0 that is 16. Each following byte
         * is the previous one minus the next key byte minus 2, with key reads starting just past
         * index 3 - 2*i.
         */
        private fun decodeKeyStringB(i: Int, b: Byte, s: Short, os: Array<Any?>) {
            val bs = keyBytesA
            val i1 = 16 - b * 4
            var i2 = 3 - i * 2
            var i3 = s * 2 + 111
            val bs1 = ByteArray(i1)
            var i4: Int
            if (bs == null) {
                i3 = i3 + -i1 - 2
                i4 = 0
            } else {
                i4 = 0
            }
            while (true) {
                val i5 = i4 + 1
                bs1[i4] = i3.toByte()
                // i5 counts bytes already written, so the loop ends exactly when the array is
                // full.
                if (i5 == i1) {
                    os[0] = String(bs1, Charsets.ISO_8859_1)
                    return
                }
                i2++
                i3 = i3 + -bs!![i2] - 2
                i4 = i5
            }
        }

        internal fun initKeyBytesA() {
            keyBytesA = byteArrayOf()
            keyOffsetA = 20
        }

        internal fun initKeyBytesB() {
            keyBytesB = byteArrayOf()
            keyOffsetB = 87
        }

        /**
         * Runs once when the companion class is initialized, before dispatch or decodeString can
         * read any of these fields.
         */
        init {
            initKeyBytesB()
            stateSlotA = 0
            stateSlotB = 1
            initKeyBytesA()
            counterMain = 0
            counterAux = 1
            tableChars = charArrayOf()
            tableOffset = 1164478272
            charMode = true
            byteMode = true
        }
    }

    /**
     * The counter arithmetic here changes only shared counters; the map returned comes unchanged
     * from loadMap.
     */
    override fun provide(): Any? {
        val i = 2 % 2
        val i1 = counterMain + 55
        counterAux = i1 % 128
        val i2 = i1 % 2
        val map = loadMap()
        val i3 = counterAux + 93
        counterMain = i3 % 128
        if (i3 % 2 != 0) {
            throw NullPointerException()
        }
        return map
    }

    private fun loadMap(): Map<String, Any> {
        val i = 2 % 2
        val i1 = counterMain + 59
        counterAux = i1 % 128
        if (i1 % 2 == 0) {
            source.toMap()
            throw NullPointerException()
        }
        // source.toMap() is the only place the returned map comes from; this class does not copy
        // or filter it.
        val map = source.toMap()
        val i2 = counterMain + 37
        counterAux = i2 % 128
        if (i2 % 2 == 0) {
            val i3 = 99 / 0
        }
        return map
    }
}
