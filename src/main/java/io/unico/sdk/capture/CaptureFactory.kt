/*
 * Builds a CaptureComponentParts from four dependencies looked up in DependencyRegistry: a
 * CaptureConfiguration, a List, a CaptureProvider and a CaptureHandler, in that order. When a
 * lookup returns null, that branch has decrypt fill a one-slot array and then throws
 * NotImplementedError. The error message is the class's simple name followed by the decoded text.
 * decrypt maps a character table through methods that ReflectionCache finds or loads, walks its
 * input in pairs, and XORs every output character. Counters and tables live on this singleton, so
 * every call reads and changes the same state.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

import kotlin.NotImplementedError
import kotlin.math.sign

/**
 * As a function type, the object can be called directly as CaptureFactory(), which runs invoke.
 */
internal object CaptureFactory : () -> CaptureComponentParts {

    /**
     * Each decrypt call rewrites both cursors modulo 128, so they stay within 0..127.
     */
    private var cursorA = 0
    private var cursorB = 1

    private var stringData: ByteArray = byteArrayOf()
    /**
     * decrypt maps this table into a local copy and never writes the field, so the field keeps its
     * contents across calls.
     */
    private var charTable: CharArray = charArrayOf()

    /**
     * decrypt passes this character's code through the same reflective Int-to-Char method as the
     * table, and the result becomes key, whose code is the row width in index math.
     */
    private var fallbackChar: Char = '\u107d'
    private var stringSeed = 174
    private var stateFlag = 0
    private var stateFlagB = 1
    private var invokeFlag = 0
    private var invokeFlagB = 1

    init {
        // Runs once, when the object is first used; with stateFlagB at 1, stateFlag becomes 16.
        val next = stateFlagB + 15
        stateFlag = next % 128
    }

    override fun invoke(): CaptureComponentParts {
        val next = invokeFlagB + 13
        invokeFlag = next % 128
        if (next % 2 != 0) {
            create()
            throw NullPointerException()
        }
        return create()
    }

