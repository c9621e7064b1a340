/*
 * Builds the CaptureStatusUseCase. provide resolves a CaptureRepository from ServiceLocator and
 * wraps it; otherwise it throws NotImplementedError whose message joins the repository's simple
 * name with text from decode. decode first obtains a length from a loaded method, where a result
 * of -1 means the length is read from encodedBytes or encodedShorts instead. It then produces
 * characters as a chain: the first comes from a loaded method working on the shared state. Each
 * later character adds a masked table value, shifted by delta and XORed with xorKey, to the
 * previous one while the table index walks backwards. The companion's init stores the keys and an
 * empty encodedBytes before creating INSTANCE, and the tick and tock counters are shared by all
 * methods.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration

import java.lang.reflect.Method

internal class ViewLookupProvider private constructor() : () -> CaptureStatusUseCase {

    /**
     * With invokeTock at 1, step is 116, which is even, so provide is called once and its result
     * returned.
     */
    override fun invoke(): CaptureStatusUseCase {
        val step = invokeTock + 115
        invokeTick = step % 128
        if (step % 2 != 0) {
            provide()
            throw NullPointerException()
        }
        return provide()
    }

    fun provide(): CaptureStatusUseCase {
        val repository = ServiceLocator.resolve(CaptureRepository::class)
        if (repository != null) {
            return CaptureStatusUseCase(repository as CaptureRepository)
        }
        val simpleName = CaptureRepository::class.simpleName
        // For touch slops below 256 the shift gives 0, so xorKey is -116 as a byte.
        val xorKey = ((ViewConfiguration.getTouchSlop() shr 8) - 116).toByte()
        // offset is -765837454 lowered by the sign of the process CPU time.
        val offset = -765837454 - android.os.Process.getElapsedCpuTime().compareTo(0L)
        val delta = (ViewConfiguration.getDoubleTapTimeout() shr 16).toShort()
        val seed = 1194370977 - TextUtils.indexOf("", "", 0, 0)
        // Color.red(0) is 0, so lengthSeed is -86.
        val lengthSeed = Color.red(0) - 86
        val out = arrayOfNulls<Any>(1)
        decode(xorKey, offset, delta, seed, lengthSeed, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {

        /**
         * Reference to this provider.
         */
        @JvmField
        val INSTANCE: ViewLookupProvider

        /** Bit mask applied to the encoded tables. */
        private const val MASK = -0x621C367EC24AF0BBL

        /**
         * Byte source for decodeName; initDecodeTable sets it to an empty array.
         */
        private var decodeTable: ByteArray? = null
        private var decodeTableSeed = 0
        /**
         * Chain source on the byte path; initKeys sets it to an array, so it is non-null after
         * init.
         */
        private var encodedBytes: ByteArray? = null
        /**
         * Alternative chain source, read with the same masking but narrowed to Short instead of
         * Byte.
         */
        private var encodedShorts: ShortArray? = null
        /**
         * Serves as the mask for the loaded length call and, XORed with MASK, as an addend when
         * the length is read from a table.
         */
        private var lengthKey = 0
        private var seedKey = 0
        /**
         * XORed with MASK, it moves table positions; it is also the mask for the table-index call.
         */
        private var offsetKey = 0
        private var decodeTick = 0
        private var decodeTock = 0
        private var initTick = 0
        private var initTock = 0
        private var invokeTick = 0
        private var invokeTock = 0

        init {
            initDecodeTable()
            decodeTick = 0
            decodeTock = 1
            initTick = 0
            initTock = 1
            invokeTick = 0
            invokeTock = 1
            initKeys()
            INSTANCE = ViewLookupProvider()
            // With initTock at 1, step is 110, which is even, so initialisation completes without
            // the throw.
            val step = initTock + 109
            initTick = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        /** Decodes a chained character sequence from the encoded tables into `out[0]`. */
        private fun decode(xorKey: Byte, offset: Int, delta: Short, seed: Int, lengthSeed: Int, out: Array<Any?>) {
            // state carries index, count and the current and previous characters between this
            // method and the loaded methods that receive it.
            val state = ChainCipherState()
            val builder = StringBuilder()
            val lengthMask = lengthKey
            // The loaded method combines lengthSeed with lengthKey; a result of -1 tells decode to
            // take the length from the tables.
            var length = try {
                var method: Any? = MethodRegistry.cached(1072556651)
                if (method == null) {
                    method = MethodRegistry.load(
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                        52 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        KeyEvent.normalizeMetaState(0) + 2114, -708443582, false, "",
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, lengthSeed, lengthMask) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val lengthFromTable: Boolean
            if (length == -1) {
                val tableStep = decodeTock + 73
                decodeTick = tableStep % 128
                lengthFromTable = true
            } else {
                lengthFromTable = false
            }
            if (lengthFromTable) {
                // Each byte passes through a loaded one-argument method, and the mapped copy
                // replaces bytes; below, only its being non-null matters, because the length is
                // read from encodedBytes directly.
                var bytes = encodedBytes
                if (bytes != null) {
                    val size = bytes.size
                    val mapped = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val byteStep = decodeTock + 27
                        decodeTick = byteStep % 128
                        if (byteStep % 2 != 0) {
                            val value = bytes[index]
                            mapped[index] = try {
                                var method: Any? = MethodRegistry.cached(-1642681439)
                                if (method == null) {
                                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                    val timeoutChar = (zoomControlsTimeout.compareTo(0L) - 1).toChar()
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    val position = 45 - elapsedRealtime.compareTo(0L)
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    method = MethodRegistry.load(
                                        timeoutChar, position,
                                        4248 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                        1950172040, false, decodeName(0, 0, 0),
                                        arrayOf<Class<*>>(Int::class.java)
                                    )
                                }
                                (method as Method).invoke(null, value.toInt()) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            index = 0
                            continue
                        }
                        val value = bytes[index]
                        mapped[index] = try {
                            var method: Any? = MethodRegistry.cached(-1642681439)
                            if (method == null) {
                                method = MethodRegistry.load(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                    (ViewConfiguration.getJumpTapTimeout() shr 16) + 44,
                                    ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 4247,
                                    1950172040, false, decodeName(0, 0, 0),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        index++
                    }
                    bytes = mapped
                }
                if (bytes != null) {
                    val table = encodedBytes
                    val offsetMask = offsetKey
                    val tableIndex = try {
                        var method: Any? = MethodRegistry.cached(1072556651)
                        if (method == null) {
                            method = MethodRegistry.load(
                                Color.red(0).toChar(),
                                52 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                MotionEvent.axisFromString("") + 2115, -708443582, false, "",
                                arrayOf<Class<*>>(Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, offset, offsetMask) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Only the low byte of each XOR survives, and the sum is narrowed to Byte, so
                    // a table-derived length lies between -128 and 127.
                    length = ((table!![tableIndex].toLong() xor MASK).toInt().toByte()
                            + (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    // The short path does the same with 16-bit narrowing, indexing encodedShorts
                    // at offset moved by the masked offsetKey.
                    length = ((encodedShorts!![offset + (offsetKey.toLong() xor MASK).toInt()].toLong() xor MASK)
                        .toInt().toShort() + (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A length of 0 or less skips the chain entirely, and out[0] receives an empty string.
            if (length > 0) {
                val startStep = decodeTick + 65
                decodeTock = startStep % 128
                // The parity of startStep chooses the starting table index; the odd branch starts
                // near the end of the window, at offset + length - 2 plus the masked offsetKey,
                // matching the backwards walk below.
                val start = if (startStep % 2 == 0) {
                    offset % length % 3 / (offsetKey + -7069585433118306491L).toInt()
                } else {
                    offset + length - 2 + (offsetKey.toLong() xor MASK).toInt()
                }
                // When the length came from the table, the walk starts one slot further on.
                state.index = start + if (lengthFromTable) 1 else 0
                val seedMask = seedKey
                // The loaded method gets the state, seed, seedMask and the builder; its return
                // value is used as a StringBuilder, and the first character, state.current, is
                // appended to it.
                val target = try {
                    var method: Any? = MethodRegistry.cached(2054698948)
                    if (method == null) {
                        method = MethodRegistry.load(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                            Gravity.getAbsoluteGravity(0, 0) + 35,
                            (android.os.Process.myTid() shr 22) + 4327,
                            -1873551379, false, decodeName(0, 1, 0),
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, seed, seedMask, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(state.current)
                state.previous = state.current
                // The masked copy built here only decides whether the byte path is possible; the
                // loop below reads encodedBytes and applies MASK itself.
                var bytes = encodedBytes
                if (bytes != null) {
                    val size = bytes.size
                    val mapped = ByteArray(size)
                    for (index in 0 until size) {
                        mapped[index] = (bytes[index].toLong() xor MASK).toInt().toByte()
                    }
                    bytes = mapped
                }
                val fromBytes: Boolean
                // Bytes are read only when encodedBytes exists and sourceStep is even; otherwise
                // the shorts table is used.
                if (bytes != null) {
                    val sourceStep = decodeTock + 83
                    decodeTick = sourceStep % 128
                    fromBytes = sourceStep % 2 == 0
                } else {
                    fromBytes = false
                }
                state.count = 1
                // count starts at 1 because the first character was produced above, so this loop
                // adds length - 1 further characters.
                while (state.count < length) {
                    if (fromBytes) {
                        // Reads the slot at state.index and then moves one back; value + delta is
                        // narrowed, XORed with xorKey and added to the previous character. With
                        // previous 'A' (65), value 3, delta 0 and xorKey 1, 3 xor 1 is 2 and the
                        // next character is 'C' (67).
                        val value = (encodedBytes!![state.index--].toLong() xor MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + delta).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (encodedShorts!![state.index--].toLong() xor MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + delta).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            val decoded = builder.toString()
            // The counters advance here, but nothing later in this method reads them, so the
            // decoded text is stored without a further guard.
            val endStep = decodeTick + 97
            decodeTock = endStep % 128
            out[0] = decoded
        }

        /**
         * Sets the three integer keys and the byte table used by decode; encodedShorts is not
         * assigned here.
         */
        private fun initKeys() {
            offsetKey = 269537209
            lengthKey = 1035276048
            seedKey = -2055579846
            encodedBytes = byteArrayOf()
        }

        /** Builds a short name from [decodeTable] for method lookups. */
        private fun decodeName(start: Short, bias: Byte, count: Byte): String {
            // With count 0, as in every call here, last is 0, and one byte from 111 - bias is
            // returned before the table is read; larger counts would subtract successive table
            // bytes from the running value.
            var position = start * 2 + 4
            var value = 111 - bias
            val table = decodeTable
            val last = count * 4
            val bytes = ByteArray(last + 1)
            var index = -1
            // Without a table, the value drops by last and reading starts one position later.
            if (table == null) {
                value += -last
                position++
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value += -table!![position]
                position++
            }
        }

        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeTableSeed = 230
        }
    }
}
