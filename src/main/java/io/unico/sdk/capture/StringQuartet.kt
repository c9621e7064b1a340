/*
 * Holds four nullable strings and gives them value semantics: equals compares them part by part,
 * hashCode folds them with a multiplier of 31, and toString joins them with four label strings
 * that are rebuilt on every call. The labels come from decodeChars in the companion. For each
 * character, decodeChars resolves three helper methods through MethodLoader, either from its cache
 * or by loading them with a name built by decodeText, and invokes them reflectively. The companion
 * also keeps counters that every instance shares. Each member call steps these counters modulo
 * 128, so state carries over between calls on different objects.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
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
 * Any part may be null. equals, hashCode and toString all accept a null part as a value instead of
 * rejecting it.
 */
class StringQuartet(
    private val firstPart: String?,
    private val secondPart: String?,
    private val thirdPart: String?,
    private var fourthPart: String?
) {

    companion object {
        /**
         * Read by decodeText, which walks it from an offset. Only initTables assigns it, and the
         * init block below runs initTables when the companion is first initialised.
         */
        private var byteTable: ByteArray? = null
        private var tableTag = 0

        /**
         * Kotlin runs companion initialisers in textual order, so this block runs after byteTable
         * and tableTag get their defaults and before the counters below are initialised.
         */
        init {
            initTables()
        }

        /**
         * opCounter, altCounter, guardState and resumeIndex live in the companion, so all
         * instances and threads share them with no synchronisation. Each update takes a value
         * modulo 128, which keeps them in 0..127.
         */
        private var opCounter = 0
        private var altCounter = 1
        private var guardState = 0
        private var resumeIndex = 1
        private var charTable = charArrayOf()
        /**
         * Passed unchanged as the third argument to the mix method for every character that
         * decodeChars handles.
         */
        private var longKey = -4895245011678338221L

        internal fun initTables() {
            byteTable = byteArrayOf()
            tableTag = 131
        }

        // Builds a Latin-1 string of lengthTag * 3 + 1 bytes from the byte table.
        private fun decodeText(
            lengthTag: Short,
            secondTag: Byte,
            offsetTag: Byte
        ): String {
            // Each pass writes the running value and then subtracts the next table byte to form
            // the following value. The pointer is incremented before use, so the first byte read
            // is at secondTag + 5.
            val tableX = byteTable
            // The output holds len + 1 bytes because each value is written before the end test.
            // With lengthTag 0, one byte is written and the method returns before reading the
            // table at all.
            val len = lengthTag * 3
            var idx = 0
            val result = ByteArray(len + 1)

            var pointer = secondTag + 4
            var cipherStart = 116 - offsetTag

            if (tableX == null) {
                cipherStart += -len
            }

            while (true) {
                pointer++
                result[idx] = cipherStart.toByte()
                val nextIdx = idx + 1

                if (idx == len) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned value, so the
                    // string has exactly len + 1 chars.
                    return String(result, Charsets.ISO_8859_1)
                }

                cipherStart += -(tableX!![pointer])
                idx = nextIdx
            }
        }

        // Decodes a string from the char table through reflectively loaded helpers and stores it in out[0].
        private fun decodeChars(keyOffset: Int, safeChar: Char, loopCount: Int, out: Array<Any?>) {
            // s is passed to the advance method as both of its arguments. This method only ever
            // resets s.index to 0, so every forward step through the loops comes from that invoked
            // method.
            val s = IndexHolder()
            // Holds one mixed value per output char. It is filled during the collecting phase and
            // turned into chars once s.index reaches loopCount.
            val longResult = LongArray(loopCount)
            var fault: Throwable? = null

            s.index = 0
            // Two phases share this loop. While s.index < loopCount, each pass fills one slot of
            // longResult. Once it reaches loopCount, the inner loop converts all slots and
            // returns.
            outer@ while (true) {
                if (s.index >= loopCount) {
                    val fnOut = CharArray(loopCount)
                    s.index = 0
                    while (s.index < loopCount) {
                        altCounter = (opCounter + 89) % 128
                        // toInt().toChar() keeps the low 16 bits of each long; for example, a
                        // mixed value of 65601 (0x10041) becomes char 0x0041.
                        fnOut[s.index] = longResult[s.index].toInt().toChar()
                        try {
                            val args = arrayOf<Any?>(s, s)
                            // Every call site for the advance method uses the same cache key and
                            // the same numeric id. Only the platform-derived load arguments differ
                            // between the sites.
                            var advance = MethodLoader.getCached(-1205485504)
                            if (advance == null) {
                                val uptime = SystemClock.uptimeMillis()
                                val mark = (1 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()
                                val lower = TextUtils.indexOf("", "", 0, 0) + 42
                                val upper = TextUtils.getOffsetAfter("", 0) + 5042
                                val baseByte: Byte = 0
                                val lowByte = (baseByte - 1).toByte()
                                advance = MethodLoader.load(
                                    mark, lower, upper, 1376659561, false,
                                    decodeText(baseByte.toShort(), lowByte, (lowByte + 1).toByte()),
                                    arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                                )
                            }
                            (advance as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            // break@outer is needed here, because a plain break would only leave
                            // the inner conversion loop and go on to store a partial result.
                            fault = t
                            break@outer
                        }
                        altCounter = (opCounter + 121) % 128
                    }
                    // out[0] is set only on this path. When any helper fails, the method throws
                    // instead and leaves out[0] untouched.
                    out[0] = String(fnOut)
                    return
                }

                // The parity of the shared step decides how the charTable index is formed. Both
                // branches then run lookup, mix and advance in that order.
                val step = altCounter + 43
                opCounter = step % 128
                if (step % 2 != 0) {
                    val idxLong = s.index
                    // Odd steps index charTable with keyOffset shifted right by the position. For
                    // example, keyOffset 36 at position 2 reads index 9, while position 0 reads
                    // keyOffset itself.
                    val source = charTable[keyOffset ushr idxLong]
                    val di0: Long = try {
                        val args = arrayOf<Any?>(source.code)
                        // lookup turns the source char's code into a long. mix then combines that
                        // long with the position, longKey and safeChar.
                        var lookup = MethodLoader.getCached(-1810219144)
                        if (lookup == null) {
                            val scale = TypedValue.complexToFloat(0)
                            val uptime = SystemClock.uptimeMillis()
                            lookup = MethodLoader.load(
                                (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1).toChar(),
                                50 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                                6171 - TextUtils.indexOf("", "", 0), 2117195601, false, "",
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (lookup as Method).invoke(null, *args) as Long
                    } catch (t: Throwable) {
                        // A plain break is enough here because this loop is the outer one. The
                        // captured fault is rethrown after the loop.
                        fault = t
                        break
                    }

                    // The position is widened to Long because mix is loaded with a long parameter
                    // type in that slot.
                    val i0 = idxLong.toLong()
                    val kk = longKey
                    longResult[idxLong] = try {
                        val args = arrayOf<Any?>(di0, i0, kk, safeChar.code)
                        var mix = MethodLoader.getCached(-695301508)
                        if (mix == null) {
                            val mark = (12149 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                            val cpuTime = Process.getElapsedCpuTime()
                            val lower = (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 56
                            val upper = (Process.myPid() shr 22) + 4191
                            val baseByte: Byte = 0
                            val lowByte = (baseByte - 1).toByte()
                            mix = MethodLoader.load(
                                mark, lower, upper, 1017471573, false,
                                decodeText(baseByte.toShort(), lowByte, (-lowByte).toByte()),
                                arrayOf<Class<*>?>(
                                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            )
                        }
                        (mix as Method).invoke(null, *args) as Long
                    } catch (t: Throwable) {
                        fault = t
                        break
                    }

                    // advance runs after longResult is written, so the slot for the current
                    // position is filled before the position moves on.
                    try {
                        val args = arrayOf<Any?>(s, s)
                        var advance = MethodLoader.getCached(-1205485504)
                        if (advance == null) {
                            val mark = TextUtils.indexOf("", "", 0).toChar()
                            val lower = 42 - (ViewConfiguration.getTapTimeout() shr 16)
                            val upper = 5042 - ((Process.getThreadPriority(0) + 20) shr 6)
                            val baseByte: Byte = 0
                            val lowByte = (baseByte - 1).toByte()
                            advance = MethodLoader.load(
                                mark, lower, upper, 1376659561, false,
                                decodeText(baseByte.toShort(), lowByte, (lowByte + 1).toByte()),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (advance as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        fault = t
                        break
                    }
                } else {
                    val j0 = s.index
                    // Even steps index charTable at keyOffset plus the position, so successive
                    // positions read consecutive entries.
                    val source = charTable[keyOffset + j0]
                    val ddd: Long = try {
                        val args = arrayOf<Any?>(source.code)
                        var lookup = MethodLoader.getCached(-1810219144)
                        if (lookup == null) {
                            lookup = MethodLoader.load(
                                Color.green(0).toChar(),
                                49 - KeyEvent.getDeadChar(0, 0),
                                6171 - (ViewConfiguration.getEdgeSlop() shr 16),
                                2117195601, false, "",
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (lookup as Method).invoke(null, *args) as Long
                    } catch (t: Throwable) {
                        fault = t
                        break
                    }

                    val jLong = j0.toLong()
                    val kk = longKey
                    longResult[j0] = try {
                        val args = arrayOf<Any?>(ddd, jLong, kk, safeChar.code)
                        var mix = MethodLoader.getCached(-695301508)
                        if (mix == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val mark = (12150 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
                            val uptime = SystemClock.uptimeMillis()
                            val lower = (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 56
                            val upper = 4191 - View.combineMeasuredStates(0, 0)
                            val baseByte: Byte = 0
                            val lowByte = (baseByte - 1).toByte()
                            mix = MethodLoader.load(
                                mark, lower, upper, 1017471573, false,
                                decodeText(baseByte.toShort(), lowByte, (-lowByte).toByte()),
                                arrayOf<Class<*>?>(
                                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            )
                        }
                        (mix as Method).invoke(null, *args) as Long
                    } catch (t: Throwable) {
                        fault = t
                        break
                    }

                    try {
                        val args = arrayOf<Any?>(s, s)
                        var advance = MethodLoader.getCached(-1205485504)
                        if (advance == null) {
                            val mark = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val lower = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 43
                            val upper = (ViewConfiguration.getPressedStateDuration() shr 16) + 5042
                            val baseByte: Byte = 0
                            val lowByte = (baseByte - 1).toByte()
                            advance = MethodLoader.load(
                                mark, lower, upper, 1376659561, false,
                                decodeText(baseByte.toShort(), lowByte, (lowByte + 1).toByte()),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (advance as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        fault = t
                        break
                    }
                }
            }

            // Reflection wraps an exception thrown inside an invoked method in
            // InvocationTargetException, so the cause is rethrown to surface the original error. A
            // fault with no cause, such as one from loading, is rethrown as it is.
            if (fault != null) {
                throw (fault.cause ?: fault)
            }
        }
    }

    /**
     * Folds the parts in order as ((h1 * 31 + h2) * 31 + h3) * 31 + h4, letting Int overflow wrap.
     * A null second, third or fourth part adds 0. For example, parts "a", null, null, null give 97
     * * 29791 = 2889727.
     */
    override fun hashCode(): Int {
        val step = guardState + 69
        var counter = step % 128
        resumeIndex = counter
        if (step % 2 == 0) throw NullPointerException()

        val first = firstPart
        val firstHash: Int
        if (first == null) {
            counter += 105
            guardState = counter % 128
            firstHash = if (counter % 2 != 0) 1 else 0
        } else {
            firstHash = first.hashCode()
        }
        var h = firstHash * 31

        val second = secondPart
        val secondHash: Int
        if (second == null) {
            guardState = (resumeIndex + 47) % 128
            secondHash = 0
        } else {
            secondHash = second.hashCode()
        }
        h = (h + secondHash) * 31

        val third = thirdPart
        val thirdHash: Int
        if (third == null) {
            resumeIndex = (guardState + 29) % 128
            thirdHash = 0
        } else {
            thirdHash = third.hashCode()
        }
        h = (h + thirdHash) * 31

        val fourth = fourthPart
        // The fourth part closes the fold with no further multiply.
        return h + (fourth?.hashCode() ?: 0)
    }


    /**
     * Compares the parts in the order first, second, third, fourth. A mismatch on the first or
     * second part returns false straight away, updates only the shared counters, and leaves the
     * later parts unread.
     */
    override fun equals(other: Any?): Boolean {
        val o = other
        if (this === o) {
            guardState = (resumeIndex + 97) % 128
            return true
        }
        // The is-check also rejects null, so equals(null) returns false here.
        if (o !is StringQuartet) return false

        val step: Int
        // != on String? calls equals with null handling, so two null parts count as equal.
        if (firstPart != o.firstPart) {
            step = guardState + 119
        } else {
            if (secondPart == o.secondPart) {
                if (thirdPart != o.thirdPart) return false
                if (fourthPart != o.fourthPart) {
                    val next = resumeIndex + 111
                    guardState = next % 128
                    return next % 2 != 0
                }
                return true
            }
            step = guardState + 101
        }
        resumeIndex = step % 128
        return false
    }

    /**
     * Rebuilds all four label strings on every call by running decodeChars with an offset, key and
     * length computed from platform calls. It then interleaves the labels with the parts. Any
     * exception from decodeChars propagates out of toString.
     */
    override fun toString(): String {
        val firstOffset = ViewConfiguration.getEdgeSlop() shr 16
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val firstKey = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
        val firstLength = 35 - Process.getGidForName("")
        val firstOut = arrayOfNulls<Any>(1)
        decodeChars(firstOffset, firstKey, firstLength, firstOut)
        // intern returns the pooled canonical instance, so repeated calls share one copy of each
        // label instead of keeping the freshly built string.
        val s1 = (firstOut[0] as String).intern()

        val secondOffset = 36 - View.MeasureSpec.getMode(0)
        val secondKey = (TextUtils.getTrimmedLength("") + 62451).toChar()
        val secondLength = 23 - (ViewConfiguration.getFadingEdgeLength() shr 16)
        val secondOut = arrayOfNulls<Any>(1)
        decodeChars(secondOffset, secondKey, secondLength, secondOut)
        val s2 = (secondOut[0] as String).intern()

        val thirdOffset = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 59
        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
        val thirdKey = (9505 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()
        val thirdLength = View.getDefaultSize(0, 0) + 15
        val thirdOut = arrayOfNulls<Any>(1)
        decodeChars(thirdOffset, thirdKey, thirdLength, thirdOut)
        val s3 = (thirdOut[0] as String).intern()

        val fourthOffset = (ViewConfiguration.getTouchSlop() shr 8) + 74
        val fourthKey = (Color.green(0) + 36950).toChar()
        val length = PointF.length(0.0f, 0.0f)
        val fourthLength = 9 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
        val fourthOut = arrayOfNulls<Any>(1)
        decodeChars(fourthOffset, fourthKey, fourthLength, fourthOut)
        val s4 = (fourthOut[0] as String).intern()

        // String concatenation renders a null part as the text null, so the result is still built
        // when every part is null.
        val r: String = s1 + firstPart + s2 + secondPart + s3 + thirdPart + s4 + fourthPart + ")"
        guardState = (resumeIndex + 69) % 128
        return r
    }

    val first: String?
        get() {
            // Reads resumeIndex once but writes guardState twice. Only the second write, current +
            // 29 modulo 128, remains visible after the call.
            val current = resumeIndex
            guardState = (current + 61) % 128
            val value = firstPart
            guardState = (current + 29) % 128
            return value
        }

    val second: String?
        get() {
            // The counter stored in resumeIndex is also the base for the next guardState. For
            // example, guardState 10 gives step 19 and resumeIndex 19, then guardState becomes (19
            // + 97) % 128 = 116.
            val step = guardState + 9
            var counter = step % 128
            resumeIndex = counter
            if (step % 2 == 0) throw NullPointerException()
            val value = secondPart
            counter += 97
            guardState = counter % 128
            if (counter % 2 != 0) throw NullPointerException()
            return value
        }

    val third: String?
        get() {
            // For example, guardState 0 gives resumeIndex 27, and then guardState becomes (27 +
            // 51) % 128 = 78.
            val step = guardState + 27
            val counter = step % 128
            resumeIndex = counter
            val value = thirdPart
            val next = counter + 51
            guardState = next % 128
            if (next % 2 != 0) throw NullPointerException()
            return value
        }

    fun getFourth(): String? {
        // Steps guardState by 109 into resumeIndex, then by 57 back into guardState. For example,
        // guardState 20 gives resumeIndex 1 and then guardState 58.
        val step = guardState + 109
        val counter = step % 128
        resumeIndex = counter
        val value = fourthPart
        val t = counter + 57
        guardState = t % 128
        if (t % 2 != 0) throw NullPointerException()
        return value
    }
}
