/*
 * Holds five optional strings and exposes them through accessors, field-wise equals and hashCode,
 * and a toString that places label text before each field. The label text is built at runtime by
 * decryptString. Every instance method steps the companion counters currentIndex and recentIndex,
 * which are kept in 0..127 by modulo 128, so all instances share that mutable state with no
 * locking. toString makes five decryptString calls, each returning its text through a one-element
 * array, and then appends the labels and fields in order. decryptString maps characters through
 * methods fetched from MethodCache and invoked by reflection, and decodeBytes builds the name
 * passed when such a method has to be resolved.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * All five values are fixed at construction and read-only, and any of them may be null; equals
 * treats two null fields as matching, and hashCode counts a null field as 0.
 */
class SdkLabels(private val first: String? = null, private val second: String? = null, private val third: String? = null, private val fourth: String? = null, private val fifth: String? = null) {
    fun firstValue(): String? {
        val i = 2 % 2
        // Worked from the starting counters: currentIndex 1 gives i1 = 62, so recentIndex becomes
        // 62; then i4 = 62 + 105 = 167, so currentIndex becomes 39. The returned value never
        // depends on these counters.
        val i1 = currentIndex + 61
        recentIndex = i1 % 128
        val i2 = recentIndex
        val i3 = i1 % 2
        val value = first
        val i4 = i2 + 105
        currentIndex = i4 % 128
        val i5 = i4 % 2
        return value
    }

    fun secondValue(): String? {
        val i = 2 % 2
        // Steps recentIndex by 121 and stores the sum modulo 128 in currentIndex; the parity of
        // the unwrapped sum selects the branch below.
        val i1 = recentIndex + 121
        currentIndex = i1 % 128
        if (i1 % 2 == 0) {
            throw NullPointerException()
        }
        return second
    }

    fun thirdValue(): String? {
        val i = 2 % 2
        val i1 = currentIndex + 21
        var i2 = i1 % 128
        recentIndex = i2
        if (i1 % 2 != 0) {
            throw NullPointerException()
        }
        val s = third
        // Adds to the wrapped value i2 rather than the raw sum, so currentIndex = (recentIndex +
        // 17) % 128; from currentIndex 1, recentIndex becomes 22 and currentIndex becomes 39.
        i2 += 17
        currentIndex = i2 % 128
        val i3 = i2 % 2
        return s
    }

