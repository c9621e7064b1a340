/*
 * Holds an x and y float pair and gives it value equality, a hash and a toString made from two
 * strings produced by the companion's decryptString. toString calls decryptString twice, each time
 * with a flags value read from the system, and places x and y between the two results.
 * decryptString runs its input through CharPermuter, rewrites each character from index 4 on by
 * calling methods looked up through MethodCache, and returns the text after the first four
 * characters. toString, hashCode, equals and decryptString all read and write the companion's
 * counters, so each call changes state that the next call reads.
 */
package io.unico.internal

import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import io.unico.sdk.capture.CharPermuter

internal data class ABFlagsRecordSettingsResolution(
    @SerializedName("x") private val x: Float,
    @SerializedName("y") private val y: Float
) {


    companion object {
        /**
         * decodeText reads this as its source of byte increments, and decryptString reads its
         * entry at index 3.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()
        private val keySeed: Int = 112

        /**
         * Every write to these counters reduces the value mod 128, which keeps them within 0 to
         * 127.
         */
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var mediaSetState: Int = 0
        private var flagSeed: Int = 1
        /**
         * This value is XORed with a fixed constant before it goes to CharPermuter.permute. It is
         * also passed unchanged as the third argument to the per-character method.
         */
        private var analysesKey: Long = -5060389881480168660L

        /**
         * Builds 1 - 4 * i1 bytes. The first byte is i * 3 + 68, plus last when encodedBytes is
         * null, and each later byte adds the next entry of encodedBytes, starting at index b + 5.
         */
        private fun decodeText(i: Int, b: Byte, i1: Int): String {
            val bytes = encodedBytes
            var idx = b + 4
            var keySeedVar = i * 3 + 68
            val scaled = i1 * 4
            val arr = ByteArray(1 - scaled)
            val last = 0 - scaled
            var i4 = 0
            if (bytes == null) {
                keySeedVar += last
            }
            // The break sits between the store and the add, so the final byte is written without
            // reading another entry. For i1 = -1 the array has 5 bytes, and entries b + 5 through
            // b + 8 are read.
            while (true) {
                idx++
                arr[i4] = keySeedVar.toByte()
                if (i4 == last) {
                    break
                }
                keySeedVar += bytes!![idx]
                ++i4
            }
            // each byte becomes the char with the same low eight bits
            return String(arr, Charsets.ISO_8859_1)
        }

        // Decodes an obfuscated string constant and stores it in arr[0].
        private fun decryptString(cs: String?, flags: Int, arr: Array<Any?>) {
            // counterA is derived from counterB on every call.
            val start = counterB + 37
            counterA = start % 128
            if (start % 2 != 0) {
                throw NullPointerException()
            }
            val chars = cs?.toCharArray()
            val cursor = CharCursor()
            // Everything after this works on the permuted array. It needs at least four characters
            // for String(decoded, 4, size - 4) to be valid.
            val decoded = CharPermuter.permute(analysesKey xor -0x5e7eaf9c317a7041L, chars, flags)
            // Positions 0 to 3 are never rewritten and act as a four-character key that position %
            // 4 cycles through. For example, position 6 pairs with position 2.
            cursor.position = 4
            while (cursor.position < decoded.size) {
                // offset is the index of this character within the returned text.
                cursor.offset = cursor.position - 4
                val target = cursor.position
                val mixed = (decoded[cursor.position].code xor decoded[cursor.position % 4].code).toLong()
                val offset = cursor.offset.toLong()
                val key = analysesKey
                val charTwo = try {
                    // MethodCache.resolve is called only when find returns null for this id.
                    var method = MethodCache.find(-340906250)
                    if (method == null) {
                        method = MethodCache.resolve(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 205,
                            (25866 - TextUtils.lastIndexOf("", '0')).toChar(),
                            34 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            -1605803638,
                            false,
                            "",
                            arrayOf<Class<*>>(
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!
                            )
                        )
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (th: Throwable) {
                    // Method.invoke wraps what the target throws in an InvocationTargetException,
                    // so rethrowing the cause surfaces the target's own exception.
                    throw th.cause ?: th
                }
                // The character is written back in place. Since the key positions sit below 4, the
                // XOR key stays the same for the whole loop.
                decoded[target] = charTwo
                try {
                    // Nothing else in this loop changes cursor.position, so the loop ends only if
                    // this call, which receives the cursor, moves it forward.
                    var method = MethodCache.find(2000424273)
                    if (method == null) {
                        val b = encodedBytes!![3]
                        val b1 = (-b).toByte()
                        method = MethodCache.resolve(
                            1632 - KeyEvent.keyCodeFromString(""),
                            (ExpandableListView.getPackedPositionChild(0L) + 1).toChar(),
                            61 - TextUtils.indexOf("", ""),
                            1021002285,
                            false,
                            decodeText((b - 1).toByte().toInt(), b1, (b1 + 1).toByte().toInt()),
                            arrayOf<Class<*>>(
                                Any::class.java,
                                Any::class.java
                            )
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                val step = counterB + 85
                counterA = step % 128
            }
            // The first four key characters are dropped.
            val s1 = String(decoded, 4, decoded.size - 4)
            val end = counterA + 119
            counterB = end % 128
            // The result goes back through arr[0] rather than a return value, and callers cast and
            // intern it.
            arr[0] = s1
        }
    }

    override fun toString(): String {
        val uptimeMillis = SystemClock.uptimeMillis()
        // flags is the sign of uptimeMillis: -1, 0 or 1.
        var flags: Int = if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1
        val objArr = arrayOfNulls<Any>(1)
        decryptString("", flags, objArr)
        val sb = (objArr[0] as String?)!!.intern()
        val f = this.x
        // getKeyRepeatTimeout() shr 16 is 0 for any timeout below 65536 ms, which gives flags 1.
        flags = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1
        val arr = arrayOfNulls<Any>(1)
        decryptString("", flags, arr)
        // The result is the first string, x, the second string, y, in that order.
        val sb2 = sb + f + (arr[0] as String?)!!.intern() + this.y + ""
        val i3 = mediaSetState + 65
        flagSeed = i3 % 128
        if (i3 % 2 == 0) {
            // always throws ArithmeticException
            val i4 = 52 / 0
        }
        return sb2
    }

    override fun hashCode(): Int {
        // This sets mediaSetState from flagSeed, while toString does the reverse.
        val outerModeId = flagSeed + 65
        mediaSetState = outerModeId % 128
        val hashCode = this.x.hashCode()
        if (outerModeId % 2 != 0) {
            // Kotlin's ushr binds looser than division, so this is (x hash / 68) ushr y hash, and
            // only the low five bits of y's hash count.
            return hashCode / 68 ushr this.y.hashCode()
        }
        // A hash of 7 for x and 2 for y gives 7 * 31 + 2 = 219.
        return hashCode * 31 + this.y.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ABFlagsRecordSettingsResolution) {
            val innerModeId = flagSeed
            val outerModeId = innerModeId + 9
            mediaSetState = outerModeId % 128
            val result = outerModeId % 2 != 0
            mediaSetState = (innerModeId + 39) % 128
            return result
        }
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, which
        // matches Float.hashCode.
        if (java.lang.Float.compare(this.x, other.x) != 0) {
            return false
        }
        return java.lang.Float.compare(this.y, other.y) == 0
    }
}
