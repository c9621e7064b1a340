/*
 * Turns the zip entry that a ZipInputStream is currently positioned at into a Bitmap; its
 * companion also reports a pair of values to IntegrityReporter through reflection. Reading ignores
 * the entry argument and drains whatever bytes are left in the stream's current entry, so the
 * stream must already have been advanced, for example by ZipEntryProvider, before invoke is
 * called. For reporting, method names are built at run time from key tables and payloads. Those
 * methods are looked up directly or through MethodCache and then invoked. All decoding shares
 * mutable companion state (key tables, counters, masked offsets and payloads), which the
 * companion's init block fills in on first use.
 */
package io.unico.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.io.ByteArrayInputStream
import java.lang.reflect.Method
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Each instance is bound to one stream, and each call consumes the rest of that stream's current
 * entry. A second call on the same entry therefore finds no bytes, and BitmapFactory returns null
 * for them.
 */
class FolderMetaReader internal constructor(private val zipStream: ZipInputStream) :
    (ZipEntry) -> Bitmap? {
    /**
     * Returns null when the entry's bytes are not a decodable image, because
     * BitmapFactory.decodeStream does so.
     */
    override fun invoke(entry: ZipEntry): Bitmap? {
        val i = 2 % 2
        val i1 = stateA + 109
        stateB = i1 % 128
        val i2 = i1 % 2
        val mediaSet = readEntryBitmap(entry)
        val i3 = stateB + 53
        stateA = i3 % 128
        val i4 = i3 % 2
        return mediaSet
    }

    private fun readEntryBitmap(entry: ZipEntry): Bitmap? {
        val i = 2 % 2
        // readBytes stops at the end of the current entry, because ZipInputStream reports end of
        // data at each entry boundary; the whole entry is buffered in memory before decoding.
        val bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(zipStream.readBytes()))
        val i1 = stateA + 65
        stateB = i1 % 128
        val i2 = i1 % 2
        return bitmap
    }

    companion object {
        /**
         * First key table. decryptName walks it upward, and reportLongPair takes the arguments for
         * the first method name from its element 10.
         */
        private var decodeKeyA: ByteArray? = null

        private var decodeKeyBValue = 0

        /**
         * Second key table, read by decryptString whenever decodeStringInto resolves a helper
         * method by name.
         */
        private var decodeKeyC: ByteArray? = null

        private var decodeKeyDValue = 0

        /**
         * Fallback payload that is read in place of payloadBytes when that table is null; its
         * entries are unmasked with the same 64-bit xor as the bytes.
         */
        private var payloadShorts: ShortArray? = null

        /**
         * counterA/counterB and stateA/stateB are pairs: each new value is (other + constant) %
         * 128, so starting from 0 they stay within 0..127.
         */
        private var counterA = 0

        private var counterB = 0

        private var stateA = 0

        private var stateB = 0

        /**
         * offsetA, xorKey and offsetB are stored masked: every use xors them with the same 64-bit
         * constant and keeps only the low 32 bits.
         */
        private var offsetA = 0

        private var xorKey = 0

        private var offsetB = 0

        /**
         * Primary string payload; when it is non-null, decodeStringInto reads characters from it
         * backwards.
         */
        private var payloadBytes: ByteArray? = null

        /**
         * Runs once, on first companion access. decodeKeyDValue is set to zero here only for
         * initDecodeC to overwrite it straight away.
         */
        init {
            decodeKeyDValue = 0
            initDecodeC()
            counterA = 0
            counterB = 1
            initDecodeA()
            stateA = 0
            stateB = 1
            offsetA = -833457560
            xorKey = 1592521273
            offsetB = 922559861
            payloadBytes = byteArrayOf(
            )
        }

        // Combines both values and hands them to the reporter through reflection.
        @JvmStatic
        fun reportLongPair(l: Long, l1: Long) {
            val i = 2 % 2
            val i1 = stateA + 69
            stateB = i1 % 128
            val i2 = i1 % 2
            // Packs l1 into the upper half: for l = 5 and l1 = 1 the result is 5 xor 2^32 =
            // 4294967301. Any high bits already set in l are flipped by l1 rather than replaced.
            val l2 = l xor (l1 shl 32)
            // get(null) succeeds only because AnalysisRequest is a static field; its value is the
            // receiver for the first reflective call.
            val `object` = IntegrityReporter::class.java.getField(
                "AnalysisRequest"
            ).get(null)
            val i3 = stateA + 113
            stateB = i3 % 128
            val i4 = i3 % 2
            try {
                val os = arrayOf<Any?>(905)
                // The first method name is rebuilt from decodeKeyA, and both later arguments are b
                // + 1 wrapped to a byte.
                val b = (-decodeKeyA!![10]).toByte()
                val b1 = (b + 1).toByte()
                val os1 = arrayOfNulls<Any>(1)
                decryptName(b.toShort(), b1.toShort(), b1.toShort(), os1)
                val method = IntegrityReporter::class.java.getMethod(
                    os1[0] as String,
                    Int::class.javaPrimitiveType
                )
                method.isAccessible = true
                // Calls the named single-int method on the AnalysisRequest object with 905.
                method.invoke(`object`, *os)
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target, so the cause is rethrown to
                // surface the original failure; errors without a cause are rethrown unchanged.
                throw e.cause ?: e
            }
            val object1 = IntegrityReporter::class.java.getField(
                "AnalysisRequest"
            ).get(null)
            try {
                val os = arrayOf<Any?>(l2)
                // All five decode parameters are computed from framework calls with fixed inputs
                // combined with constants, then passed to decodeStringInto.
                val i5 = MotionEvent.axisFromString("") + 1866891189
                val i6 = -30 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val s = ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 22).toShort()
                val i7 = (ViewConfiguration.getTouchSlop() shr 8) - 1746327259
                val b = Gravity.getAbsoluteGravity(0, 0).toByte()
                val os1 = arrayOfNulls<Any>(1)
                decodeStringInto(i5, i6, s, i7, b, os1)
                // Looks up, by the decoded name, a static Long method that takes a primitive long,
                // and applies it to the packed value.
                val method = Long::class.javaObjectType.getMethod(
                    (os1[0] as String).intern(),
                    Long::class.javaPrimitiveType
                )
                method.isAccessible = true
                val o2 = method.invoke(null, *os)
                // The slots follow the parameter order of the lookup below: the AnalysisRequest
                // object, 205, the converted value, false, 4 and null.
                val aobj1 = arrayOfNulls<Any>(6)
                aobj1[5] = null
                aobj1[4] = 4
                aobj1[3] = false
                aobj1[2] = o2
                aobj1[1] = 205
                aobj1[0] = object1
                val i8 = Drawable.resolveOpacity(0, 0) + 1866891195
                val i9 = Color.green(0) - 30
                val s1 = (-7 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toShort()
                val i10 = -1746327266 - KeyEvent.keyCodeFromString("")
                val b1 = View.MeasureSpec.makeMeasureSpec(0, 0).toByte()
                val os3 = arrayOfNulls<Any>(1)
                decodeStringInto(i8, i9, s1, i10, b1, os3)
                // getMethod matches the exact signature, so changing any argument type or their
                // order makes the lookup throw NoSuchMethodException.
                val method1 = IntegrityReporter::class.java.getMethod(
                    (os3[0] as String).intern(),
                    IntegrityReporter::class.java,
                    Int::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
                method1.isAccessible = true
                method1.invoke(null, *aobj1)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string and stores it in os[0].
        private fun decodeStringInto(i: Int, i1: Int, s: Short, i2: Int, b: Byte, os: Array<Any?>) {
            val i3 = 2 % 2
            // state carries the running index, step count, current character and previous
            // character between the resolved helper and the loop below.
            val state = DecodeState()
            val sb = StringBuilder()
            val key = xorKey
            // The first helper, called with i1 and xorKey, yields the string length; a result of
            // -1 means the length must instead be read from the payload.
            var intValue: Int = try {
                val os1 = arrayOfNulls<Any>(2)
                os1[1] = key
                os1[0] = i1
                // MethodCache is checked by id first, and only on a miss is the method resolved,
                // with its name rebuilt by decryptString from decodeKeyC.
                var o = MethodCache.getCached(-1658452733)
                if (o == null) {
                    val i4 = (ViewConfiguration.getFadingEdgeLength() shr 16) + 1431
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val c = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar()
                    val minVolume = AudioTrack.getMinVolume()
                    val i5 = 36 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                    val b1 = decodeKeyC!![1]
                    val b2 = (b1 - 1).toByte()
                    o = MethodCache.resolve(
                        i4, c, i5, -691975553, false, decryptString(b1.toShort(), b2.toShort(), b2),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    )
                }
                (o as Method).invoke(null, *os1) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // i4 marks the payload-length path; later it shifts the start index up by one.
            val i4 = if (intValue == -1) 1 else 0
            if (i4 != 0) {
                // Each payloadBytes element is passed through a resolved single-int helper into a
                // new local array, and the field keeps its original contents.
                var bytes = payloadBytes
                if (bytes != null) {
                    val i5 = counterA + 77
                    counterB = i5 % 128
                    val i6 = i5 % 2
                    val length = bytes.size
                    val bs = ByteArray(length)
                    for (i7 in 0 until length) {
                        val b1 = bytes[i7]
                        val byteValue: Byte = try {
                            val os1 = arrayOf<Any?>(b1.toInt())
                            var o = MethodCache.getCached(1187309056)
                            if (o == null) {
                                val i8 = 926 - TextUtils.lastIndexOf("", '0', 0)
                                val c = Color.blue(0).toChar()
                                val i9 = TextUtils.lastIndexOf("", '0') + 30
                                val b2 = (decodeKeyDValue and 3).toByte()
                                val b3 = (b2 - 3).toByte()
                                o = MethodCache.resolve(
                                    i8, c, i9, 220440956, false, decryptString(b2.toShort(), b3.toShort(), b3),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (o as Method).invoke(null, *os1) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        bs[i7] = byteValue
                    }
                    bytes = bs
                }
                // The length is read from payloadBytes at an index that a helper derives from i
                // and offsetA. It is then unmasked and offset by xorKey with byte wraparound; the
                // short table is used only when there are no bytes.
                if (bytes != null) {
                    val bytesField = payloadBytes
                    val offset = offsetA
                    val intValue1: Int = try {
                        val os1 = arrayOfNulls<Any>(2)
                        os1[1] = offset
                        os1[0] = i
                        var o = MethodCache.getCached(-1658452733)
                        if (o == null) {
                            val i5 = Color.green(0) + 1431
                            val c = (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            val i6 = 36 - View.getDefaultSize(0, 0)
                            val b1 = decodeKeyC!![1]
                            val b2 = (b1 - 1).toByte()
                            o = MethodCache.resolve(
                                i5, c, i6, -691975553, false, decryptString(b1.toShort(), b2.toShort(), b2),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            )
                        }
                        (o as Method).invoke(null, *os1) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    intValue = ((bytesField!![intValue1].toLong() xor 0x7175cac85eebf224L).toInt().toByte() +
                            (xorKey.toLong() xor 0x7175cac85eebf224L).toInt()).toByte().toInt()
                } else {
                    intValue = ((payloadShorts!![i + (offsetA.toLong() xor 0x7175cac85eebf224L).toInt()].toLong()
                            xor 0x7175cac85eebf224L).toInt().toShort() +
                            (xorKey.toLong() xor 0x7175cac85eebf224L).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding entirely, and os[0] receives an empty
            // result.
            if (intValue > 0) {
                val i5 = counterB + 73
                var i6 = i5 % 128
                counterA = i6
                val i7 = i5 % 2
                // Start index example: i = 10, length 4 and an unmasked offsetA of 0 give 12, plus
                // 1 on the payload-length path. Characters are then read downward from that index.
                val i8 = i + intValue - 2 + (offsetA.toLong() xor 0x7175cac85eebf224L).toInt()
                val i9: Int
                if (i4 != 0) {
                    i9 = 1
                } else {
                    i6 += 7
                    counterB = i6 % 128
                    val i10 = i6 % 2
                    i9 = 0
                }
                state.index = i8 + i9
                val offset = offsetB
                // The third helper receives state, i2, offsetB and the builder; state.character,
                // as the helper leaves it, is then appended to the builder it returns.
                val `object`: Any? = try {
                    val os1 = arrayOfNulls<Any>(4)
                    os1[3] = sb
                    os1[2] = offset
                    os1[1] = i2
                    os1[0] = state
                    var o1 = MethodCache.getCached(1364863182)
                    if (o1 == null) {
                        val i10 = 2165 - Drawable.resolveOpacity(0, 0)
                        val c = (47635 - Color.red(0)).toChar()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val i11 = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 42
                        val b1 = (decodeKeyC!![1] - 1).toByte()
                        val b2 = b1
                        o1 = MethodCache.resolve(
                            i10, c, i11, 448620466, false, decryptString(b1.toShort(), b2.toShort(), b2),
                            arrayOf<Class<*>?>(
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                        )
                    }
                    (o1 as Method).invoke(null, *os1)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (`object` as StringBuilder).append(state.character)
                state.previous = state.character
                // This unmasked copy only decides whether the byte table or the short table is
                // read below; the loop unmasks each element again itself.
                var bytes = payloadBytes
                if (bytes != null) {
                    val length = bytes.size
                    val bs = ByteArray(length)
                    for (i10 in 0 until length) {
                        bs[i10] = (bytes[i10].toLong() xor 0x7175cac85eebf224L).toInt().toByte()
                    }
                    bytes = bs
                }
                val i10 = if (bytes != null) 1 else 0
                state.step = 1
                // Each later character is the previous one plus (payload value + s, truncated, xor
                // b). For example, previous 'A' (65), value 1, s 2 and b 0 give 65 + 3 = 68, 'D'.
                // The index drops by one per character.
                while (state.step < intValue) {
                    val i11 = counterB + 23
                    counterA = i11 % 128
                    if (i11 % 2 != 0) {
                        throw NullPointerException()
                    }
                    if (i10 != 0) {
                        val b1 = (payloadBytes!![state.index--].toLong() xor 0x7175cac85eebf224L).toInt().toByte()
                        state.character = (state.previous.code + ((b1 + s).toByte().toInt() xor b.toInt())).toChar()
                    } else {
                        val s1 = (payloadShorts!![state.index--].toLong() xor 0x7175cac85eebf224L).toInt().toShort()
                        state.character = (state.previous.code + ((s1 + s).toShort().toInt() xor b.toInt())).toChar()
                    }
                    sb.append(state.character)
                    state.previous = state.character
                    state.step++
                }
            }
            os[0] = sb.toString()
        }

        // Rebuilds a string from the second key table.
        private fun decryptString(s: Short, s1: Short, b: Byte): String {
            // Output length is 1 - 4b bytes, so b must be zero or negative; b = -1 gives 5 bytes.
            // The first byte is s + 112, and each next byte subtracts the key byte at an index
            // that starts at 4 - 3*s1 and rises by one.
            val bs = decodeKeyC
            var i = s + 112
            var i1 = 4 - s1 * 3
            val i2 = b * 4
            val bs1 = ByteArray(1 - i2)
            val i3 = 0 - i2
            var i4: Int
            if (bs == null) {
                var i5 = i1
                i4 = 0
                i5++
                i = i1 + -i3
                i1 = i5
            } else {
                i4 = 0
            }
            while (true) {
                bs1[i4] = i.toByte()
                if (i4 == i3) {
                    // The String(bytes, hibyte) constructor with hibyte 0 maps each byte to the
                    // char of its unsigned value, so no charset takes part.
                    return java.lang.String(bs1, 0).toString()
                }
                i4++
                val b1 = bs!![i1]
                i1++
                i += -b1
            }
        }

        // Rebuilds a string from the first key table and stores it in os[0].
        private fun decryptName(s: Short, s1: Short, s2: Short, os: Array<Any?>) {
            // Output length is 11 - 3*s2 bytes (s2 = 0 gives 11), and the first byte is 103 -
            // 3*s1. Each next byte subtracts the following decodeKeyA entry and a further 7; the
            // index starts at s + 4 and is incremented before use, so the first entry read is s +
            // 5.
            val i = s2 * 3
            var i1 = 103 - s1 * 3
            val bs = decodeKeyA
            var i2 = s + 4
            val bs1 = ByteArray(11 - i)
            val i3 = 10 - i
            var i4: Int
            if (bs == null) {
                i1 = i3 + -i1 - 7
                i4 = 0
            } else {
                i4 = 0
            }
            while (true) {
                i2++
                bs1[i4] = i1.toByte()
                if (i4 == i3) {
                    os[0] = java.lang.String(bs1, 0).toString()
                    return
                }
                i4++
                i1 = i1 + -bs!![i2] - 7
            }
        }

        /**
         * Installs the first key table and sets decodeKeyBValue; the init block calls it after
         * initDecodeC.
         */
        internal fun initDecodeA() {
            decodeKeyA = byteArrayOf()
            decodeKeyBValue = 212
        }

        /**
         * Installs the second key table and sets decodeKeyDValue, whose low two bits feed one
         * decryptString call in decodeStringInto.
         */
        internal fun initDecodeC() {
            decodeKeyC = byteArrayOf()
            decodeKeyDValue = 207
        }
    }
}
