/*
 * Supplies a ServiceHandle on demand: invoke delegates to create, which wraps the
 * RegisteredService found in ServiceRegistry in a ServiceHandleImpl. When no service is
 * registered, create builds a message by running decode and throws NotImplementedError with the
 * class's simple name plus that text. decode produces text through a pair substitution over
 * cipherTable. Before that, cipherTable's characters and the grid width are passed through methods
 * that MethodResolver locates at run time, using names built by decodeName. The counter fields
 * change during these calls, their parity selects branches, and init sets their starting values.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Implements the Kotlin function type () -> ServiceHandle, so the object can be passed where a
 * handle factory is expected and called as LazyPermissionSupplier().
 */
internal object LazyPermissionSupplier : () -> ServiceHandle {

    /**
     * Delta bytes that decodeName reads after its first output byte; initNameBytes sets it to an
     * empty array.
     */
    private var nameBytes: ByteArray? = null

    /**
     * Set together with nameBytes in initNameBytes.
     */
    private var nameSeed = 0

    /**
     * Passed as an int to the resolved char method in decode, whose result becomes the grid width
     * used in every row and column index.
     */
    private var widthKey = '\u0000'

    /**
     * Grid of substitution characters; decode remaps each entry into a new array and leaves this
     * field unchanged.
     */
    private var cipherTable: CharArray? = null

    // Counters that only feed the parity checks below
    private var decodeCounter = 0

    private var decodeSeed = 0

    private var initCounter = 0

    private var initSeed = 0

    /**
     * Stays 0 after init in the shown code, so invoke always computes its steps as 29 and 35.
     */
    private var invokeSeed = 0

    private var invokeCounter = 0

