/*
 * Pairs a density with a DisplayResolution and gives them value equality, a hash and a toString
 * made from two strings decoded by the companion's decryptString. decryptString first maps a copy
 * of charTable and the char charKey through one reflected method. It then walks the input two
 * characters at a time: equal pairs are shifted down by b, and other pairs are looked up by row
 * and column in the mapped table, whose width is the mapped charKey's code. Every output character
 * is then XORed with a fixed mask. toString, hashCode, equals and decryptString all read and write
 * the companion's counters.
 */
package io.unico.internal

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

internal data class AntiScamCustomization(
    @SerializedName("density") private val density: Int,
    @SerializedName("resolution") private val resolution: DisplayResolution
) {

    companion object {
        /**
         * decodeConstant reads this as its source of byte increments.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()

        /**
         * Read row by row as a grid. decryptString maps a copy of it and never writes to the
         * stored array.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Mapped through the same reflected method as charTable. The mapped code becomes the grid
         * width and the modulus in the column arithmetic.
         */
        private var charKey: Char = '\u4e61'


        /**
         * Every write reduces these counters mod 128, which keeps them within 0 to 127.
         */
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var stateSlot: Int = 0
        private var instantModeState: Int = 1
        private val keySeed: Int = 217

        /**
         * Builds b1 * 4 + 1 bytes. The first byte is s + 104, plus last when encodedBytes is null,
         * and each later byte adds an entry of encodedBytes, starting at index 4 - 3 * b. With b1
         * = 0 there is one byte and no entry is read, which is how every call in this file uses it
         * for the name argument.
         */
        private fun decodeConstant(s: Short, b: Byte, b1: Byte): String {
            var counterIterator = 3 - b * 3
            var keySeedVar = s + 104
            val bytes = encodedBytes
            val last = b1 * 4
            val arr = ByteArray(last + 1)
            var i5 = -1
            if (bytes == null) {
                keySeedVar += last
            }
            while (true) {
                i5++
                counterIterator++
                arr[i5] = keySeedVar.toByte()
                if (i5 == last) {
                    break
                }
                keySeedVar += bytes!![counterIterator]
            }
            // each byte becomes the char with the same low eight bits
            return String(arr, Charsets.ISO_8859_1)
        }

        // Decodes an obfuscated string constant and stores it in arr[0].
        private fun decryptString(cs: String?, b: Byte, i: Int, arr: Array<Any?>) {
            // counterA is derived from counterB on every call.
            val start = counterB + 35
            counterA = start % 128
            if (start % 2 != 0) {
                throw NullPointerException()
            }
            val str2 = cs?.toCharArray()
            // The pair's characters go into first and second. The row and column fields are read
            // after the reflected calls, but this method assigns them only in the same-row case.
            val state = PairCipherState()
            var g = charTable
            if (g != null) {
                val step = counterA + 17
                counterB = step % 128
                // Each table character is mapped through the one-argument method into a fresh
                // array, and g then points at that copy.
                val length = g.size
                val copyOf = CharArray(length)
                var i4 = 0
                while (i4 < length) {
                    val c = g[i4]
                    copyOf[i4] = try {
                        var method = MethodCache.find(-1372773649)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val b1: Byte = 0
                            method = MethodCache.resolve(
                                View.combineMeasuredStates(0, 0) + 656,
                                (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                                (android.os.Process.myTid() shr 22) + 34,
                                -439718509,
                                false,
                                decodeConstant(b1.toShort(), b1, b1),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (th: Throwable) {
                        // This unwraps the InvocationTargetException from invoke so the target's
                        // own exception propagates.
                        throw th.cause ?: th
                    }
                    i4++
                }
                g = copyOf
            }
            val d = charKey
            // The mapped charKey code, used below as width, turns a row and a column into a table
            // index: row * width + column.
            val charOne = try {
                var method = MethodCache.find(-1372773649)
                if (method == null) {
                    val b1: Byte = 0
                    method = MethodCache.resolve(
                        View.resolveSizeAndState(0, 0, 0) + 656,
                        (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                        34 - KeyEvent.getDeadChar(0, 0),
                        -439718509,
                        false,
                        decodeConstant(b1.toShort(), b1, b1),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, d.code) as Char
            } catch (th: Throwable) {
                throw th.cause ?: th
            }
            // The output has exactly i characters, so cs must hold at least i characters.
            val cArr = CharArray(i)
            val i3: Int
            // For odd i the last character has no partner. It is only shifted down by b, and pairs
            // cover indices 0 to i - 2. For example, i = 5 gives i3 = 4, fixes index 4 and pairs
            // (0,1) and (2,3).
            if (i % 2 != 0) {
                i3 = i - 1
                cArr[i3] = (str2!![i3].code - b).toChar()
            } else {
                i3 = i
            }
            // With i3 of 0 there are no pairs, and only the XOR step below applies.
            if (i3 > 1) {
                state.index = 0
                while (state.index < i3) {
                    state.first = str2!![state.index]
                    state.second = str2[state.index + 1]
                    // A pair of equal characters is not looked up; both are simply shifted down by
                    // b.
                    if (state.first == state.second) {
                        cArr[state.index] = (state.first.code - b).toChar()
                        cArr[state.index + 1] = (state.second.code - b).toChar()
                    } else {
                        // This call receives state and the width several times over, and its Int
                        // result decides the branch below.
                        val num = try {
                            var method = MethodCache.find(-664208674)
                            if (method == null) {
                                val b1: Byte = 2
                                val b2 = (b1 - 2).toByte()
                                method = MethodCache.resolve(
                                    KeyEvent.normalizeMetaState(0) + 2794,
                                    ExpandableListView.getPackedPositionType(0L).toChar(),
                                    (ViewConfiguration.getPressedStateDuration() shr 16) + 34,
                                    -1819298398,
                                    false,
                                    decodeConstant(b1.toShort(), b2, b2),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType!!, Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(
                                null,
                                state, state, charOne.code, state, state, charOne.code, state,
                                state, charOne.code, state, state, charOne.code, state
                            ) as Int
                        } catch (th: Throwable) {
                            throw th.cause ?: th
                        }
                        // When the result equals secondColumn, a second reflected call gives the
                        // first output index, and the second index comes from secondRow and
                        // secondColumn.
                        if (num == state.secondColumn) {
                            val num2 = try {
                                var method = MethodCache.find(269150110)
                                if (method == null) {
                                    val b1 = (keySeed and 7).toByte()
                                    val b2 = (b1 - 1).toByte()
                                    method = MethodCache.resolve(
                                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 3353,
                                        (7556 - Color.green(0)).toChar(),
                                        38 - TextUtils.indexOf("", ""),
                                        1542301922,
                                        false,
                                        decodeConstant(b1.toShort(), b2, b2),
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                            Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                            Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, charOne.code, charOne.code, state, state,
                                    charOne.code, charOne.code, state, charOne.code, state
                                ) as Int
                            } catch (th: Throwable) {
                                throw th.cause ?: th
                            }
                            // With width 5, secondRow 2 and secondColumn 3, the index is 2 * 5 + 3
                            // = 13.
                            val i7 = state.secondRow * charOne.code + state.secondColumn
                            cArr[state.index] = g!![num2]
                            cArr[state.index + 1] = g[i7]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: each column moves one place left and wraps around. Adding
                            // width - 1 before the % keeps the value non-negative, so with width
                            // 5, column 0 becomes (0 + 4) % 5 = 4.
                            state.firstColumn = (state.firstColumn + charOne.code - 1) % charOne.code
                            state.secondColumn = (state.secondColumn + charOne.code - 1) % charOne.code
                            val i8 = state.firstRow * charOne.code + state.firstColumn
                            val i9 = state.secondRow * charOne.code + state.secondColumn
                            cArr[state.index] = g!![i8]
                            cArr[state.index + 1] = g[i9]
                            val step = counterA + 11
                            counterB = step % 128
                        } else {
                            // Otherwise each character keeps its own row and takes the other's
                            // column. With width 5, (row 1, col 0) and (row 3, col 4) give indices
                            // 1 * 5 + 4 = 9 and 3 * 5 + 0 = 15.
                            val i10 = state.firstRow * charOne.code + state.secondColumn
                            val i11 = state.secondRow * charOne.code + state.firstColumn
                            cArr[state.index] = g!![i10]
                            cArr[state.index + 1] = g[i11]
                        }
                    }
                    // The index advances by a whole pair. i3 is even, so it lands exactly on i3.
                    state.index += 2
                }
            }
            var i4 = 0
            while (i4 < i) {
                // This applies after the pair pass to all i characters, including the trailing odd
                // one and the equal-pair ones.
                cArr[i4] = (cArr[i4].code xor 0x359a).toChar()
                i4++
            }
            val s = String(cArr)
            val end = counterA + 69
            counterB = end % 128
            if (end % 2 == 0) {
                throw NullPointerException()
            }
            // The decoded text goes back through arr[0] for the caller to cast.
            arr[0] = s
        }
    }

    override fun toString(): String {
        val objArr: Array<Any?> = arrayOfNulls<Any>(1)
        // View.getDefaultSize(0, 0) returns the size 0 for an unspecified spec, so b is 55 and the
        // length is 20.
        decryptString("", (55 - View.getDefaultSize(
            0,
            0
        )).toByte(), View.getDefaultSize(0, 0) + 20, objArr)
        val sb = (objArr[0] as String).intern()
        val density = this.density
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // This subtracts the sign of the global-action timeout, so a positive timeout gives 124.
        val b17 = (125 - (if (globalActionKeyTimeout < 0) -1 else if (globalActionKeyTimeout == 0L) {0}else{1} )).toByte()
        val objArr2 = arrayOfNulls<Any>(1)
        // TextUtils.indexOf finds nothing in an empty string and returns -1, which gives length
        // 13.
        decryptString("", b17, TextUtils.indexOf("", '0', 0) + 14, objArr2)
        // resolution appears through its own toString.
        val sb2 = (sb + density + (objArr2[0] as String).intern() + this.resolution) + ""
        val i3 = instantModeState + 81
        stateSlot = i3 % 128
        if (i3 % 2 != 0) {
            // always throws ArithmeticException
            val i2 = 69 / 0
        }
        return sb2
    }

    override fun hashCode(): Int {
        val i1 = instantModeState + 97
        stateSlot = i1 % 128
        val lastIndexOfType = if (i1 % 2 != 0) {
            // ushr binds looser than %, so this is (density % 33) ushr resolution hash, and only
            // the low five bits of the shift count.
            this.density.hashCode() % 33 ushr this.resolution.hashCode()
        } else {
            // Int.hashCode is the value itself, so density 2 with a resolution hash of 10 gives 2
            // * 31 + 10 = 72.
            this.density.hashCode() * 31 + this.resolution.hashCode()
        }
        val i3 = stateSlot + 87
        instantModeState = i3 % 128
        if (i3 % 2 == 0) {
            throw NullPointerException()
        }
        return lastIndexOfType
    }

    override fun equals(other: Any?): Boolean {
        // The counters change before the identity check, so even comparing an object with itself
        // writes stateSlot.
        val current = instantModeState
        var i2 = (current + 115) % 128
        stateSlot = i2
        if (this === other) return true
        if (other !is AntiScamCustomization) {
            stateSlot = (current + 91) % 128
            return false
        }
        if (this.density != other.density) {
            i2 += 125
            instantModeState = i2 % 128
            return false
        }
        // resolution is compared with DisplayResolution's equals.
        if (this.resolution != other.resolution) {
            val i4 = instantModeState + 25
            stateSlot = i4 % 128
            return i4 % 2 != 0
        }
        return true
    }
}
