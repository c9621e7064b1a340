/*
 * Supplies capture-screen texts by asking the wrapped CaptureTextSource first and, when it yields
 * null, building a replacement string with decrypt. decrypt takes a descriptor of offset, length,
 * subtracted value and rotation. It copies a slice of tableChars and maps each char through
 * methods resolved once and kept in MethodCache. It then may rotate, reverse and shift the chars
 * before writing the String into a one-element array. The companion counters flagA, flagB, opIndex
 * and opStep are shared across all calls and instances, and their parity picks branches.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class CaptureTextProvider(private val target: CaptureTextSource) {

    /**
     * Returns target.selfieText() when it is non-null. The parity of flagB + 99 only chooses which
     * of two equivalent lookups runs: with flagB = 1, z = 100 is even, so the else branch runs and
     * flagA becomes 100.
     */
    fun selfieText(): String {
        val __checkField = 2 % 2
        val z = flagB + 99
        flagA = z % 128
        if (z % 2 != 0) {
            val selfie: String? = target.selfieText()
            val __checkField2 = 43 / 0
            if (selfie != null) {
                return selfie
            }
        } else {
            val selfie: String? = target.selfieText()
            if (selfie != null) {
                return selfie
            }
        }
        // The parity of flagB + 47 sets decrypt's reversal flag: an odd sum passes true. With
        // flagB = 1 the sum is 48, so false is passed.
        val __checkField3 = flagB + 47
        flagA = __checkField3 % 128
        val result = arrayOfNulls<Any>(1)
        if (__checkField3 % 2 != 0) {
            decrypt(intArrayOf(), "", true, result)
        } else {
            decrypt(intArrayOf(), "", false, result)
        }
        // The cast relies on decrypt having stored a String in result[0]. intern() returns the
        // canonical instance, so repeated fallbacks share one object.
        return (result[0] as String).intern()
    }

    /**
     * Routes the lookup through CaptureTextSource.dispatch with the target wrapped in an Object
     * array, mixing runtime values (thread priority, free memory) with fixed constants. The
     * returned object is cast to String?, and null falls back to the decoded text.
     */
    fun fallbackText(): String {
        val __checkField = 2 % 2
        val obj = arrayOf<Any?>(target)
        // freeMemory() is a Long; toInt() keeps only its low 32 bits.
        val i = Runtime.getRuntime().freeMemory().toInt()
        // dispatchKey is multiplied and written back on every call, so each call sees a different
        // value; Int multiplication wraps silently on overflow.
        val i2 = CaptureTextSource.dispatchKey * 128210856
        CaptureTextSource.dispatchKey = i2
        var str: String? = CaptureTextSource
            .dispatch(
                Thread.currentThread().priority, i, -1709947489,
                Thread.currentThread().priority, 1709947496, i2, obj
            ) as String?
        if (str == null) {
            val result = arrayOfNulls<Any>(1)
            decrypt(intArrayOf(), "", false, result)
            str = (result[0] as String).intern()
            val __checkField2 = flagB + 21
            flagA = __checkField2 % 128
            val __checkField3 = __checkField2 % 2
        }
        val __checkField4 = flagA + 37
        flagB = __checkField4 % 128
        val __checkField5 = __checkField4 % 2
        return str
    }

    /**
     * Same null-fallback pattern as selfieText, but it reads target.errorText().
     */
    fun captureText(): String {
        val __checkField = 2 % 2
        val __checkField2 = flagB + 37
        flagA = __checkField2 % 128
        val __checkField3 = __checkField2 % 2
        val obj: String? = target.errorText()
        if (obj == null) {
            val __checkField4 = flagA + 67
            flagB = __checkField4 % 128
            val result = arrayOfNulls<Any>(1)
            // An even flagA + 67 passes true to decrypt, which reverses the decoded chars. With
            // flagA = 0 the sum is 67, so false is passed.
            if (__checkField4 % 2 == 0) {
                decrypt(intArrayOf(), "", true, result)
            } else {
                decrypt(intArrayOf(), "", false, result)
            }
            return (result[0] as String).intern()
        }
        return obj
    }


    companion object {
        /**
         * Read by buildString as a sequence of differences between successive chars; set by
         * initTables during companion initialization.
         */
        private var keyBytes: ByteArray? = null
        private var seed: Int = 0

        /**
         * Counters whose parity chooses branches; each update is reduced modulo 128, so the
         * written values stay within 0..127.
         */
        private var opIndex: Int = 0
        private var opStep: Int = 1
        private var flagA: Int = 0
        private var flagB: Int = 1

        /**
         * Source chars from which decrypt copies slices; decrypt maps a copy, so the array itself
         * is never modified.
         */
        private var tableChars: CharArray? = null

        /**
         * Decodes a string from the character table and stores it in objArr[0].
         * jArr holds offset, length, subtracted value and rotation.
         */
        private fun decrypt(
            jArr: IntArray,
            charSequence: String?,
            z: Boolean,
            objArr: Array<Any?>
        ) {
            val __checkField = 2 % 2
            // An odd entry throws before any work is done. With opStep = 1, entry = 66 is even, so
            // decoding proceeds and opIndex becomes 66.
            val entry = opStep + 65
            opIndex = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }

            val bytes: ByteArray? =
                if (charSequence != null) (charSequence as java.lang.String).getBytes("") else null
            val holder = IndexHolder()
            // jArr needs at least four elements, and r0 + r3 must not exceed the table length,
            // otherwise indexing or arraycopy throws.
            val r0 = jArr[0]
            val r3 = jArr[1]
            val i2 = jArr[2]
            val i3 = jArr[3]
            var cArr = tableChars

            // Each table char is passed through a one-int method resolved on first use and cached
            // under a fixed key, so later calls skip resolution.
            if (cArr != null) {
                val length = cArr.size
                val copyOf = CharArray(length)
                var i4 = 0
                while (i4 < length) {
                    copyOf[i4] = try {
                        var method: Any? = MethodCache.cached(928090163)
                        if (method == null) {
                            val c1 = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            val i7 = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 120
                            val i8 = (KeyEvent.getMaxKeyCode() shr 16) + 3927
                            val b: Byte = 0
                            val b1 = (b + 1).toByte()
                            method = MethodCache.resolve(
                                c1, i7, i8, -579182566, false,
                                buildString(b.toShort(), b1.toInt(), (b1 - 1).toByte().toShort()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, cArr[i4].code) as Char
                    } catch (th: Throwable) {
                        // Reflective invoke wraps the target's exception in
                        // InvocationTargetException; rethrowing its cause surfaces the original
                        // error, or the throwable itself when there is no cause.
                        throw th.cause ?: th
                    }

                    i4++
                }
                cArr = copyOf
            }
            var copyOfRange = CharArray(r3)
            // Takes r3 chars starting at index r0 of the (mapped) table as the working buffer.
            System.arraycopy(cArr, r0, copyOfRange, 0, r3)
            // When bytes is present, each position chooses its mapping: a byte equal to 1 uses the
            // first two-int method, any other value uses the second.
            if (bytes != null) {
                val cArr2 = CharArray(r3)
                holder.index = 0
                var c3 = '\u0000'
                while (holder.index < r3) {
                    if (bytes[holder.index].toInt() == 1) {
                        val step = opStep + 115
                        opIndex = step % 128
                        val __checkField2 = step % 2
                        val position = holder.index
                        val current = copyOfRange[holder.index]
                        cArr2[position] =
                                try {
                                    var method: Any? = MethodCache.cached(856258116)
                                    if (method == null) {
                                        method = MethodCache.resolve(
                                            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                            Process.getGidForName("") + 46,
                                            ExpandableListView.getPackedPositionType(0L) + 2027,
                                            -652042643, false, "",
                                            arrayOf<Class<*>>(
                                                Int::class.javaPrimitiveType!!,
                                                Int::class.javaPrimitiveType!!
                                            )
                                        )
                                    }
                                    (method as Method).invoke(null, current.code, c3.code) as Char
                                } catch (th: Throwable) {
                                    throw th.cause ?: th
                                }
                    } else {
                        val position = holder.index
                        val current = copyOfRange[holder.index]
                        cArr2[position] =
                                try {
                                    var method: Any? = MethodCache.cached(943679430)
                                    if (method == null) {
                                        val c2 = Gravity.getAbsoluteGravity(0, 0).toChar()
                                        val i6 = Process.getGidForName("") + 85
                                        val length = PointF.length(0.0f, 0.0f)
                                        method = MethodCache.resolve(
                                            c2, i6,
                                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 252,
                                            -770404369, false, "",
                                            arrayOf<Class<*>>(
                                                Int::class.javaPrimitiveType!!,
                                                Int::class.javaPrimitiveType!!
                                            )
                                        )
                                    }
                                    (method as Method).invoke(null, current.code, c3.code) as Char
                                } catch (th: Throwable) {
                                    throw th.cause ?: th
                                }
                    }
                    // Carries the char just produced into the next position's mapping.
                    c3 =
                            cArr2[holder.index]

                    // Advances the loop index held by holder
                    try {
                        // The index is kept in an IndexHolder so the reflected method can update
                        // it; the loop condition depends on that call to make progress.
                        var method: Any? = MethodCache.cached(-1063815567)
                        if (method == null) {
                            val c1 = Drawable.resolveOpacity(0, 0).toChar()
                            val i6 = (ViewConfiguration.getPressedStateDuration() shr 16) + 63
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val i7 = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 5318
                            val b: Byte = 0
                            val b1 = b
                            method = MethodCache.resolve(
                                c1, i6, i7, 717004376, false,
                                buildString(b.toShort(), b1.toInt(), b1.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    val step = opStep + 121
                    opIndex = step % 128
                    if (step % 2 != 0) {
                        val __checkField3 = 3 / 5
                    }
                }
                copyOfRange =
                        cArr2
            }
            // Rotates left by i3. In the else branch, with r3 = 5, i3 = 2 and "abcde", offset = 3;
            // "ab" lands at positions 3..4 and "cde" at 0..2, giving "cdeab". With opStep = 1,
            // step = 70 is even, so the else branch runs.
            if (i3 > 0) {
                val step = opStep + 69
                opIndex = step % 128
                if (step % 2 != 0) {
                    val cArr3 = CharArray(r3)
                    System.arraycopy(copyOfRange, 0, cArr3, 0, r3)
                    System.arraycopy(cArr3, 0, copyOfRange, r3 * i3, i3)
                    System.arraycopy(cArr3, i3, copyOfRange, 1, r3 - i3)
                } else {
                    val cArr3 = CharArray(r3)
                    System.arraycopy(copyOfRange, 0, cArr3, 0, r3)
                    val offset = r3 - i3
                    System.arraycopy(cArr3, 0, copyOfRange, offset, i3)
                    System.arraycopy(cArr3, i3, copyOfRange, 0, offset)
                }
            }
            // Reverses the buffer when z is true, e.g. "cdeab" becomes "baedc".
            if (z) {
                val cArr3 = CharArray(r3)
                holder.index = 0
                while (holder.index < r3) {
                    cArr3[holder.index] =
                            copyOfRange[(r3 - holder.index) - 1]
                    holder.index++
                }
                copyOfRange = cArr3
            }
            // Subtracts jArr[2] from each char code, e.g. code 100 minus 3 gives 97; toChar()
            // keeps the low 16 bits.
            if (i2 > 0) {
                val step = opStep + 121
                opIndex = step % 128
                val __checkField4 = step % 2
                holder.index = 0
                while (holder.index < r3) {
                    copyOfRange[holder.index] =
                            (copyOfRange[holder.index].code - jArr[2]).toChar()
                    holder.index++
                }
            }
            // The result goes back through the caller's one-slot array, since the method returns
            // nothing.
            objArr[0] = String(copyOfRange)
        }

        /**
         * Builds a string of s * 2 + 1 chars. The first char is the low byte of 105 - i (or of i3
         * - i2 when keyBytes is null), and each later char subtracts the next keyBytes entry from
         * the running value. With s = 0 the loop returns after one char, so keyBytes is never
         * indexed.
         */
        private fun buildString(s: Short, i: Int, s2: Short): String {
            var i1 = s2 * 2 + 4
            var i2 = 105 - i
            val i3 = s * 2 + 1
            val bArr = keyBytes
            val cArr = CharArray(i3)
            var i4: Int
            if (bArr == null) {
                i2 = -i2 + i3
                i1++
                i4 = 0
            } else {
                i4 = 0
            }
            while (true) {
                val i5 = i4 + 1
                // Each byte becomes one character with a zero high byte
                cArr[i4] = (i2.toByte().toInt() and 0xff).toChar()
                if (i5 == i3) {
                    return String(cArr)
                }
                i2 = -bArr!![i1] + i2
                i1++
                i4 = i5
            }
        }

        private fun initTables() {
            // Runs inside init before the counters are set, so buildString sees a non-null
            // keyBytes.
            keyBytes = byteArrayOf()
            seed = 59
        }

        /**
         * Runs once when the companion is first used; the parity examples in the methods assume
         * these starting values (opStep = 1, flagB = 1).
         */
        init {
            initTables()
            opIndex = 0
            opStep = 1
            flagA = 0
            flagB = 1
            tableChars = charArrayOf()
        }

    }
}
