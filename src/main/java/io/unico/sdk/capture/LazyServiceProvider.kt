/*
 * Supplies a ServiceComponent on demand. Calling the object asks ServiceLocator for a
 * ServiceDependency and wraps it in ServiceComponentImpl. When none is registered, it throws
 * NotImplementedError whose message is the dependency's simple name followed by text from decode.
 * decode rebuilds that text from character pairs using a character table, a grid width and index
 * lookups, each produced by methods fetched by id from MethodCache and called by reflection.
 * buildName produces the method names passed to MethodCache.loadMethod when a lookup by id returns
 * null.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Implementing () -> ServiceComponent lets the object itself be passed wherever a provider
 * function is expected.
 */
internal object LazyServiceProvider : () -> ServiceComponent {
    // Bytes from which the names of the reflectively loaded methods are built
    private var encodedBytes: ByteArray? = byteArrayOf()
    /**
     * Only its low bits are used: 67 and 5 is 1, which decode passes to buildName as baseSeed for
     * the column lookup.
     */
    private var seedValue: Int = 67
    /**
     * Goes through the same reflected int-to-char method as the table, and the code of the result
     * becomes the grid width key.code used in every index.
     */
    private var keyChar: Char = '\u107e'
    /**
     * Grid of characters indexed as row * width + column; decode maps a local copy on each call
     * and leaves this field unchanged.
     */
    private var charTable: CharArray = charArrayOf()

    // Counters stepped on every call; they only drive the branches below
    private var decodeState = 0
    private var decodeSeed = 1
    private var initSeed = 0
    private var initState = 1
    private var invokeState = 0
    private var invokeSeed = 1

    init {
        // initSeed is 0 at this point, so initState becomes 91.
        val next = initSeed + 91
        initState = next % 128
    }

    /**
     * The returned value comes from resolveClient, whose exceptions propagate to the caller
     * unchanged.
     */
    override fun invoke(): ServiceComponent {
        val next = invokeSeed + 5
        invokeState = next % 128
        if (next % 2 != 0) {
            resolveClient()
            throw NullPointerException()
        }
        return resolveClient()
    }

