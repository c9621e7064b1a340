/*
 * Holds an immutable name paired with a boolean flag and gives them value semantics through
 * equals, hashCode and toString. Every member also moves two shared companion counters, lastIndex
 * and counter, each assignment kept modulo 128, so calls on one instance change state seen by all
 * instances. toString assembles its text from pieces produced by decodeString, which feeds each
 * input char through methods obtained from MethodCache and invoked reflectively on a shared
 * CipherState. decodeText builds a byte string from the companion byteTable, which the companion
 * init fills at class load.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Equality and hashing use both constructor values; the name is compared by String content, not
 * identity.
 */
class NamedFlag(
    private val name: String,
    private val flag: Boolean
) {

    /**
     * Returns the stored name and leaves lastIndex at (counter + 119) % 128, for example 120 when
     * counter is 1.
     */
    fun identifier(): String {
        val i = 2 % 2
        val counter_0: Int = counter
        lastIndex = (counter_0 + 111) % 128
        val name = this.name
        val next = counter_0 + 119
        lastIndex = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return name
    }

    /**
     * Sets counter from lastIndex, then lastIndex from that counter; with lastIndex 0, counter
     * becomes 117 and lastIndex becomes (117 + 85) % 128 = 74.
     */
    fun flag(): Boolean {
        val i = 2 % 2
        counter = (lastIndex + 117) % 128
        val flag = this.flag
        lastIndex = (counter + 85) % 128
        return flag
    }

    override fun equals(obj: Any?): Boolean {
        val i = 2 % 2
        if (this === obj) {
            lastIndex = (counter + 53) % 128
            counter = (lastIndex + 27) % 128
            return true
        }
        // Null and any object that is not a NamedFlag count as unequal before any field is read.
        if (obj !is NamedFlag) {
            return false
        }
        if (name != obj.name) {
            val next = counter + 31
            lastIndex = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return false
        }
        if (flag != obj.flag) {
            counter = (lastIndex + 5) % 128
            return false
        }
        val next = lastIndex + 53
        counter = next % 128
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return true
    }

    override fun hashCode(): Int {
        val i = 2 % 2
        lastIndex = (counter + 113) % 128
        // The name hash is multiplied by 31 before the flag bit is added, so a name hash of 2 with
        // flag false gives 62.
        val result: Int = name.hashCode() * 31
        var flagBit = if (flag) 1 else 0
        if (flagBit != 0) {
            val next = counter + 55
            lastIndex = next % 128
            flagBit = if (next % 2 != 0) 0 else 1
        }
        return result + flagBit
    }

    override fun toString(): String {
        val i = 2 % 2
        // Each decodeString result comes back through a one-element array and is interned. Its key
        // is a ViewConfiguration value shifted right by 16 plus a fixed offset.
        val prefix = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35437, prefix)
        val intern = (prefix[0] as String).intern()
        val name = this.name
        val separator = arrayOfNulls<Any>(1)
        decodeString("", MotionEvent.axisFromString("") + 53550, separator)
        val intern2 = (separator[0] as String).intern()
        val sb = StringBuilder()
        sb.append(intern)
        sb.append(name)
        sb.append(intern2)
        sb.append(flag)
        sb.append("")
        val string = sb.toString()
        // The counter update happens after the string is built, so it does not affect the returned
        // text.
        counter = (lastIndex + 107) % 128
        return string
    }

    companion object {
        /**
         * byteTable is read only by decodeText. seed is mixed into every char that decodeString
         * produces.
         */
        private var byteTable: ByteArray? = null
        private var tableSeed = 0
        private var stateA = 0
        private var stateB = 0
        private var lastIndex = 0
        private var counter = 0
        private var seed = 0L

        /**
         * Runs once when the companion loads, so initTable has set byteTable and the counters hold
         * their starting values before any member runs.
         */
        init {
            initTable()
            stateA = 0
            stateB = 1
            lastIndex = 0
            counter = 1
            seed = -802391022389465900L
        }

        // Decodes an encoded string into objArr[0], each cipher step resolved through reflection.
        @JvmStatic
        private fun decodeString(string: String, key: Int, objArr: Array<Any?>) {
            val i = 2 % 2
            val charArray = string.toCharArray()
            // The loops never increment index themselves. They end only when the reflective
            // methods, which receive the CipherState twice, move index past the input length.
            val state = CipherState()

            state.key = key
            val length = charArray.size
            val lArr = LongArray(length)
            state.index = 0
            var t: Throwable
            while (true) {
                // Phase one ends once every char has become a long. Phase two then resets index
                // and narrows each long back to a char in cArr.
                if (state.index >= charArray.size) {
                    val cArr = CharArray(length)
                    state.index = 0
                    stateA = (stateB + 119) % 128
                    while (true) {
                        if (state.index >= charArray.size) {
                            objArr[0] = String(cArr)
                            return
                        }
                        val next = stateB + 5
                        stateA = next % 128
                        if (next % 2 != 0) {
                            cArr[state.index] = lArr[state.index].toInt().toChar()
                            try {
                                val obj = MethodCache.lookup(1803544494)
                                    ?: MethodCache.load(
                                        KeyEvent.getDeadChar(0, 0).toChar(),
                                        52 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                        2114 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                        -2125197433,
                                        false,
                                        "",
                                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                    )
                                (obj as Method).invoke(null, state, state)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            throw NullPointerException()
                        }
                        cArr[state.index] = lArr[state.index].toInt().toChar()
                        try {
                            // Lookup by id comes first. Load is called, with arguments computed
                            // from platform values, only when lookup yields null.
                            var obj3 = MethodCache.lookup(1803544494)
                            if (obj3 == null) {
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                obj3 = MethodCache.load(
                                    (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar(),
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 52,
                                    2114 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                    -2125197433,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (obj3 as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            // Method.invoke wraps failures of the called method, so the cause is
                            // rethrown when present and the caught throwable otherwise.
                            throw e.cause ?: e
                        }
                    }
                }
                val index = state.index
                val c = charArray[state.index]
                val longValue = try {
                    // This method maps one char code plus the state to a long. Its load call also
                    // takes a decodeText result built from zero arguments.
                    var obj = MethodCache.lookup(-404186546)
                    if (obj == null) {
                        val c1 = (TextUtils.lastIndexOf("", '0', 0) + 26080).toChar()
                        val i1 = (ViewConfiguration.getEdgeSlop() shr 16) + 53
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val i2 = 4590 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                        val b: Byte = 0
                        val b1 = b
                        obj = MethodCache.load(
                            c1,
                            i1,
                            i2,
                            230912615,
                            false,
                            decodeText(b.toInt(), b1.toShort(), b1.toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                        )
                    }
                    (obj as Method).invoke(null, c.code, state, state) as Long
                } catch (th: Throwable) {
                    // A failure leaves the loop, so the single throw after it rethrows the
                    // unwrapped cause.
                    t = th
                    break
                }
                // The stored value is the reflective result XORed with seed XOR a fixed constant.
                // Phase two keeps only the low 16 bits of it as the char.
                lArr[index] = longValue xor (seed xor -0x527a1ac40e7b02bfL)
                try {
                    var obj2 = MethodCache.lookup(1803544494)
                    if (obj2 == null) {
                        val c1 = View.combineMeasuredStates(0, 0).toChar()
                        val length1 = PointF.length(0.0f, 0.0f)
                        obj2 = MethodCache.load(
                            c1,
                            (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1) + 52,
                            2114 - ExpandableListView.getPackedPositionType(0L),
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (obj2 as Method).invoke(null, state, state)
                } catch (th: Throwable) {
                    t = th
                    break
                }
            }
            throw t.cause ?: t
        }

        private fun initTable() {
            // Runs from the companion init, so byteTable is non-null whenever decodeText runs.
            byteTable = ByteArray(0)
            tableSeed = 0xb6
        }

        private fun decodeText(i: Int, i2: Short, i3: Short): String {
            // Output has 2 * i + 1 bytes. The first byte comes from i2 * 3 + 108, and each later
            // byte subtracts the next byteTable entry, read from index i3 * 2 + 4 onward.
            val i4 = i * 2
            var i6 = i3 * 2 + 4
            val bArr2 = byteTable
            var i8 = i2 * 3 + 108
            val bArr = ByteArray(i4 + 1)
            val start = i6
            var i7: Int
            // With no table, the start index moves up by one and the running value becomes start
            // minus i8.
            if (bArr2 == null) {
                i6++
                i8 = -i8 + start
                i7 = 0
            } else {
                i6 = start
                i7 = 0
            }
            while (true) {
                bArr[i7] = i8.toByte()
                // The exit check follows the write, so with i of 0 exactly one byte is written and
                // byteTable is never indexed.
                if (i7 == i4) {
                    break
                }
                i7 += 1
                val i10 = bArr2!![i6]
                i6++
                i8 = -i10 + i8
            }
            // Each byte becomes one char with a zero high byte.
            return String(CharArray(bArr.size) { (bArr[it].toInt() and 0xff).toChar() })
        }
    }
}