    fun create(): CaptureComponentParts {
        // Arguments are evaluated left to right, so a missing CaptureConfiguration is reported
        // before any later lookup runs; each as cast throws ClassCastException if the registry
        // returns another type.
        return CaptureComponentParts(
            (DependencyRegistry.resolve(CaptureConfiguration::class) ?: run {
                // decrypt writes the decoded String into slot 0, which is cast to java.lang.String
                // so that intern can be called.
                val select = arrayOfNulls<Any>(1)
                decrypt(
                    "",
                    ViewConfiguration.getZoomControlsTimeout().sign + 27,
                    ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 5).toByte(),
                    select
                )
                throw NotImplementedError(
                    "${CaptureConfiguration::class.simpleName}${(select[0] as java.lang.String).intern()}"
                )
            }) as CaptureConfiguration,
            (DependencyRegistry.resolve(List::class) ?: run {
                val select = arrayOfNulls<Any>(1)
                // makeMeasureSpec(0, 0) yields 0, so limit here is 28.
                decrypt(
                    "",
                    28 - View.MeasureSpec.makeMeasureSpec(0, 0),
                    (5 - KeyEvent.getDeadChar(0, 0)).toByte(),
                    select
                )
                throw NotImplementedError(
                    "${List::class.simpleName}${(select[0] as java.lang.String).intern()}"
                )
            }) as List<*>,
            (DependencyRegistry.resolve(CaptureProvider::class) ?: run {
                val select = arrayOfNulls<Any>(1)
                decrypt(
                    "",
                    (ViewConfiguration.getTapTimeout() shr 16) + 28,
                    (6 - Process.getElapsedCpuTime().sign).toByte(),
                    select
                )
                throw NotImplementedError(
                    "${CaptureProvider::class.simpleName}${(select[0] as java.lang.String).intern()}"
                )
            }) as CaptureProvider,
            (DependencyRegistry.resolve(CaptureHandler::class) ?: run {
                val select = arrayOfNulls<Any>(1)
                // axisFromString returns -1 for an unknown label, so mix here is 5.
                decrypt(
                    "",
                    28 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    (4 - MotionEvent.axisFromString("")).toByte(),
                    select
                )
                throw NotImplementedError(
                    "${CaptureHandler::class.simpleName}${(select[0] as java.lang.String).intern()}"
                )
            }) as CaptureHandler
        )
    }

    // Decodes an obfuscated string literal into select[0].
    private fun decrypt(value: String?, limit: Int, mix: Byte, select: Array<Any?>) {
        // cursorB becomes (cursorA + 5) mod 128 and then cursorA becomes (cursorB + 105) mod 128;
        // from cursorA 0 this gives cursorB 5 and cursorA 110.
        val entry = cursorA + 5
        cursorB = entry % 128
        val tempValue = value?.toCharArray()
        // The same CipherState instance is passed several times into each reflective call, and its
        // index, characters, rows, columns and start drive the pair lookups below.
        val range = CipherState()
        var table = charTable
        val next = cursorB + 105
        cursorA = next % 128
        val decoded = CharArray(table.size)
        for (position in table.indices) {
            decoded[position] = try {
                // Looks the method up by numeric id and loads it with a one-Int signature on a
                // miss; key below uses the same id, so both share one cached method.
                var method = ReflectionCache.find(-1364678661)
                if (method == null) {
                    method = ReflectionCache.load(
                        (MotionEvent.axisFromString("") + 1).toChar(),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35,
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 4965,
                        1149456338,
                        false,
                        decodeString(0, 0, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, table[position].code) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps what the target throws in InvocationTargetException;
                // rethrowing the cause surfaces the target's own exception.
                throw e.cause ?: e
            }
        }
        table = decoded
        val key = try {
            var method = ReflectionCache.find(-1364678661)
            if (method == null) {
                method = ReflectionCache.load(
                    (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 35,
                    ViewConfiguration.getZoomControlsTimeout().sign + 4964,
                    1149456338,
                    false,
                    decodeString(0, 0, 0),
                    arrayOf<Class<*>>(Int::class.java)
                )
            }
            (method as Method).invoke(null, fallbackChar.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val result = CharArray(limit)
        val end: Int
        // An odd limit leaves one character without a partner; it is decoded alone by subtracting
        // mix, and end excludes it from the pair loop, so limit 27 pairs indexes 0..25 and decodes
        // index 26 alone.
        if (limit % 2 != 0) {
            end = limit - 1
            result[end] = (tempValue!![end].code - mix).toChar()
        } else {
            end = limit
        }
        // The pair loop runs only when at least two characters remain.
        if (end > 1) {
            range.index = 0
            while (range.index < end) {
                range.first = tempValue!![range.index]
                range.second = tempValue[range.index + 1]
                // A pair of equal characters bypasses the table, and the parity of cursorB + 7
                // picks the branch; the even branch subtracts mix from both characters.
                if (range.first == range.second) {
                    val step = cursorB + 7
                    cursorA = step % 128
                    if (step % 2 != 0) {
                        result[range.index] = (range.first.code % mix).toChar()
                        result[range.index] = (range.second.code / mix).toChar()
                    } else {
                        result[range.index] = (range.first.code - mix).toChar()
                        result[range.index + 1] = (range.second.code - mix).toChar()
                    }
                } else {
                    // For differing characters, a 13-argument reflective call receives range and
                    // key.code, and its Int result, compared with range.start, picks one of three
                    // lookups.
                    val found = try {
                        val args = arrayOf<Any?>(
                            range, range, key.code, range, range, key.code, range,
                            range, key.code, range, range, key.code, range
                        )
                        var method = ReflectionCache.find(917655396)
                        if (method == null) {
                            method = ReflectionCache.load(
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                MotionEvent.axisFromString("") + 46,
                                5126 - TextUtils.getTrimmedLength(""),
                                -593909939,
                                false,
                                decodeString(1, 0, 0),
                                arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                    Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // On a match, a second reflective call gives the first index and the partner
                    // index is secondRow * key.code + start; with key.code 8, secondRow 2 and
                    // start 3 that is 19.
                    if (found == range.start) {
                        val position = try {
                            val args = arrayOf<Any?>(
                                range, range, key.code, key.code, range, range,
                                key.code, key.code, range, key.code, range
                            )
                            var method = ReflectionCache.find(-472137171)
                            if (method == null) {
                                method = ReflectionCache.load(
                                    TextUtils.indexOf("", "").toChar(),
                                    (KeyEvent.getMaxKeyCode() shr 16) + 60,
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 1573,
                                    166734340,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Int::class.java, Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val column = range.secondRow * key.code + range.start
                        result[range.index] = table[position]
                        result[range.index + 1] = table[column]
                    } else if (range.firstRow == range.secondRow) {
                        val step = cursorB + 53
                        cursorA = step % 128
                        // Adding key.code - 1 before the modulo moves the column one step left
                        // with wraparound, so with key.code 8, column 0 becomes 7 and not -1.
                        range.firstColumn = (range.firstColumn + key.code - 1) % key.code
                        range.start = (range.start + key.code - 1) % key.code
                        val first = range.firstRow * key.code + range.firstColumn
                        val second = range.secondRow * key.code + range.start
                        result[range.index] = table[first]
                        result[range.index + 1] = table[second]
                    } else {
                        // Different rows: each output pairs its own row with the column field tied
                        // to the other character.
                        val first = range.firstRow * key.code + range.start
                        val second = range.secondRow * key.code + range.firstColumn
                        result[range.index] = table[first]
                        result[range.index + 1] = table[second]
                    }
                }
                // The index advances by two because each pass writes a pair of positions.
                range.index += 2
            }
        }
        var index = 0
        while (index < limit) {
            // Every character, the odd trailing one included, is XORed with the same constant as
            // the last step.
            result[index] = (result[index].code xor 13722).toChar()
            index++
        }
        select[0] = String(result)
    }

    // Builds a reflective lookup name from the byte table.
    private fun decodeString(limit: Byte, offset: Short, key: Short): String {
        // b starts at 122 - 57 * limit and c at 3 - 2 * offset; the result has key * 3 + 1 bytes,
        // the first being b and each later one being the previous byte minus the next stringData
        // byte after c.
        var b = 122.minus(limit.times(57))
        var c = 3.minus(offset.times(2))
        val ma = key.times(3)
        val decodeBytes = ByteArray(ma.plus(1))
        var i = -1
        while (true) {
            decodeBytes[++i] = b.toByte()
            // With key 0, the loop returns after one byte and never reads stringData; both calls
            // here pass key 0. ISO_8859_1 maps each byte to the character with the same unsigned
            // value.
            if (i == ma) return String(decodeBytes, Charsets.ISO_8859_1)
            b += -stringData[++c]
        }
    }
}