    /**
     * Looks up the registered [ServiceDependency] and wraps it, failing when none is registered.
     */
    fun resolveClient(): ServiceComponent {
        // A null result means nothing is registered; a non-null instance of another type makes the
        // cast below throw ClassCastException.
        val instance = ServiceLocator.resolve(ServiceDependency::class)
        if (instance != null) {
            val service = instance as ServiceDependency
            return ServiceComponentImpl(service)
        }
        val simpleName = ServiceDependency::class.simpleName
        // decode reports its text through this one-element array rather than a return value, and
        // out[0] is read back as a String below.
        val out = arrayOfNulls<Any>(1)
        decode(
            "",
            28 - (ViewConfiguration.getEdgeSlop() shr 16),
            (KeyEvent.getModifierMetaStateMask().toByte() + 28).toByte(),
            out
        )
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    /**
     * Decodes [encoded] pair by pair with the character table and stores the text in `out[0]`.
     */
    private fun decode(encoded: String?, length: Int, offset: Byte, out: Array<Any?>) {
        // chars is null for null input, so the later !! reads throw NullPointerException as soon
        // as length is above zero.
        val chars = encoded?.toCharArray()
        // Carries the position, the two characters of the current pair and their rows and columns,
        // and is handed to the reflected methods.
        val state = PairCipherState()
        var table = charTable

        // Every table entry goes through a reflectively loaded method first
        val tableNext = decodeSeed + 1
        decodeState = tableNext % 128
        val decodedTable = CharArray(table.size)
        // Each entry's code is the single Int argument to method id -1364678661, and the result is
        // cast back to Char.
        for (index in table.indices) {
            val args = arrayOf<Any?>(table[index].code)
            decodedTable[index] = try {
                var method = MethodCache.cachedMethod(-1364678661)
                if (method == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val nameSeed = 0.toByte()
                    val nameStep = nameSeed
                    method = MethodCache.loadMethod(
                        (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                        35 - TextUtils.indexOf("", ""),
                        globalActionKeyTimeout.compareTo(0L) + 4964,
                        1149456338,
                        false,
                        buildName(nameSeed, nameStep.toShort(), nameStep.toShort()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps whatever the target throws in InvocationTargetException;
                // rethrowing the cause surfaces the original exception, and failures without a
                // cause are rethrown as they are.
                throw e.cause ?: e
            }
        }
        table = decodedTable

        // Uses the same method id as the table mapping, so the key and the table entries pass
        // through one conversion.
        val key = try {
            val args = arrayOf<Any?>(keyChar.code)
            var method = MethodCache.cachedMethod(-1364678661)
            if (method == null) {
                val nameSeed = 0.toByte()
                val nameStep = nameSeed
                method = MethodCache.loadMethod(
                    (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                    KeyEvent.getDeadChar(0, 0) + 35,
                    View.MeasureSpec.getMode(0) + 4965,
                    1149456338,
                    false,
                    buildName(nameSeed, nameStep.toShort(), nameStep.toShort()),
                    arrayOf<Class<*>>(Int::class.java)
                )
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        val result = CharArray(length)
        val pairedLength: Int
        // An odd length leaves one trailing character that is only shifted by offset; for example,
        // length 7 gives pairedLength 6, and index 6 is handled here.
        if (length % 2 != 0) {
            pairedLength = length - 1
            result[pairedLength] = (chars!![pairedLength].code - offset).toChar()
        } else {
            pairedLength = length
        }
        if (pairedLength > 1) {
            val next = decodeSeed + 55
            decodeState = next % 128
            state.position = 0
            // Pairs start at positions 0, 2, 4 and so on, so chars must hold at least pairedLength
            // characters.
            while (state.position < pairedLength) {
                state.firstChar = chars!![state.position]
                state.secondChar = chars[state.position + 1]
                // Two equal characters skip the grid entirely and are each shifted by offset.
                if (state.firstChar == state.secondChar) {
                    result[state.position] = (state.firstChar.code - offset).toChar()
                    result[state.position + 1] = (state.secondChar.code - offset).toChar()
                } else {
                    // The column is returned by method 917655396, called with state and the width
                    // interleaved; the branches below then read the row and column fields of
                    // state.
                    val column = try {
                        val args = arrayOf<Any?>(
                            state, state, key.code, state, state, key.code, state,
                            state, key.code, state, state, key.code, state
                        )
                        var method = MethodCache.cachedMethod(917655396)
                        if (method == null) {
                            val nameSeed = (seedValue and 5).toByte()
                            val nameStep = (nameSeed - 1).toByte()
                            method = MethodCache.loadMethod(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                45 - View.MeasureSpec.getMode(0),
                                (Process.myTid() shr 22) + 5126,
                                -593909939,
                                false,
                                buildName(nameSeed, nameStep.toShort(), nameStep.toShort()),
                                arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Same column: the first index comes from reflected method -472137171, and the
                    // second is computed directly from the row and column of the second character.
                    if (column == state.secondColumn) {
                        // Same column
                        val firstIndex = try {
                            val args = arrayOf<Any?>(
                                state, state, key.code, key.code, state, state,
                                key.code, key.code, state, key.code, state
                            )
                            var method = MethodCache.cachedMethod(-472137171)
                            if (method == null) {
                                method = MethodCache.loadMethod(
                                    TextUtils.getOffsetAfter("", 0).toChar(),
                                    60 - Color.alpha(0),
                                    TextUtils.indexOf("", '0', 0, 0) + 1573,
                                    166734340,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                                        Int::class.java, Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Flattened grid index: with width 5, row 2 and column 3 give 2 * 5 + 3 =
                        // 13.
                        val secondIndex = state.secondRow * key.code + state.secondColumn
                        result[state.position] = table[firstIndex]
                        result[state.position + 1] = table[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // Same row: both columns step back by one
                        state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                        state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                        val firstIndex = state.firstRow * key.code + state.firstColumn
                        val secondIndex = state.secondRow * key.code + state.secondColumn
                        result[state.position] = table[firstIndex]
                        result[state.position + 1] = table[secondIndex]
                    } else {
                        // Rectangle: the columns are swapped
                        val firstIndex = state.firstRow * key.code + state.secondColumn
                        // Each character keeps its own row and takes the other's column: with
                        // width 5, positions (1,0) and (3,4) give indexes 1 * 5 + 4 = 9 and 3 * 5
                        // + 0 = 15.
                        val secondIndex = state.secondRow * key.code + state.firstColumn
                        result[state.position] = table[firstIndex]
                        result[state.position + 1] = table[secondIndex]
                        val step = decodeState + 115
                        decodeSeed = step % 128
                    }
                }
                // Steps past both characters of the pair just written.
                state.position += 2
            }
        }
        // The mask covers every index up to length, including the odd trailing character, and runs
        // after the grid step.
        for (index in 0 until length) {
            result[index] = (result[index].code xor 0x359a).toChar()
        }
        out[0] = String(result)
    }

    /**
     * Builds a method name from [encodedBytes]; each byte is taken as a character with a zero high byte.
     */
    private fun buildName(baseSeed: Byte, startSeed: Short, lengthSeed: Short): String {
        // index is incremented before each read, so with startSeed 0 the first byte read is
        // encodedBytes[4].
        var index = 3 - startSeed * 3
        val bytes = encodedBytes
        // Each later character is the previous value plus the next byte, a running sum truncated
        // to a byte when stored.
        var value = 122 - baseSeed * 57
        val doubled = lengthSeed * 2
        // The name length is 1 - 2 * lengthSeed: 0 gives one character and -2 gives five, while a
        // positive lengthSeed makes the size negative and throws NegativeArraySizeException.
        val nameBytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var position = 0
        // With encodedBytes null, the start index is added to value, and any name longer than one
        // character then fails at bytes!!.
        if (bytes == null) {
            value += index
        }
        while (true) {
            nameBytes[position] = value.toByte()
            // last is the final index, so with lengthSeed 0 the loop stores one value and returns
            // without reading encodedBytes.
            if (position == last) {
                // Masking with 0xff turns negative bytes into codes 128 to 255 instead of
                // sign-extending them.
                return String(CharArray(nameBytes.size) { (nameBytes[it].toInt() and 0xff).toChar() })
            }
            index++
            val step = bytes!![index]
            position++
            value += step
        }
    }
}