    fun fourthValue(): String? {
        val i = 2 % 2
        // Both steps start from the same snapshot of currentIndex, so the second write to
        // recentIndex (start + 113) replaces the first (start + 39), and currentIndex itself is
        // left unchanged.
        val start = currentIndex
        val i1 = start + 39
        recentIndex = i1 % 128
        val i2 = i1 % 2
        val value = fourth
        val i3 = start + 113
        recentIndex = i3 % 128
        if (i3 % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    fun fifthValue(): String? {
        val i = 2 % 2
        // From currentIndex 1, recentIndex becomes 78 and then currentIndex becomes 111.
        val i1 = currentIndex + 77
        recentIndex = i1 % 128
        val i2 = recentIndex
        val i3 = i1 % 2
        val value = fifth
        val i4 = i2 + 33
        currentIndex = i4 % 128
        if (i4 % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    override fun equals(other: Any?): Boolean {
        val i = 2 % 2
        // Identity returns before any counter update, so comparing an instance with itself leaves
        // the shared counters untouched.
        if (this === other) {
            return true
        }
        val i1: Int
        // An argument that is not an SdkLabels, null included, takes one counter step and then
        // reaches the final return false.
        if (other !is SdkLabels) {
            i1 = recentIndex + 31
            currentIndex = i1 % 128
        } else {
            // Fields are compared with the null-safe ==, so two null fields match. The first
            // mismatch returns false, and a mismatch on third leaves through the shared counter
            // step below.
            if (first != other.first) {
                return false
            }
            if (second != other.second) {
                return false
            }
            if (third == other.third) {
                if (fourth != other.fourth) {
                    return false
                }
                if (fifth != other.fifth) {
                    return false
                }
                return true
            }
            i1 = currentIndex + 13
            recentIndex = i1 % 128
        }
        val i2 = i1 % 2
        return false
    }

    override fun hashCode(): Int {
        val i = 2 % 2
        val first2 = first
        // Combines the fields in declaration order with multiplier 31, with null counting as 0:
        // result = (((h1*31 + h2)*31 + h3)*31 + h4)*31 + h5, wrapping on Int overflow. For
        // example, all-null fields give 0. This matches equals because both read the same five
        // fields, and the counter steps in between never change the result.
        val i1 = if (first2 == null) {
            val i2 = currentIndex + 79
            recentIndex = i2 % 128
            val i3 = i2 % 2
            0
        } else {
            val hash = first2.hashCode()
            val i4 = currentIndex + 99
            recentIndex = i4 % 128
            val i5 = i4 % 2
            hash
        }
        val i6 = i1 * 31
        val value = second
        val i7 = value?.hashCode() ?: 0
        if (value != null) {
            val i8 = recentIndex + 19
            currentIndex = i8 % 128
            val i18 = i8 % 2
        }
        val i9 = (i6 + i7) * 31
        val second2 = third
        val i10 = if (second2 == null) {
            val i11 = recentIndex + 107
            currentIndex = i11 % 128
            val i17 = i11 % 2
            0
        } else {
            second2.hashCode()
        }
        val i12 = (i9 + i10) * 31
        val first3 = fourth
        val i13 = if (first3 == null) {
            val i14 = currentIndex + 23
            recentIndex = i14 % 128
            val i16 = i14 % 2
            0
        } else {
            first3.hashCode()
        }
        val i15 = (i12 + i13) * 31
        val value2 = fifth
        return i15 + (value2?.hashCode() ?: 0)
    }

    override fun toString(): String {
        val i = 2 % 2
        // Each decryptString call gets arguments built from platform calls on zero, empty or
        // timing inputs combined with constants. These fill the rotation, length, reverse flag and
        // per-character offset parameters, with an empty source string.
        val i2 = View.getDefaultSize(0, 0) + 2
        val i3 = 31 - TextUtils.indexOf("", '0', 0)
        val i4 = 217 - (ViewConfiguration.getTapTimeout() shr 16)
        val os = arrayOfNulls<Any>(1)
        decryptString(i2, "", i3, false, i4, os)
        // The label is read from slot 0 of the array that decryptString fills, then cast to String
        // and interned, so equal label texts share one instance.
        val obj = (os[0] as String).intern()
        val first2 = first
        val i5 = 6 - ImageFormat.getBitsPerPixel(0)
        val i6 = 29 - ExpandableListView.getPackedPositionGroup(0L)
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        val os1 = arrayOfNulls<Any>(1)
        // compareTo(0L) contributes -1, 0 or 1 depending on the sign of the CPU time, which shifts
        // the offset passed in by that amount.
        decryptString(i5, "", i6, false, elapsedCpuTime.compareTo(0L) + 211, os1)
        val obj2 = (os1[0] as String).intern()
        val value = second
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val i7 = zoomControlsTimeout.compareTo(0L) + 14
        val bitsPerPixel = ImageFormat.getBitsPerPixel(0) + 30
        val i8 = true
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val os2 = arrayOfNulls<Any>(1)
        decryptString(i7, "", bitsPerPixel, i8, elapsedRealtimeNanos.compareTo(0L) + 211, os2)
        val obj3 = (os2[0] as String).intern()
        val second2 = third
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val i9 = 30 - elapsedRealtime.compareTo(0L)
        val i10 = 34 - (ViewConfiguration.getPressedStateDuration() shr 16)
        val i11 = 216 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
        val os3 = arrayOfNulls<Any>(1)
        decryptString(i9, "", i10, false, i11, os3)
        val obj4 = (os3[0] as String).intern()
        val first3 = fourth
        val i12 = 5 - (android.os.Process.myPid() shr 22)
        val i13 = 33 - TextUtils.lastIndexOf("", '0')
        val i15 = 216 - (ViewConfiguration.getScrollBarSize() shr 8)
        val os4 = arrayOfNulls<Any>(1)
        decryptString(i12, "", i13, true, i15, os4)
        val obj5 = (os4[0] as String).intern()
        val value2 = fifth
        // Appends a label and then a field, five times over, so each label comes directly before
        // its field; StringBuilder writes a null field as the text null.
        val sb2 = StringBuilder()
        sb2.append(obj)
        sb2.append(first2)
        sb2.append(obj2)
        sb2.append(value)
        sb2.append(obj3)
        sb2.append(second2)
        sb2.append(obj4)
        sb2.append(first3)
        sb2.append(obj5)
        sb2.append(value2)
        sb2.append("")
        val obj8 = sb2.toString()
        val i16 = currentIndex + 79
        recentIndex = i16 % 128
        if (i16 % 2 != 0) {
            throw NullPointerException()
        }
        return obj8
    }

    companion object {
        /**
         * Source bytes for decodeBytes, which adds them one at a time to a running value.
         */
        private val encodedBytes: ByteArray? = ByteArray(0)
        private val seed: Int = 118
        /**
         * sequenceA and sequenceB are counters stepped only by decryptString, separate from the
         * pair used by the instance methods.
         */
        private var sequenceA: Int = 0
        private var sequenceB: Int = 1
        /**
         * recentIndex and currentIndex are shared by every instance method across all instances,
         * and every write stores a value modulo 128.
         */
        private var recentIndex: Int = 0
        private var currentIndex: Int = 1
        /**
         * keyFactor is passed with each character to the first method resolved in decryptString.
         */
        private var keyFactor = 1068980559

        // Decodes an obfuscated string; the result is stored in os[0].
        @JvmStatic
        private fun decryptString(i: Int, s: String?, i1: Int, z: Boolean, i2: Int, os: Array<Any?>) {
            var cs: CharArray? = null
            val i3 = 2 % 2
            // The character loop reads cs with !!, so the source must supply at least i1
            // characters whenever i1 is positive.
            if (s != null) {
                cs = s.toCharArray()
                val i4 = sequenceB + 67
                sequenceA = i4 % 128
                val i5 = i4 % 2
            }
            // DecryptState carries the loop index and the current character, and it is passed as
            // both arguments to the second reflected call on each iteration.
            val bits = DecryptState()
            var cArr = CharArray(i1)
            bits.index = 0
            val i4 = sequenceA + 39
            sequenceB = i4 % 128
            val i5 = i4 % 2
            // The body never increments bits.index, so the loop ends only if the reflected call
            // that receives bits advances it.
            while (bits.index < i1) {
                bits.current = cs!![bits.index]
                // Each source character is first shifted by the offset i2, and is then replaced by
                // the char that the reflected method returns for that code and keyFactor.
                cArr[bits.index] = (i2 + bits.current.code).toChar()
                val index = bits.index
                val c = cArr[index]
                val factor = keyFactor.toInt()
                val charValue: Char

                val os1 = arrayOfNulls<Any>(2)
                try {
                    os1[1] = factor
                    os1[0] = c.code
                    // A null result from MethodCache.lookup for this id leads to
                    // MethodCache.resolve. The Method found either way is invoked statically, with
                    // null as the receiver.
                    var any: Any? = MethodCache.lookup(-800889433)
                    if (any == null) {
                        val c2 = (KeyEvent.getMaxKeyCode() shr 16).toChar()
                        val touchSlop = ViewConfiguration.getTouchSlop()
                        val i7 = 61 - (touchSlop shr 8)
                        val i8 = 1450 + Color.argb(0, 0, 0, 0)
                        any = MethodCache.resolve(
                            c2,
                            i7,
                            i8,
                            979930510,
                            false,
                            "",
                            arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        )
                    }
                    charValue = (any as Method).invoke(null, *os1) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the helper's exception, so rethrowing the cause surfaces
                    // the helper's own exception; a Throwable with no cause is rethrown unchanged.
                    throw e.cause ?: e
                }
                cArr[index] = charValue
                val arrayOfNulls = arrayOfNulls<Any>(2)
                try {
                    arrayOfNulls[1] = bits
                    arrayOfNulls[0] = bits
                    var any2: Any? = MethodCache.lookup(470427367)
                    if (any2 == null) {
                        val cleared2 = Drawable.resolveOpacity(0, 0)
                        val c3 = cleared2.toChar()
                        val complexToFraction =
                            TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val i9 = 57 - complexToFraction.compareTo(0.0f)
                        val scrollBarSize =
                            ViewConfiguration.getScrollBarSize()
                        val i10 = 3572 + (scrollBarSize shr 8)
                        val l = 0x0
                        any2 =
                            MethodCache.resolve(
                                c3,
                                i9,
                                i10,
                                -165556530,
                                false,
                                decodeBytes(
                                    l.toInt(),
                                    (l shr 16).toShort(),
                                    l.toShort()
                                ),
                                arrayOf(
                                    Any::class.java,
                                    Any::class.java
                                )
                            )
                    }
                    (any2 as Method).invoke(null, *arrayOfNulls)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by i positions. With i1 = 5, i = 2 and text abcde, the first two chars
            // move to the end, giving cdeab. i must not exceed i1, or the array copies go out of
            // bounds.
            if (i > 0) {
                bits.rotation = i
                val cArr2 = CharArray(i1)
                System.arraycopy(cArr, 0, cArr2, 0, i1)
                System.arraycopy(cArr2, 0, cArr, i1 - bits.rotation, bits.rotation)
                System.arraycopy(cArr2, bits.rotation, cArr, 0, i1 - bits.rotation)
            }
            // When z is set, a reversed copy is built in cArr3 and replaces cArr after the loop;
            // each step again relies on the reflected call on bits to move the index forward.
            if (z) {
                val cArr3 = CharArray(i1)
                bits.index = 0
                val i7 = sequenceA + 23
                sequenceB = i7 % 128
                val i8 = i7 % 2
                while (bits.index < i1) {
                    val i9 = sequenceB + 51
                    sequenceA = i9 % 128
                    if (i9 % 2 == 0) {
                        // Mirror index: with i1 = 3, index 0 reads cArr[2] and index 2 reads
                        // cArr[0].
                        cArr3[bits.index] = cArr[i1 - bits.index - 1]
                        try {
                            val any3 =
                                (MethodCache.lookup(470427367)
                                    ?: MethodCache.resolve(
                                        (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                        CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 57,
                                        TextUtils.getCapsMode("", 0, 0) + 3572,
                                        -165556530,
                                        false,
                                        decodeBytes(0, 0.toShort(), 0.toShort()),
                                        arrayOf(
                                            Any::class.java,
                                            Any::class.java
                                        )
                                    )) as Method
                            any3.invoke(null, bits, bits)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        cArr3[bits.index] = cArr[i1 % bits.index % 0]
                        try {
                            val any4 =
                                (MethodCache.lookup(470427367)
                                    ?: MethodCache.resolve(
                                        (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
                                        (android.os.Process.myPid() shr 22) + 57,
                                        TextUtils.lastIndexOf("", '0', 0) + 3573,
                                        -165556530,
                                        false,
                                        decodeBytes(0, 0.toShort(), 0.toShort()),
                                        arrayOf(
                                            Any::class.java,
                                            Any::class.java
                                        )
                                    )) as Method
                            any4.invoke(null, bits, bits)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                cArr = cArr3
            }

            // The final char array becomes the result in os[0], which is the method's only output.
            os[0] = String(cArr)
        }

        // Builds a reflective member name from encodedBytes.
        @JvmStatic
        private fun decodeBytes(i: Int, s: Short, s1: Short): String {
            // Produces i*2 + 1 bytes. The first is a starting value derived from s1, and each
            // later byte adds the next encodedBytes entry, read from index 4 - s*4 onward, to the
            // running total and truncates it to a byte.
            val i1 = i * 2
            val bArr = encodedBytes
            var i2 = 4 - s * 4
            var i3 = 73 - s1 * 2
            val bArr2 = ByteArray(i1 + 1)
            var i4 = -1
            if (bArr == null) {
                // When encodedBytes is null, the start index is added to the running value, and
                // the index then moves forward by one.
                i3 += i2++
            }
            while (true) {
                i4++
                bArr2[i4] = i3.toByte()
                // With i = 0, the loop returns after the first byte, so encodedBytes is never
                // indexed. Every call from decryptString passes i = 0.
                if (i4 == i1) {
                    // ISO-8859-1 maps each byte to exactly one char, so the string's length equals
                    // the byte count.
                    val charset = Charsets.ISO_8859_1
                    return String(bArr2, charset)
                }
                val b = bArr!![i2]
                i2++
                i3 += b
            }
        }
    }
}