    /**
     * Runs once when the object is first used: it fills the tables and then fixes the counters'
     * starting values, which the parity checks in decode and invoke read.
     */
    init {
        initNameBytes()
        decodeCounter = 0
        decodeSeed = 1
        initCounter = 0
        initSeed = 1
        invokeSeed = 0
        invokeCounter = 1
        initCipherTable()
        // With initSeed at 1 the step is 94, which is even, so the throw below is skipped and
        // initCounter becomes 94.
        val step = initSeed + 93
        initCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Builds a string byte by byte: the first byte is seed * 57 + 65, and each later byte adds the
     * next delta from nameBytes, starting at index 4 - start * 4; the count * 3 + 1 bytes are read
     * as ISO-8859-1.
     */
    private fun decodeName(count: Short, start: Byte, seed: Byte): String {
        val source = nameBytes
        val last = count * 3
        var value = seed * 57 + 65
        var position = 4 - start * 4
        val output = ByteArray(last + 1)
        var index = 0
        // When nameBytes is null, the first byte comes from position + last instead of the seed.
        if (source == null) {
            val previous = position
            position++
            value = previous + last
        }
        while (true) {
            output[index] = value.toByte()
            val next = index + 1
            // The index check follows the write, so with count 0 exactly one byte is produced and
            // nameBytes is never read.
            if (index == last) {
                return String(output, Charsets.ISO_8859_1)
            }
            val delta = source!![position]
            position++
            value += delta
            index = next
        }
    }

    // Pair-substitution decoder; the decoded text is stored in result[0]
    private fun decode(input: String?, length: Int, offset: Byte, result: Array<Any?>) {
        val zero = 2 % 2
        val chars = input?.toCharArray()
        // Carries the current pair index, the two characters and their row and column values
        // between this method and the resolved helpers.
        val state = DecoderState()
        var table = cipherTable
        // Each table entry is replaced by the char the resolved method returns; the lookups below
        // use the remapped copy, not cipherTable.
        if (table != null) {
            val tableLength = table.size
            val mapped = CharArray(tableLength)
            for (index in 0 until tableLength) {
                val step = decodeSeed + 75
                decodeCounter = step % 128
                val parity = step % 2
                val c = table[index]
                val mappedChar = try {
                    val args = arrayOf<Any?>(c.code)
                    // The Method is first fetched by id; only when that gives null is it resolved
                    // from the computed key, name length, table index and decodeName's output,
                    // with one int parameter.
                    var method = MethodResolver.cached(-1364678661)
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val key = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                        val nameLength = 35 - TextUtils.indexOf("", "")
                        val uptime = SystemClock.uptimeMillis()
                        val tableIndex = (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 4964
                        val nameStart = 0.toByte()
                        val nameShift = nameStart
                        method = MethodResolver.resolve(key,
                                nameLength, tableIndex, 1149456338, false,
                                decodeName(nameStart.toShort(), nameShift, (nameShift + 1).toByte()),
                                arrayOf<Class<*>>(Int::class.java))
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions from the target in an
                    // InvocationTargetException; rethrowing the cause lets the target's own
                    // exception reach the caller.
                    throw e.cause ?: e
                }
                mapped[index] = mappedChar
            }
            table = mapped
        }
        // The grid width comes from passing widthKey through the same one-int char method; every
        // row * width + column index below depends on it.
        val widthSeed = widthKey
        val width = try {
            val args = arrayOf<Any?>(widthSeed.code)
            var method = MethodResolver.cached(-1364678661)
            if (method == null) {
                val cpuTime = android.os.Process.getElapsedCpuTime()
                val key = (1 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar()
                val nameLength = 35 - (ViewConfiguration.getLongPressTimeout() shr 16)
                val tableIndex = KeyEvent.getDeadChar(0, 0) + 4965
                val nameStart = 0.toByte()
                val nameShift = nameStart
                method = MethodResolver.resolve(key, nameLength, tableIndex,
                        1149456338, false, decodeName(nameStart.toShort(), nameShift, (nameShift + 1).toByte()),
                        arrayOf<Class<*>>(Int::class.java))
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val output = CharArray(length)
        val pairEnd: Int
        // At an odd length the last character has no partner. It is decoded alone by subtracting
        // offset, for example code 75 with offset 10 gives 65, and the pairs stop before it.
        if (length % 2 != 0) {
            pairEnd = length - 1
            output[pairEnd] = (chars!![pairEnd].code - offset).toChar()
        } else {
            pairEnd = length
        }
        if (pairEnd > 1) {
            // An even step starts the pairs at index 1 and an odd step at 0; for example,
            // decodeCounter 76 gives 189, which is odd, so the first pair is characters 0 and 1.
            val step = decodeCounter + 113
            decodeSeed = step % 128
            if (step % 2 == 0) {
                state.index = 1
            } else {
                state.index = 0
            }
            // Each pass consumes two characters, so the loop covers indices up to pairEnd - 1.
            while (state.index < pairEnd) {
                state.first = chars!![state.index]
                state.second = chars[state.index + 1]
                // Identical characters are not looked up in the grid; with decodeCounter at 76,
                // pairStep is 115, which is odd, so both characters just have offset subtracted.
                if (state.first == state.second) {
                    val pairStep = decodeCounter + 39
                    decodeSeed = pairStep % 128
                    if (pairStep % 2 == 0) {
                        output[state.index] = (state.first.code
                                shr offset.toInt()).toChar()
                        output[state.index shr 1] = (state.second.code
                                + offset).toChar()
                    } else {
                        output[state.index] = (state.first.code
                                - offset).toChar()
                        output[state.index + 1] = (state.second.code
                                - offset).toChar()
                    }
                } else {
                    // The 13 arguments interleave state with the grid width; the returned int is
                    // compared with state.secondColumn to choose among the three grid rules.
                    val columnCheck = try {
                        val args = arrayOfNulls<Any>(13)
                        args[12] = state
                        args[11] = width.code
                        args[10] = state
                        args[9] = state
                        args[8] = width.code
                        args[7] = state
                        args[6] = state
                        args[5] = width.code
                        args[4] = state
                        args[3] = state
                        args[2] = width.code
                        args[1] = state
                        args[0] = state
                        var method = MethodResolver.cached(917655396)
                        if (method == null) {
                            val key = (-1 - TextUtils.indexOf("", '0')).toChar()
                            val nameLength = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 45
                            val tableIndex = MotionEvent.axisFromString("") + 5127
                            val nameStart = 0.toByte()
                            val nameShift = nameStart
                            method = MethodResolver.resolve(key,
                                    nameLength, tableIndex, -593909939, false, decodeName(nameStart.toShort(), nameShift, nameShift),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The row and column fields are not set in this method, so they hold whatever
                    // the resolved calls leave in state. On a match, the first index comes from
                    // another resolved method and the second is secondRow * width + secondColumn.
                    if (columnCheck == state.secondColumn) {
                        val firstIndex = try {
                            val args = arrayOfNulls<Any>(11)
                            args[10] = state
                            args[9] = width.code
                            args[8] = state
                            args[7] = width.code
                            args[6] = width.code
                            args[5] = state
                            args[4] = state
                            args[3] = width.code
                            args[2] = width.code
                            args[1] = state
                            args[0] = state
                            var method = MethodResolver.cached(-472137171)
                            if (method == null) {
                                val key = ExpandableListView.getPackedPositionType(0L).toChar()
                                val nameLength = Color.green(0) + 60
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                method = MethodResolver.resolve(key,
                                        nameLength,
                                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                                        + 1572, 166734340, false, "",
                                        arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                                        Int::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * width.code + state.secondColumn
                        output[state.index] = table!![firstIndex]
                        output[state.index + 1] = table[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // Same row: both columns move one step left with wrap-around, e.g. width 5
                        // and column 0 give (0 + 5 - 1) % 5 = 4.
                        state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                        state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                        val firstIndex = state.firstRow * width.code + state.firstColumn
                        val secondIndex = state.secondRow * width.code + state.secondColumn
                        output[state.index] = table!![firstIndex]
                        output[state.index + 1] = table[secondIndex]
                    } else {
                        // Otherwise each character takes the other's column in its own row, e.g.
                        // width 5 with positions (1,3) and (2,0) gives indices 5 and 13.
                        val firstIndex = state.firstRow * width.code + state.secondColumn
                        val secondIndex = state.secondRow * width.code + state.firstColumn
                        output[state.index] = table!![firstIndex]
                        output[state.index + 1] = table[secondIndex]
                    }
                }
                state.index += 2
            }
        }
        // Every output character, including those from the single-character and identical-pair
        // branches, is XORed with the same mask as the final step.
        for (position in 0 until length) {
            output[position] = (output[position].code xor 0x359a).toChar()
        }
        // The method returns nothing, so callers read the text from result[0].
        result[0] = String(output)
    }

    /**
     * Sets the grid and the width key that decode reads; init calls it after the counters are set.
     */
    internal fun initCipherTable() {
        cipherTable = charArrayOf()
        widthKey = '\u107e'
    }

    /**
     * Sets the delta source for decodeName; init calls it before anything else.
     */
    internal fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 157
    }

    /**
     * Called through the function type; it delegates to create and only adds counter updates
     * around that call.
     */
    override fun invoke(): ServiceHandle {
        val zero = 2 % 2
        val step = invokeSeed + 29
        invokeCounter = step % 128
        val parity = step % 2
        val handle = create()
        // With invokeSeed at 0 this step is 35, which is odd, so the handle from create is
        // returned rather than a NullPointerException being thrown.
        val nextStep = invokeSeed + 35
        invokeCounter = nextStep % 128
        if (nextStep % 2 == 0) {
            throw NullPointerException()
        }
        return handle
    }

    /**
     * Each call with a registered service returns a new ServiceHandleImpl wrapping it; no handle
     * is kept between calls.
     */
    fun create(): ServiceHandle {
        val service = ServiceRegistry.lookup(RegisteredService::class)
        if (service != null) {
            return ServiceHandleImpl(service as RegisteredService) as ServiceHandle
        }
        // With no registration, the message is the class's simple name followed by the decoded
        // text, thrown as NotImplementedError so the caller gets no handle.
        val simpleName = RegisteredService::class.simpleName
        val length = 28 - KeyEvent.keyCodeFromString("")
        // TextUtils.indexOf returns -1 when the char is absent, so the offset byte is 10.
        val offset = (TextUtils.indexOf("", '0', 0) + 11).toByte()
        val result = arrayOfNulls<Any>(1)
        decode("",
                length, offset, result)
        // intern yields the canonical String instance for the decoded text before it is appended.
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }
}
