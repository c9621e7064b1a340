/*
 * Builds the CaptureRepository for the dependency graph. provide resolves a CaptureDataSource from
 * ServiceLocator and wraps it in CaptureRepositoryImpl; when nothing is registered, it throws
 * NotImplementedError whose message is the data source's simple name followed by text produced by
 * decode. The companion's init fills decodeTable, resets the counters and sets alphabet and
 * widthKey through initKeys, and only then creates INSTANCE, so decode finds its keys set. decode
 * works in three stages: it maps each alphabet character through a loaded method, substitutes the
 * input two characters at a time over a grid whose width comes from widthKey, and XORs every
 * output character with a fixed mask. The tick and tock counters are shared by all methods of the
 * provider, and their parity decides which branch runs.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

internal class ActionBarControllerProvider private constructor() : () -> CaptureRepository {

    /**
     * With invokeTock left at 1 by init, before is 22, which is even, so the call skips the
     * throwing branch and returns the repository from provide.
     */
    override fun invoke(): CaptureRepository {
        val before = invokeTock + 21
        invokeTick = before % 128
        if (before % 2 != 0) {
            provide()
            throw ArithmeticException("/ by zero")
        }
        val repository = provide()
        val after = invokeTock + 65
        invokeTick = after % 128
        return repository
    }

    /**
     * Returns normally only when ServiceLocator has a CaptureDataSource; every path after the null
     * check ends in a throw.
     */
    fun provide(): CaptureRepository {
        val dataSource = ServiceLocator.resolve(CaptureDataSource::class)
        if (dataSource != null) {
            return CaptureRepositoryImpl(dataSource as CaptureDataSource)
        }
        val simpleName = CaptureDataSource::class.simpleName
        // Shifting the tap timeout right by 16 bits gives 0 for any timeout below 65536 ms, so the
        // requested decode length is then 28.
        val length = (ViewConfiguration.getTapTimeout() shr 16) + 28
        // TextUtils.indexOf returns -1 when the character is absent from the empty range, which
        // makes offset 105 before the narrowing to Byte.
        val offset = (104 - TextUtils.indexOf("", '0', 0, 0)).toByte()
        // decode reports its result through this one-slot array rather than a return value, and
        // the cast below expects a String in slot 0.
        val out = arrayOfNulls<Any>(1)
        decode("", length, offset, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {

        /**
         * Reference to this provider.
         */
        @JvmField
        val INSTANCE: ActionBarControllerProvider

        /**
         * Byte source read by decodeName; initDecodeTable sets it to an empty array during class
         * initialisation.
         */
        private var decodeTable: ByteArray? = null
        private var decodeTableSeed = 0
        /**
         * Characters of the substitution grid, stored row by row, so the cell at row r and column
         * c sits at index r * width + c.
         */
        private var alphabet: CharArray? = null
        /**
         * Source of the grid width: decode passes its code through a loaded method and uses the
         * code of the returned char as width.
         */
        private var widthKey = '\u0000'
        /**
         * Step counters shared across calls; each update stores a sum modulo 128, so they stay
         * within 0 to 127, and the parity of a sum chooses between branches.
         */
        private var decodeTick = 0
        private var decodeTock = 0
        private var initTick = 0
        private var initTock = 0
        private var invokeTick = 0
        private var invokeTock = 0

        /**
         * Tables and keys are set before INSTANCE is built. With initTick at 0, step becomes 25,
         * which is odd, so initialisation finishes without reaching the throw.
         */
        init {
            initDecodeTable()
            decodeTick = 0
            decodeTock = 1
            initTick = 0
            initTock = 1
            invokeTick = 0
            invokeTock = 1
            initKeys()
            INSTANCE = ActionBarControllerProvider()
            val step = initTick + 25
            initTock = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        /** Decodes [text] with a pair cipher over [alphabet] into `out[0]`. */
        private fun decode(text: String, length: Int, offset: Byte, out: Array<Any?>) {
            // On the first call decodeTick is 0, so step is 41 and next is 1, both odd, and
            // neither guard throws; later calls depend on the value the previous run left in
            // decodeTick.
            val tick = decodeTick
            val step = tick + 41
            decodeTock = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            val next = tick + 1
            decodeTock = next % 128
            val chars = text.toCharArray()
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            val state = PairCipherState()
            var table: CharArray? = alphabet
            // When an alphabet is present, decode works on a new copy in which every character
            // went through the loaded one-argument method; the alphabet array in the companion is
            // not reassigned.
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val c = table[index]
                    mapped[index] = try {
                        // The Method is taken from the cache by id and loaded only when the cache
                        // returns null; it is called as a static method, hence the null receiver.
                        var method: Any? = MethodRegistry.cached(-1364678661)
                        if (method == null) {
                            method = MethodRegistry.load(
                                (android.os.Process.getGidForName("") + 1).toChar(),
                                35 - View.combineMeasuredStates(0, 0),
                                4965 - View.resolveSize(0, 0),
                                1149456338, false, decodeName(-1, 0, 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in an
                        // InvocationTargetException, so rethrowing the cause surfaces the original
                        // error to the caller.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            val key = widthKey
            // width is the code of the char the loaded method returns for widthKey; every row and
            // column calculation below uses it as the grid's row length.
            val width = try {
                var method: Any? = MethodRegistry.cached(-1364678661)
                if (method == null) {
                    method = MethodRegistry.load(
                        (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar(),
                        35 - View.resolveSizeAndState(0, 0, 0),
                        4965 - ExpandableListView.getPackedPositionType(0L),
                        1149456338, false, decodeName(-1, 0, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                ((method as Method).invoke(null, key.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val end: Int
            // An odd length leaves one unpaired character at the end, which is handled on its own,
            // and the pair loop stops at end. An even length uses the whole input for pairs, so
            // end equals length.
            if (length % 2 != 0) {
                val oddStep = decodeTock + 61
                decodeTick = oddStep % 128
                if (oddStep % 2 != 0) {
                    end = length + 6
                    result[end] = (chars[end].code % offset).toChar()
                } else {
                    // For example, length 27 gives end 26: index 26 is shifted down by offset
                    // here, and the pairs cover indices 0 to 25.
                    end = length - 1
                    result[end] = (chars[end].code - offset).toChar()
                }
            } else {
                end = length
            }
            if (end > 1) {
                val pairStep = decodeTick + 35
                decodeTock = pairStep % 128
                // The parity of pairStep picks the start index, 1 when even and 0 when odd, and
                // each pass then advances by two.
                state.position = if (pairStep % 2 == 0) 1 else 0
                while (state.position < end) {
                    state.first = chars[state.position]
                    state.second = chars[state.position + 1]
                    // Two equal characters cannot stand for two distinct grid cells, so both are
                    // simply shifted down by offset.
                    if (state.first == state.second) {
                        result[state.position] = (state.first.code - offset).toChar()
                        result[state.position + 1] = (state.second.code - offset).toChar()
                    } else {
                        // The loaded method is given the shared state and width. Its result is
                        // compared with state.secondColumn to choose the case, and every branch
                        // then reads the row and column fields held in state.
                        val column = try {
                            var method: Any? = MethodRegistry.cached(917655396)
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                method = MethodRegistry.load(
                                    (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                    45 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    5125 - android.os.Process.getGidForName(""),
                                    -593909939, false, decodeName(-1, 0, 1),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(
                                null, state, state, width, state, state, width, state, state, width,
                                state, state, width, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same column: the first index comes from another loaded method, while the
                        // second cell is addressed directly as row * width + column.
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                var method: Any? = MethodRegistry.cached(-472137171)
                                if (method == null) {
                                    val scrollChar = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                                    val minVolume = AudioTrack.getMinVolume()
                                    method = MethodRegistry.load(
                                        scrollChar,
                                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 60,
                                        1571 - TextUtils.lastIndexOf("", '0', 0, 0), 166734340, false, "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Int::class.java, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(
                                    null, state, state, width, width, state, state, width, width, state,
                                    width, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width + state.secondColumn
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns move one step left with wrap-around; for
                            // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes
                            // 2.
                            val rowStep = decodeTick + 49
                            decodeTock = rowStep % 128
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            val firstIndex = state.firstRow * width + state.firstColumn
                            val secondIndex = state.secondRow * width + state.secondColumn
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table[secondIndex]
                        } else {
                            // Different row and column: each character takes the other's column in
                            // its own row, the opposite corners of a rectangle. For width 5, cells
                            // (1, 2) and (3, 4) become indices 1 * 5 + 4 = 9 and 3 * 5 + 2 = 17.
                            val firstIndex = state.firstRow * width + state.secondColumn
                            val secondIndex = state.secondRow * width + state.firstColumn
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table[secondIndex]
                        }
                    }
                    state.position += 2
                }
            }
            // As the last step, every output character, including the unpaired tail, is XORed with
            // the same 16-bit mask.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            val decoded = String(result)
            val endStep = decodeTock + 53
            decodeTick = endStep % 128
            if (endStep % 2 != 0) {
                throw NullPointerException()
            }
            // The string reaches the caller only through out[0]; if the guard above throws, the
            // slot stays null.
            out[0] = decoded
        }

        /**
         * Sets the grid characters and the width key that decode reads, so it must run before the
         * first decode.
         */
        private fun initKeys() {
            alphabet = charArrayOf()
            widthKey = '\u107e'
        }

        /** Builds a short name from [decodeTable] for method lookups. */
        private fun decodeName(start: Short, count: Byte, scale: Short): String {
            // Builds count * 3 + 1 bytes: the first comes from scale, and each further byte
            // subtracts the next table byte from the running value. With count 0, as in every call
            // here, last is 0, so the loop returns after storing one byte and never indexes the
            // table.
            val table = decodeTable
            var position = start + 4
            var value = 122 - scale * 57
            val last = count * 3
            val bytes = ByteArray(last + 1)
            var index = 0
            // Without a table, the starting value is lowered by position instead.
            if (table == null) {
                value = -position + value
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                val b = table!![position]
                index++
                value = -b + value
            }
        }

        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeTableSeed = 244
        }
    }
}
