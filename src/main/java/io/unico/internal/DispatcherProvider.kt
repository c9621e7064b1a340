/*
 * Hands out coroutine dispatchers for the main thread and for I/O, defaulting to Dispatchers.Main
 * and Dispatchers.IO unless others are passed in. The companion keeps shared counters that main(),
 * io() and reportLongPair step modulo 128 on each call, so every instance and every caller moves
 * the same state. reportLongPair merges two longs, wraps the result in a TimedEvent with code 201,
 * stores it in a static field of EventRecorder and hands it to a method on EventRecorder's
 * AnalysisRequest object, all through reflection. The method and member names it needs are built
 * at run time by decodeName, decodeLabel and buildDecodedString from the companion's tables and
 * keys, so the companion's init block has to run before any of them. Each reflective call rethrows
 * the cause of a failure, when there is one, in place of the reflection wrapper.
 */
package io.unico.internal

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.lang.reflect.Constructor
import java.lang.reflect.Method

/**
 * Both dispatchers are fixed at construction and never reassigned, so repeated calls to main() or
 * io() on one instance return the same object.
 */
class DispatcherProvider(
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Returns mainDispatcher and, as a side effect, sets stateIndex from mediaSetState; the second
     * write wins, so stateIndex ends as (mediaSetState + 25) % 128, e.g. mediaSetState 1 leaves
     * stateIndex at 26. mediaSetState itself is not changed here.
     */
    fun main(): CoroutineDispatcher {
        @Suppress("UNUSED_VARIABLE")
        val unused = 2 % 2
        var counter = mediaSetState
        val next = counter + 3
        stateIndex = next % 128
        val dispatcher: CoroutineDispatcher
        // Both branches assign mainDispatcher, so the returned dispatcher does not depend on the
        // counter.
        if (next % 2 != 0) {
            dispatcher = mainDispatcher
            @Suppress("UNUSED_VARIABLE", "DIVISION_BY_ZERO")
            val trap = 4 / 0
        } else {
            dispatcher = mainDispatcher
        }
        counter += 25
        stateIndex = counter % 128
        @Suppress("UNUSED_VARIABLE")
        val parity = counter % 2
        return dispatcher
    }

    /**
     * Returns ioDispatcher and writes mediaSetState = (stateIndex + 113) % 128; with stateIndex 0
     * this sets mediaSetState to 113, which in turn shifts what main() and reportLongPair later
     * compute.
     */
    fun io(): CoroutineDispatcher {
        @Suppress("UNUSED_VARIABLE")
        val unused = 2 % 2
        val next = stateIndex + 113
        mediaSetState = next % 128
        val parity = next % 2
        val dispatcher = ioDispatcher
        if (parity == 0) {
            @Suppress("UNUSED_VARIABLE", "DIVISION_BY_ZERO")
            val trap = 36 / 0
        }
        return dispatcher
    }

    /**
     * State here lives once per class loader, not per DispatcherProvider, so every instance reads
     * and writes the same counters and tables.
     */
    companion object {
        /**
         * cipherTableA feeds decodeName and is indexed at position 4 in reportLongPair;
         * cipherTableC feeds decodeLabel and is read at position 0 in buildDecodedString.
         */
        private var cipherTableA: ByteArray? = null
        private var cipherOffsetB = 0
        private var cipherTableC: ByteArray? = null
        private var cipherOffsetD = 0
        /**
         * shortTable supplies characters in buildDecodedString only when folderId is null;
         * otherwise folderId is read.
         */
        private var shortTable: ShortArray? = null
        /**
         * Stepped by 51, 57, 65 and 83 modulo 128 inside buildDecodedString's loops, each write
         * landing on the other counter of the pair.
         */
        private var sequenceCounter = 0
        private var sequenceCounterAlt = 0
        /**
         * Stepped modulo 128 by main(), io() and reportLongPair; each method reads one of the pair
         * and writes the other.
         */
        private var stateIndex = 0
        private var mediaSetState = 0
        /**
         * These keys are passed into resolved methods or XORed with 0x7175cac85eebf224L before
         * use; only the low 32 bits of that mask survive toInt(), and only the low 8 or 16 bits
         * survive a further toByte() or toShort().
         */
        private var indexKey = 0
        private var mediaSetKey = 0
        private var analysesKey = 0
        private var folderId: ByteArray? = null

        /**
         * Runs on first access to the companion and fills the tables before any decoder can
         * dereference them with !!; cipherTableC is set before cipherTableA.
         */
        init {
            initCipherTableC()
            sequenceCounter = 0
            sequenceCounterAlt = 1
            initCipherTableA()
            stateIndex = 0
            mediaSetState = 1
            indexKey = -507246789
            mediaSetKey = 1592521270
            analysesKey = -504996882
            folderId = byteArrayOf()
        }

        // Combines the two values and records them as event 201 through reflection.
        @JvmStatic
        fun reportLongPair(longA: Long, longB: Long) {
            @Suppress("UNUSED_VARIABLE")
            val unused = 2 % 2
            // The parity of (mediaSetState + 107) picks how the two longs merge; with
            // mediaSetState 1 the sum is 108, even, so the XOR branch and event code 901 are used.
            val next = mediaSetState + 107
            stateIndex = next % 128
            val combined: Long
            val recorder: Any?
            val eventCode: Int
            if (next % 2 != 0) {
                // Odd case: longB is shifted right by 33 bits without sign extension and OR-ed
                // into longA, so only the top 31 bits of longB can contribute.
                combined = longA or (longB ushr 33)
                recorder = EventRecorder::class.java.getField("AnalysisRequest").get(null)
                eventCode = 13
            } else {
                // Even case: longB's low 32 bits land in the high half; e.g. longA = 5, longB = 1
                // gives 0x100000005.
                combined = longA xor (longB shl 32)
                recorder = EventRecorder::class.java.getField("AnalysisRequest").get(null)
                eventCode = 901
            }
            // Overwrites the stateIndex written above with (mediaSetState + 29) % 128, so only
            // this second value remains after the call.
            val next2 = mediaSetState + 29
            stateIndex = next2 % 128
            @Suppress("UNUSED_VARIABLE")
            val parity = next2 % 2

            // Looks up a public single-int method on the AnalysisRequest object by a name decoded
            // from cipherTableA and calls it with the chosen event code; cipherTableA must hold at
            // least five bytes because position 4 seeds the name. The table is returned so the
            // later name decode reuses the same seed.
            val table: ByteArray = try {
                val args = arrayOf<Any?>(eventCode)
                val bytes = cipherTableA!!
                val seed = bytes[4]
                val nameSeed = (seed - 1).toByte()
                val out = arrayOfNulls<Any>(1)
                decodeName(nameSeed, nameSeed.toShort(), (-seed).toByte().toShort(), out)
                val method = EventRecorder::class.java.getMethod(out[0] as String, Int::class.javaPrimitiveType)
                method.isAccessible = true
                method.invoke(recorder, *args)
                bytes
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            EventRecorder::class.java.getField("AnalysisRequest").get(null)
            // Decodes the name of a static java.lang.Long method taking a primitive long, applies
            // it to the merged value, and passes the boxed result with code 201 to TimedEvent's
            // declared (int, Long) constructor. The framework calls only feed the fixed integer
            // offsets given to buildDecodedString.
            val event: Any = try {
                val args = arrayOf<Any?>(combined)
                val p1 = 1087376097 - View.resolveSize(0, 0)
                val p2 = (ViewConfiguration.getPressedStateDuration() shr 16) - 11
                val p3 = ((ViewConfiguration.getFadingEdgeLength() shr 16) + 85).toShort()
                val p4 = TextUtils.indexOf("", "") + 1089623724
                val p5 = (120 - (ViewConfiguration.getEdgeSlop() shr 16)).toByte()
                val out = arrayOfNulls<Any>(1)
                buildDecodedString(p1, p2, p3, p4, p5, out)
                val method = Long::class.javaObjectType.getMethod((out[0] as String).intern(), Long::class.javaPrimitiveType)
                method.isAccessible = true
                val boxed = method.invoke(null, *args)
                val ctorArgs = arrayOfNulls<Any>(2)
                ctorArgs[1] = boxed
                ctorArgs[0] = 201
                val constructor: Constructor<TimedEvent> = TimedEvent::class.java
                    .getDeclaredConstructor(Int::class.javaPrimitiveType, Long::class.javaObjectType)
                constructor.isAccessible = true
                constructor.newInstance(*ctorArgs)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The event is stored in EventRecorder's static setAnalyses field before the final
            // call below, so it is already in place when that method runs.
            EventRecorder::class.java.getDeclaredField("setAnalyses").set(null, event)
            val target = EventRecorder::class.java.getField("AnalysisRequest").get(null)
            // Repeats the Long conversion, then calls a declared (int, Long, boolean) method of
            // EventRecorder on the AnalysisRequest object with 201, the boxed value and false; the
            // method name comes from decodeName using table[4] - 1 as seed and that seed OR 9 as
            // the start offset.
            try {
                val args = arrayOf<Any?>(combined)
                val p1 = View.combineMeasuredStates(0, 0) + 1087376097
                val p2 = (ViewConfiguration.getScrollBarFadeDuration() shr 16) - 11
                val p3 = (((Process.getThreadPriority(0) + 20) shr 6) + 85).toShort()
                val p4 = 1089623723 - TextUtils.lastIndexOf("", '0', 0)
                val p5 = (120 - Gravity.getAbsoluteGravity(0, 0)).toByte()
                val out = arrayOfNulls<Any>(1)
                buildDecodedString(p1, p2, p3, p4, p5, out)
                val method = Long::class.javaObjectType.getMethod((out[0] as String).intern(), Long::class.javaPrimitiveType)
                method.isAccessible = true
                val boxed = method.invoke(null, *args)
                val callArgs = arrayOfNulls<Any>(3)
                callArgs[2] = false
                callArgs[1] = boxed
                callArgs[0] = 201
                val nameSeed = (table[4] - 1).toByte()
                val nameSeed2 = nameSeed
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(nameSeed, nameSeed2.toShort(), (nameSeed2.toInt() or 9).toByte().toShort(), nameOut)
                val declaredMethod = EventRecorder::class.java.getDeclaredMethod(
                    nameOut[0] as String,
                    Int::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Boolean::class.javaPrimitiveType
                )
                declaredMethod.isAccessible = true
                declaredMethod.invoke(target, *callArgs)
                return
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Decodes a string from the encrypted tables and stores it in out[0].
        private fun buildDecodedString(i: Int, i1: Int, s: Short, i2: Int, b: Byte, out: Array<Any?>) {
            @Suppress("UNUSED_VARIABLE")
            val unused = 2 % 2
            val listener = DecodeState()
            val stringBuilder = StringBuilder()
            // The result length comes from a method found by MethodResolver.lookup, or built with
            // MethodResolver.load from a decodeLabel name when the lookup returns null, and called
            // with (i1, mediaSetKey).
            val lengthKey = mediaSetKey
            var intValue: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthKey
                args[0] = i1
                var method = MethodResolver.lookup(-1658452733)
                if (method == null) {
                    val p1 = TextUtils.indexOf("", "", 0) + 1431
                    val p2 = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                    val p3 = 35 - TextUtils.indexOf("", '0', 0)
                    val seed = cipherTableC!![0]
                    val seed2 = (seed - 1).toByte()
                    method = MethodResolver.load(
                        p1, p2, p3, -691975553, false,
                        decodeLabel(seed.toInt(), seed2.toInt(), seed2.toShort()),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // A length of -1 means the real length must be read from folderId or shortTable
            // instead; flag records this and later adds 1 to the start index.
            val flag = if (intValue == -1) 1 else 0
            if (flag != 0) {
                // Each byte of a copy of folderId goes through another resolved int-to-byte
                // method; only whether the copy is null decides which table the length is read
                // from.
                var bytes = folderId
                if (bytes != null) {
                    val size = bytes.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val next = sequenceCounter + 51
                        sequenceCounterAlt = next % 128
                        @Suppress("UNUSED_VARIABLE")
                        val parity = next % 2
                        val raw = bytes[index]
                        val value: Byte = try {
                            val args = arrayOf<Any?>(raw.toInt())
                            var method = MethodResolver.lookup(1187309056)
                            if (method == null) {
                                val p1 = TextUtils.indexOf("", '0', 0, 0) + 928
                                val p2 = (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                                val p3 = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 29
                                val seed: Byte = 3
                                val seed2 = (seed - 3).toByte()
                                method = MethodResolver.load(
                                    p1, p2, p3, 220440956, false,
                                    decodeLabel(seed.toInt(), seed2.toInt(), seed2.toShort()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    }
                    bytes = decoded
                }
                if (bytes != null) {
                    val table = folderId
                    val offset = indexKey
                    // The position in folderId comes from a resolved method called with (i,
                    // indexKey); the masked byte there plus the masked mediaSetKey, narrowed to a
                    // byte, becomes the length, so it lies between -128 and 127.
                    val position: Int = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = offset
                        args[0] = i
                        var method = MethodResolver.lookup(-1658452733)
                        if (method == null) {
                            val p1 = Color.argb(0, 0, 0, 0) + 1431
                            val p2 = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                            val p3 = 36 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            val seed = cipherTableC!![0]
                            val seed2 = (seed - 1).toByte()
                            method = MethodResolver.load(
                                p1, p2, p3, -691975553, false,
                                decodeLabel(seed.toInt(), seed2.toInt(), seed2.toShort()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    intValue = ((table!![position].toLong() xor 0x7175cac85eebf224L).toInt().toByte() +
                            (mediaSetKey.toLong() xor 0x7175cac85eebf224L).toInt()).toByte().toInt()
                } else {
                    // Without folderId the length is read from shortTable at i plus the masked
                    // indexKey and narrowed to a short instead.
                    intValue = ((shortTable!![i + (indexKey.toLong() xor 0x7175cac85eebf224L).toInt()].toLong()
                            xor 0x7175cac85eebf224L).toInt().toShort() +
                            (mediaSetKey.toLong() xor 0x7175cac85eebf224L).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding, so out[0] receives an empty string.
            if (intValue > 0) {
                val next = sequenceCounterAlt + 83
                sequenceCounter = next % 128
                @Suppress("UNUSED_VARIABLE")
                val parity = next % 2
                // Characters are read backward from this start index; e.g. i = 10, length 4,
                // masked indexKey 0 and flag 0 start at 12.
                listener.index = i + intValue - 2 + (indexKey.toLong() xor 0x7175cac85eebf224L).toInt() + flag
                val stepKey = analysesKey
                // A resolved four-argument method receives the state object, i2, analysesKey and
                // the builder; the builder it returns gets listener.current as the first
                // character.
                val result: Any? = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = stringBuilder
                    args[2] = stepKey
                    args[1] = i2
                    args[0] = listener
                    var method = MethodResolver.lookup(1364863182)
                    if (method == null) {
                        val p1 = (ViewConfiguration.getJumpTapTimeout() shr 16) + 2165
                        val p2 = (47634 - Process.getGidForName("")).toChar()
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val p3 = 42 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)
                        val seed = (cipherTableC!![0] - 1).toByte()
                        val seed2 = seed
                        method = MethodResolver.load(
                            p1, p2, p3, 448620466, false,
                            decodeLabel(seed.toInt(), seed2.toInt(), seed2.toShort()),
                            arrayOf<Class<*>?>(
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(listener.current)
                listener.previous = listener.current
                // As above, only the nullness of this masked copy matters: it selects folderId or
                // shortTable for the remaining characters.
                var bytes = folderId
                if (bytes != null) {
                    val size = bytes.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val step = sequenceCounter + 57
                        sequenceCounterAlt = step % 128
                        @Suppress("UNUSED_VARIABLE")
                        val stepParity = step % 2
                        decoded[index] = (bytes[index].toLong() xor 0x7175cac85eebf224L).toInt().toByte()
                    }
                    bytes = decoded
                }
                val useBytes = if (bytes != null) 1 else 0
                listener.counter = 1
                // Appends the remaining length - 1 characters, each formed by adding ((masked
                // entry + s) narrowed, XOR b) to the previous character's code; e.g. previous 'a'
                // (97) and a term of 3 give 'd'.
                while (listener.counter < intValue) {
                    val step = sequenceCounterAlt + 65
                    sequenceCounter = step % 128
                    if (step % 2 != 0) {
                        throw NullPointerException()
                    }
                    if (useBytes != 0) {
                        val raw = (folderId!![listener.index--].toLong() xor 0x7175cac85eebf224L).toInt().toByte()
                        listener.current = (listener.previous.code + ((raw + s).toByte().toInt() xor b.toInt())).toChar()
                    } else {
                        val raw = (shortTable!![listener.index--].toLong() xor 0x7175cac85eebf224L).toInt().toShort()
                        listener.current = (listener.previous.code + ((raw + s).toShort().toInt() xor b.toInt())).toChar()
                    }
                    stringBuilder.append(listener.current)
                    listener.previous = listener.current
                    listener.counter++
                }
            }
            // The result is always written to out[0] and is empty when no characters were
            // produced.
            out[0] = stringBuilder.toString()
        }

        // Decodes a name from cipherTableC; each byte maps to the char of the same value.
        private fun decodeLabel(i: Int, i1: Int, s: Short): String {
            // Builds s * 2 + 1 bytes starting from i + 112, subtracting one cipherTableC entry per
            // further byte, read forward from i1 * 4 + 4; e.g. s = 2 yields 5 bytes and reads 4
            // entries. s must not be negative.
            val table = cipherTableC
            val last = s * 2
            var position = i1 * 4 + 4
            var value = i + 112
            val bytes = ByteArray(last + 1)
            var index: Int
            if (table == null) {
                value += -position
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value += -table!![position]
                position++
                index = next
            }
        }

        // Decodes a name from cipherTableA into out[0].
        private fun decodeName(b: Byte, s: Short, s1: Short, out: Array<Any?>) {
            // Produces 11 - b * 4 bytes, so b must be at most 2 for a non-empty result; e.g. b = 1
            // gives 7 bytes. The first byte is 103 - s * 2, and each next byte adds a cipherTableA
            // entry minus 3, reading entries s1 + 5 through s1 + 10 in that example.
            val table = cipherTableA
            val length = 11 - b * 4
            var position = s1 + 4
            var value = 103 - s * 2
            val bytes = ByteArray(length)
            var index: Int
            if (table == null) {
                value = position + value - 3
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value = value + table!![position] - 3
                index = next
            }
        }

        /**
         * Called from init after initCipherTableC; sets cipherTableA and cipherOffsetB together.
         */
        private fun initCipherTableA() {
            cipherTableA = byteArrayOf()
            cipherOffsetB = 222
        }

        /**
         * Called first from init, so cipherTableC is set before anything can call decodeLabel.
         */
        private fun initCipherTableC() {
            cipherTableC = byteArrayOf()
            cipherOffsetD = 81
        }
    }
}
