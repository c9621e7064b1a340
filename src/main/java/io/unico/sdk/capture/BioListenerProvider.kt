/*
 * Supplies a ServiceHandle on demand: invoking the object asks ServiceLocator for a
 * RegisteredService and wraps it in ServiceHandleImpl, or throws NotImplementedError naming the
 * class plus a decoded suffix. The suffix comes from decodeString, which slices a shared char
 * table and runs it through reflective helpers fetched from MethodCache. Some of those helpers are
 * looked up by names that decodeName builds from a byte table. Both tables and all counters are
 * set in the init block, which runs on first access of the object, and the counters are then
 * rewritten on each call without synchronization.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object BioListenerProvider : () -> ServiceHandle {

    /**
     * Byte table read by decodeName; assigned once by initDecodeTable in init.
     */
    private var decodeTable: ByteArray? = null
    private var decodeSeed = 0
    /**
     * Source chars for decodeString; while non-null, every element is mapped through a reflective
     * helper before the slice is taken.
     */
    private var encodedChars: CharArray? = null
    /**
     * Step counters, each kept in 0..127 by the modulo 128 writes; their parity picks between
     * branch pairs.
     */
    private var decodeCounterA = 0
    private var decodeCounterB = 0
    private var initCounterA = 0
    private var initCounterB = 0
    private var invokeCounterA = 0
    private var invokeCounterB = 0

    init {
        // Runs before the counters reset and before initEncodedChars, so both tables exist before
        // any decode call.
        initDecodeTable()
        decodeCounterA = 0
        decodeCounterB = 1
        initCounterA = 0
        initCounterB = 1
        invokeCounterA = 0
        invokeCounterB = 1
        initEncodedChars()
        val step = initCounterB + 121
        initCounterA = step % 128
        val parity = step % 2
    }

    /**
     * Delegates to resolveFacade and returns its handle; the counter update only keeps
     * invokeCounterA within 0..127.
     */
    override fun invoke(): ServiceHandle {
        val padding = 2 % 2
        val step = invokeCounterB + 123
        invokeCounterA = step % 128
        val parity = step % 2
        val facade = resolveFacade()
        if (parity != 0) {
            val trap = 49 / 0
        }
        return facade
    }

    /**
     * Returns a fresh ServiceHandleImpl around the located service; a null from the locator leads
     * to the throw below instead.
     */
    fun resolveFacade(): ServiceHandle {
        val service = ServiceLocator.resolve(RegisteredService::class)
        if (service != null) {
            return ServiceHandleImpl(service as RegisteredService)
        }
        // Builds the text appended to the class's simple name in the error message.
        val suffix = decodeString(intArrayOf(), "", true)
        throw NotImplementedError("${RegisteredService::class.simpleName}${suffix.intern()}")
    }

    // Rebuilds a string from the shared char table: slice, unmask, rotate, optionally reverse, then shift.
    private fun decodeString(layout: IntArray, mask: String?, reverse: Boolean): String {
        val padding = 2 % 2
        val step = decodeCounterB + 15
        decodeCounterA = step % 128
        val parity = step % 2
        // Each mask byte equal to 1 sends the char at that position through one helper, and any
        // other byte sends it through a second helper.
        val maskBytes = mask?.toByteArray(charset(""))
        val cursor = DecodeCursor()
        // The layout array holds offset, length, shift and rotation, in that order.
        val offset = layout[0]
        val length = layout[1]
        val shift = layout[2]
        val rotation = layout[3]
        var chars = encodedChars
        if (chars != null) {
            val tableStep = decodeCounterA + 3
            decodeCounterB = tableStep % 128
            val size: Int
            val decoded: CharArray
            if (tableStep % 2 == 0) {
                size = chars.size
                decoded = CharArray(size)
            } else {
                size = chars.size
                decoded = CharArray(size)
            }
            for (i in 0 until size) {
                val encoded = chars[i]
                val value = try {
                    // MethodCache.find is tried first and load runs only on a miss, so later chars
                    // reuse the cached Method.
                    var method: Any? = MethodCache.find(928090163)
                    if (method == null) {
                        val nameChar = TextUtils.getOffsetBefore("", 0).toChar()
                        val nameLength = ExpandableListView.getPackedPositionType(0L) + 120
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val nameOffset = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 3926
                        val zero: Byte = 0
                        val one = (zero + 1).toByte()
                        method = MethodCache.load(
                            nameChar, nameLength, nameOffset, -579182566, false,
                            decodeName(zero.toInt(), one.toInt(), (-one).toByte().toInt()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, encoded.code) as Char
                } catch (e: Throwable) {
                    // Rethrows the helper's own exception instead of the reflection wrapper
                    // whenever one is present.
                    throw e.cause ?: e
                }
                decoded[i] = value
            }
            val doneStep = decodeCounterB + 105
            decodeCounterA = doneStep % 128
            val doneParity = doneStep % 2
            chars = decoded
        }
        var out = CharArray(length)
        // Offset plus length must fit inside the table, otherwise arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(chars, offset, out, 0, length)
        if (maskBytes != null) {
            val masked = CharArray(length)
            cursor.index = 0
            // Starts at char 0, then holds the previous output char, so each masked char depends
            // on the one decoded before it.
            var previous = '\u0000'
            while (cursor.index < length) {
                if (maskBytes[cursor.index] == 1.toByte()) {
                    val position = cursor.index
                    val current = out[cursor.index]
                    val value = try {
                        var method: Any? = MethodCache.find(856258116)
                        if (method == null) {
                            method = MethodCache.load(
                                (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 45,
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 2027, -652042643, false,
                                "", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    masked[position] = value
                } else {
                    val position = cursor.index
                    val current = out[cursor.index]
                    val value = try {
                        var method: Any? = MethodCache.find(943679430)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val nameChar = (uptimeMillis.compareTo(0L) - 1).toChar()
                            val nameLength = 83 - ImageFormat.getBitsPerPixel(0)
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            method = MethodCache.load(
                                nameChar,
                                nameLength, 253 - elapsedCpuTime.compareTo(0L),
                                -770404369, false, "",
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    masked[position] = value
                }
                previous = masked[cursor.index]
                // The loop relies on this call to move cursor.index, because nothing else inside
                // the loop changes it.
                try {
                    var method: Any? = MethodCache.find(-1063815567)
                    if (method == null) {
                        val nameChar = TextUtils.getTrimmedLength("").toChar()
                        val nameLength = ExpandableListView.getPackedPositionType(0L) + 63
                        val nameOffset = View.resolveSize(0, 0) + 5318
                        val zero: Byte = 0
                        val same = zero
                        method = MethodCache.load(
                            nameChar,
                            nameLength, nameOffset, 717004376, false,
                            decodeName(zero.toInt(), same.toInt(), (same - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out = masked
        }
        // Rotates left by rotation places, which must not exceed length: with length 5 and
        // rotation 2, "cdeab" comes from "abcde", since copy[0..1] lands at out[3..4] and
        // copy[2..4] lands at out[0..2].
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(out, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, out, split, rotation)
            System.arraycopy(copy, rotation, out, 0, split)
            val rotationStep = decodeCounterA + 11
            decodeCounterB = rotationStep % 128
            if (rotationStep % 2 == 0) {
                val rotationPadding = 4 % 4
            }
        }
        if (reverse) {
            val reversed = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val reverseStep = decodeCounterB + 65
                decodeCounterA = reverseStep % 128
                val next: Int
                if (reverseStep % 2 != 0) {
                    reversed[cursor.index] = out[(length ushr cursor.index) + 1]
                    next = cursor.index / 0
                } else {
                    // Reads from the far end, so "cdeab" becomes "baedc".
                    reversed[cursor.index] = out[length - cursor.index - 1]
                    next = cursor.index + 1
                }
                cursor.index = next
            }
            out = reversed
        }
        if (shift > 0) {
            val shiftStep = decodeCounterB + 77
            decodeCounterA = shiftStep % 128
            val shiftParity = shiftStep % 2
            cursor.index = 0
            val loopStep = decodeCounterB + 103
            decodeCounterA = loopStep % 128
            val loopParity = loopStep % 2
            while (cursor.index < length) {
                // Subtracts the shift from each char code; with a shift of 3, 'd' becomes 'a'.
                out[cursor.index] = out[cursor.index] - layout[2]
                cursor.index++
            }
        }
        return String(out)
    }

    private fun initEncodedChars() {
        // With an empty table, the slice in decodeString fits only when offset and length are both
        // 0.
        encodedChars = charArrayOf()
    }

    // Builds a reflective method name from the byte table.
    private fun decodeName(lengthSeed: Int, valueSeed: Int, indexSeed: Int): String {
        // The result holds 1 - 4 * lengthSeed bytes. The loop writes the current value, returns
        // once position reaches last, and otherwise subtracts the next table byte from value. With
        // lengthSeed 0, as in both callers, the result is a single byte equal to 105 - valueSeed,
        // and the table is never read.
        val start = lengthSeed * 4
        val table = decodeTable
        var index = indexSeed + 4
        var value = 105 - valueSeed
        val result = ByteArray(1 - start)
        val last = 0 - start
        var position = -1
        if (table == null) {
            // Without a table, the first byte is taken from index and last instead of valueSeed.
            value = index + -last
        }
        while (true) {
            position++
            index++
            result[position] = value.toByte()
            if (position == last) {
                // Uses the high-byte String constructor with a high byte of 0, so each byte b
                // becomes the char with code b and 0xff.
                return java.lang.String(result, 0).toString()
            }
            value += -table!![index]
        }
    }

    /**
     * Called first from init so decodeName always finds a table assigned.
     */
    private fun initDecodeTable() {
        decodeTable = byteArrayOf()
        decodeSeed = 13
    }
}
