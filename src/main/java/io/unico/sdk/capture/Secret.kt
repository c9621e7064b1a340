/*
 * Wraps a value of type T in one of two forms: Plain holds the value itself and Encrypted holds an
 * EncryptedData, and each bases equals and hashCode on that held source. Each toString runs its
 * companion's decode routine to produce a prefix, interns it, and appends the source. decode
 * resolves helper methods by reflection through MethodCache under integer keys, then passes the
 * companion's key characters and key number through them before transforming the input. Each
 * companion keeps integer counters (guardA/guardB, cursor/cursorNext, slot/slotNext) that most
 * calls rewrite without synchronization, so all instances of a nested class share that mutable
 * static state.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Only the two nested subclasses shown here extend it, so a `when` over Secret can cover Encrypted
 * and Plain exhaustively.
 */
sealed class Secret<T> {

    /**
     * Holds an EncryptedData as its source and hands it back from getDecoder without changing it.
     */
    class Encrypted<T>(private val source: EncryptedData) : Secret<T>() {

        fun getDecoder(): EncryptedData {
            val zero = 2 % 2
            // guardB becomes (guardA + 67) % 128 and guardA is not written here, so guardB stays
            // in 0..127; for example, guardA 0 gives guardB 67.
            val next = guardA + 67
            guardB = next % 128
            val parity = next % 2
            val source = this.source
            if (parity == 0) {
                val crash = 89 / 0
            }
            return source
        }

        /**
         * Checks run in this order: identity, then subclass type, then source equality.
         */
        override fun equals(other: Any?): Boolean {
            val zero = 2 % 2
            if (this === other) {
                val next = guardB + 113
                guardA = next % 128
                val parity = next % 2
                return true
            }
            // The check uses the erased class Encrypted<*>, so the type argument T has no effect
            // on equality; only the two sources are compared.
            if (other !is Encrypted<*>) {
                val next = guardB + 71
                guardA = next % 128
                val parity = next % 2
                return false
            }
            if (source != other.source) {
                val next = guardB + 123
                guardA = next % 128
                return next % 2 != 0
            }
            return true
        }

        /**
         * The result is only source.hashCode(). The guard counter writes before and after it do
         * not feed into the value, so equal sources give equal hashes.
         */
        override fun hashCode(): Int {
            val zero = 2 % 2
            val next = guardA + 123
            guardB = next % 128
            val parity = next % 2
            val hashCode = source.hashCode()
            val after = guardA + 35
            guardB = after % 128
            val afterParity = after % 2
            return hashCode
        }

        /**
         * Builds the text from two parts: a prefix that decode writes into out[0], followed by the
         * source. length and delta come from platform calls; delta is 20 plus the sign (-1, 0 or
         * 1) of elapsedRealtime.
         */
        override fun toString(): String {
            val zero = 2 % 2
            val length = TextUtils.getOffsetAfter("", 0) + 12
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val delta = ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 20).toByte()
            val out = arrayOfNulls<Any>(1)
            decode("", length, delta, out)
            // intern() returns the pooled instance of the decoded prefix. Concatenating source
            // uses its own toString().
            val text = (out[0] as String).intern() + source + ""
            val next = guardA + 117
            guardB = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return text
        }

        /**
         * State here is static and shared by every Encrypted instance. The byte table, key
         * characters and counters are read and written by decode and decodeText on every call.
         */
        companion object {
            private var encodedBytes: ByteArray? = null
            private var key: Int = 0

            /**
             * Kotlin runs property initializers and init blocks in textual order. encodedBytes and
             * key are declared above this block, so their initial null/0 are set first and then
             * overwritten by initBytes. If this block were moved above those declarations, their
             * initializers would reset the values afterwards.
             */
            init {
                initBytes()
            }

            private var cursor: Int = 0
            private var cursorNext: Int = 1
            private var guardA: Int = 0
            private var guardB: Int = 1
            /**
             * decode passes each of these characters through the reflected method cached under
             * -1364678661 to build the key grid it indexes into.
             */
            private var keyChars: CharArray? = charArrayOf()
            /**
             * Passed through the same reflected method as keyChars; the resulting char code is
             * used as the grid width (charValue) in decode.
             */
            private var keyChar: Char = '\u1078'

            // Builds a method name for MethodCache from the encoded byte table.
            private fun decodeText(indexSeed: Byte, sizeSeed: Short, valueSeed: Short): String {
                // Result size is 1 - 2*sizeSeed and the loop stops when position reaches last =
                // -2*sizeSeed. Every caller here passes sizeSeed 0, which gives a single-byte
                // result returned on the first pass, before any table byte is read.
                var index = indexSeed * 4 + 4
                val table = encodedBytes
                val doubled = sizeSeed * 2
                var value = valueSeed * 57 + 65
                val result = ByteArray(1 - doubled)
                val last = 0 - doubled
                var position: Int
                if (table == null) {
                    position = 0
                    value = last + value
                    index++
                } else {
                    position = 0
                }
                while (true) {
                    result[position] = value.toByte()
                    if (position == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    position++
                    value += table!![index]
                    index++
                }
            }

            /**
             * Sets encodedBytes to a non-null array so decodeText takes the branch that leaves
             * value and index unchanged.
             */
            private fun initBytes() {
                encodedBytes = byteArrayOf()
                key = 152
            }

            // Decodes a pair-wise enciphered string into out[0].
            private fun decode(text: String?, length: Int, delta: Byte, out: Array<Any?>) {
                val zero = 2 % 2
                val chars: CharArray?
                if (text != null) {
                    val next = cursor + 113
                    cursorNext = next % 128
                    if (next % 2 == 0) {
                        text.toCharArray()
                        throw NullPointerException()
                    }
                    chars = text.toCharArray()
                } else {
                    chars = null
                }
                // Holds the pair index, the two current characters and the row/column fields that
                // the branches below read after each reflected call.
                val state = DigraphState()
                var keys: CharArray? = keyChars
                // Each key character goes through the method cached under -1364678661.
                // MethodCache.lookup returns null until the first resolve, so the arguments are
                // computed and resolve is called only on a miss.
                if (keys != null) {
                    val next = cursorNext + 87
                    cursor = next % 128
                    val parity = next % 2
                    val size = keys.size
                    val decodedKeys = CharArray(size)
                    for (position in 0 until size) {
                        val step = cursor + 123
                        cursorNext = step % 128
                        val stepParity = step % 2
                        val c = keys[position]
                        val charValue: Char = try {
                            var method = MethodCache.lookup(-1364678661)
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val methodChar = (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                                val first = 35 - (ViewConfiguration.getTouchSlop() shr 8)
                                val second = 4965 - (ViewConfiguration.getEdgeSlop() shr 16)
                                val seed: Byte = 0
                                val seedCopy: Byte = seed
                                method = MethodCache.resolve(methodChar,
                                        first, second, 1149456338, false,
                                        decodeText(seed, seedCopy.toShort(), (seedCopy + 1).toByte().toShort()),
                                        arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, c.code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps anything the target throws in an
                            // InvocationTargetException, so rethrowing its cause surfaces the
                            // original exception. A failure without a cause, such as a bad cast of
                            // the result, is rethrown as is.
                            throw e.cause ?: e
                        }
                        decodedKeys[position] = charValue
                    }
                    val after = cursor + 35
                    cursorNext = after % 128
                    val afterParity = after % 2
                    keys = decodedKeys
                }
                val keyCharValue = keyChar
                // charValue is the grid width. A cell at row r and column c sits at keys[r *
                // charValue + c], and column moves wrap modulo charValue.
                val charValue: Char = try {
                    var method = MethodCache.lookup(-1364678661)
                    if (method == null) {
                        val methodChar = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                        val first = TextUtils.lastIndexOf("", '0', 0) + 36
                        val second = TextUtils.indexOf("", "") + 4965
                        val seed: Byte = 0
                        val seedCopy: Byte = seed
                        method = MethodCache.resolve(methodChar, first,
                                second, 1149456338, false,
                                decodeText(seed, seedCopy.toShort(), (seedCopy + 1).toByte().toShort()),
                                arrayOf<Class<*>>(Int::class.java))
                    }
                    (method as Method).invoke(null, keyCharValue.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // result is sized by the length argument, not by chars.size, so length sets how
                // many characters are read and written.
                val result = CharArray(length)
                val end: Int
                // With an odd length, the last character is handled alone by subtracting delta and
                // pairs cover only the even prefix. For example, length 5 sets end to 4, decodes
                // chars[4] directly, then pairs (0,1) and (2,3).
                if (length % 2 != 0) {
                    end = length - 1
                    result[end] = (chars!![end].code - delta).toChar()
                    val next = cursor + 55
                    cursorNext = next % 128
                    val parity = next % 2
                } else {
                    end = length
                }
                // With end 0 (length 0 or 1) no pairs are processed.
                if (end > 1) {
                    state.index = 0
                    while (state.index < end) {
                        state.first = chars!![state.index]
                        state.second = chars!![state.index + 1]
                        // Two equal characters in a pair skip the grid and are each shifted down
                        // by delta.
                        if (state.first == state.second) {
                            val next = cursorNext + 39
                            cursor = next % 128
                            val parity = next % 2
                            result[state.index] = (state.first.code - delta).toChar()
                            result[state.index + 1] = (state.second.code - delta).toChar()
                        } else {
                            // The method cached under 917655396 receives state and the width. Its
                            // Int result, compared with state.secondColumn just below, selects
                            // which of the three grid rules applies to this pair.
                            val intValue: Int = try {
                                var method = MethodCache.lookup(917655396)
                                if (method == null) {
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    val methodChar = (1
                                            - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                                    val first = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 45
                                    val second = TextUtils.lastIndexOf("", '0', 0, 0) + 5127
                                    val seed: Byte = 0
                                    val seedCopy: Byte = seed
                                    method = MethodCache.resolve(methodChar,
                                            first, second, -593909939, false,
                                            decodeText(seed, seedCopy.toShort(), seedCopy.toShort()),
                                            arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java))
                                }
                                (method as Method).invoke(null, state, state, charValue.code, state, state,
                                        charValue.code, state, state, charValue.code, state, state, charValue.code,
                                        state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // On a match, the first index comes from the method cached under
                            // -472137171 and the second is taken directly at secondRow and
                            // secondColumn.
                            if (intValue == state.secondColumn) {
                                val firstIndex: Int = try {
                                    var method = MethodCache.lookup(-472137171)
                                    if (method == null) {
                                        method = MethodCache.resolve((ViewConfiguration.getLongPressTimeout()
                                                shr 16).toChar(), 59 - TextUtils.indexOf("", '0', 0, 0),
                                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1572,
                                                166734340, false, "",
                                                arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                                                        Int::class.java, Any::class.java))
                                    }
                                    (method as Method).invoke(null, state, state, charValue.code, charValue.code,
                                            state, state, charValue.code, charValue.code, state, charValue.code,
                                            state) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                val secondIndex = state.secondRow * charValue.code + state.secondColumn
                                result[state.index] = keys!![firstIndex]
                                result[state.index + 1] = keys!![secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                val next = cursorNext + 93
                                cursor = next % 128
                                val parity = next % 2
                                state.firstColumn = (state.firstColumn + charValue.code - 1) % charValue.code
                                state.secondColumn = (state.secondColumn + charValue.code - 1) % charValue.code
                                val firstIndex = state.firstRow * charValue.code + state.firstColumn
                                val secondIndex = state.secondRow * charValue.code + state.secondColumn
                                result[state.index] = keys!![firstIndex]
                                result[state.index + 1] = keys!![secondIndex]
                            } else {
                                val firstIndex = state.firstRow * charValue.code + state.secondColumn
                                val secondIndex = state.secondRow * charValue.code + state.firstColumn
                                result[state.index] = keys!![firstIndex]
                                result[state.index + 1] = keys!![secondIndex]
                            }
                        }
                        // Pairs advance two at a time, so the loop needs end to be even. The
                        // odd-length branch above ensures this.
                        state.index += 2
                    }
                }
                // Every position is XORed with 0x359a, including the odd trailing character and
                // equal pairs. For example, 0x0041 becomes 0x35db, and XOR with the same constant
                // reverses it.
                for (position in 0 until length) {
                    result[position] = (result[position].code xor 0x359a).toChar()
                }
                // The String goes back through out[0] and callers cast it to String.
                out[0] = String(result)
            }
        }
    }

    /**
     * Holds the raw value of type T; getValue returns it unchanged.
     */
    class Plain<T>(private val source: T) : Secret<T>() {

        fun getValue(): T {
            val zero = 2 % 2
            // guardA becomes (guardB + 27) % 128; for example, guardB 1 gives guardA 28.
            val next = guardB + 27
            guardA = next % 128
            val parity = next % 2
            val source = this.source
            if (parity != 0) {
                val crash = 35 / 0
            }
            return source
        }

        /**
         * Checks run in the same order as in Encrypted: identity, erased type Plain<*>, then
         * source.
         */
        override fun equals(other: Any?): Boolean {
            val zero = 2 % 2
            if (this === other) {
                val next = guardA + 67
                guardB = next % 128
                val parity = next % 2
                return true
            }
            if (other !is Plain<*>) {
                val next = guardA + 37
                guardB = next % 128
                val parity = next % 2
                return false
            }
            // Kotlin's != on nullable values compares with equals and handles null, so two Plain
            // instances holding null are equal.
            if (source != other.source) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val zero = 2 % 2
            val next = guardA + 23
            guardB = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            val source = this.source
            // A null source hashes to 0, which matches equals treating two null sources as equal.
            val hashCode = source?.hashCode() ?: 0
            val after = guardA + 89
            guardB = after % 128
            if (after % 2 == 0) {
                throw NullPointerException()
            }
            return hashCode
        }

        /**
         * offset is 127 plus getWindowTouchSlop() shifted right by 8. text and codes are passed as
         * null, so only the bytesMode branch of decode can use this input, because the other
         * branches dereference chars or codes.
         */
        override fun toString(): String {
            val zero = 2 % 2
            val offset = (ViewConfiguration.getWindowTouchSlop() shr 8) + 127
            val out = arrayOfNulls<Any>(1)
            decode(null, offset, null, "",
                    out)
            val text = (out[0] as String).intern() + source + ""
            val next = guardB + 85
            guardA = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return text
        }

        /**
         * Static state shared by every Plain instance. The same declaration-order rule as in
         * Encrypted applies: the init block must stay below encodedBytes and key so initBytes
         * overwrites their initializers.
         */
        companion object {
            private var encodedBytes: ByteArray? = null
            private var key: Int = 0

            init {
                initBytes()
            }

            private var slot: Int = 0
            private var slotNext: Int = 1
            private var guardA: Int = 0
            private var guardB: Int = 1
            private var keyChars: CharArray? = charArrayOf()
            /**
             * decode passes this number through the method cached under -775266764. The returned
             * intValue is subtracted from every decoded character.
             */
            private var keyInt: Int = 1164477953
            /**
             * decode checks bytesMode first, then this flag, and only then falls through to the
             * codes array path.
             */
            private var reverseMode: Boolean = true
            private var bytesMode: Boolean = true

            // Builds a method name for MethodCache from the encoded byte table.
            private fun decodeText(sizeSeed: Byte, valueSeed: Byte, indexSeed: Int): String {
                // Same shape as Encrypted.decodeText but with different seeds, and table bytes are
                // subtracted rather than added. With sizeSeed 0 it returns a single byte without
                // reading the table.
                var index = 4 - indexSeed * 3
                var value = 101 - valueSeed * 4
                val doubled = sizeSeed * 2
                val table = encodedBytes
                val result = ByteArray(1 - doubled)
                val last = 0 - doubled
                var position: Int
                if (table == null) {
                    value = last + -index
                    index++
                    position = 0
                } else {
                    position = 0
                }
                while (true) {
                    result[position] = value.toByte()
                    if (position == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    position++
                    value += -table!![index]
                    index++
                }
            }

            private fun initBytes() {
                // Sets a non-null table so decodeText skips its null-table adjustment.
                encodedBytes = byteArrayOf()
                key = 60
            }

            // Decodes a reversed, offset string into out[0] from bytes, chars or codes.
            private fun decode(text: String?, offset: Int, codes: IntArray?, latinText: String?, out: Array<Any?>) {
                val zero = 2 % 2
                var bytes: ByteArray? = null
                // ISO-8859-1 gives one byte per character for codes up to 0xFF, so bytes.size
                // matches latinText.length for such text.
                if (latinText != null) {
                    val next = slot + 17
                    slotNext = next % 128
                    if (next % 2 == 0) {
                        latinText.toByteArray(Charsets.ISO_8859_1)
                        throw NullPointerException()
                    }
                    bytes = latinText.toByteArray(Charsets.ISO_8859_1)
                }
                val chars: CharArray?
                if (text != null) {
                    chars = text.toCharArray()
                    val next = slotNext + 89
                    slot = next % 128
                    val parity = next % 2
                } else {
                    chars = null
                }
                // Holds index and length. In the bytes and chars branches, the loop advances only
                // through the reflected call cached under 179230874, which receives state; if that
                // call did not raise state.index, those loops would not end.
                val state = IndexState()
                var keys: CharArray? = keyChars
                // Each key character is mapped through the method cached under 956828070. The
                // method is resolved once on a cache miss and reused afterwards.
                if (keys != null) {
                    val size = keys.size
                    val decodedKeys = CharArray(size)
                    for (position in 0 until size) {
                        val c = keys[position]
                        val charValue: Char = try {
                            var method = MethodCache.lookup(956828070)
                            if (method == null) {
                                val methodChar = (-1 - android.os.Process.getGidForName("")).toChar()
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val first = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 56
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val second = (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 3571
                                val seed: Byte = 0
                                val seedNext: Byte = (seed + 1).toByte()
                                method = MethodCache.resolve(methodChar,
                                        first, second, -752623217, false,
                                        decodeText(seed, seedNext, (seedNext - 1).toByte().toInt()),
                                        arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, c.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decodedKeys[position] = charValue
                    }
                    keys = decodedKeys
                }
                val keyValue = keyInt
                val intValue: Int = try {
                    var method = MethodCache.lookup(-775266764)
                    if (method == null) {
                        val methodChar = (MotionEvent.axisFromString("") + 1).toChar()
                        val first = View.getDefaultSize(0, 0) + 42
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val second = 5043 -
                                (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
                        val seed: Byte = 0
                        val seedCopy: Byte = seed
                        method = MethodCache.resolve(methodChar, first,
                                second, 1004647965, false, decodeText(seed, seedCopy, seedCopy.toInt()),
                                arrayOf<Class<*>>(Int::class.java))
                    }
                    (method as Method).invoke(null, keyValue) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                if (bytesMode) {
                    val next = slot + 45
                    slotNext = next % 128
                    val decoded: CharArray
                    if (next % 2 == 0) {
                        // Both branches set the same length, so the output always has one
                        // character per input byte.
                        state.length = bytes!!.size
                        decoded = CharArray(state.length)
                    } else {
                        state.length = bytes!!.size
                        decoded = CharArray(state.length)
                    }
                    state.index = 0
                    while (state.index < state.length) {
                        // Input is read from the end: with length 3, index 0 reads bytes[2]. A
                        // byte is signed (-128..127), so keys must cover offset-128 through
                        // offset+127, the range of key indices this can produce.
                        decoded[state.index] = (keys!![bytes!![state.length
                                - 1 - state.index] + offset].code - intValue).toChar()
                        try {
                            var method = MethodCache.lookup(179230874)
                            if (method == null) {
                                val methodChar = (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                                val first = 60 - TextUtils.indexOf("", "", 0)
                                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                method = MethodCache.resolve(methodChar,
                                        first,
                                        (if (convertQuartSecToDecDegrees > 0.0) 1
                                        else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 1918, -528142157, false,
                                        "", arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    val outcome = String(decoded)
                    val after = slot + 89
                    slotNext = after % 128
                    if (after % 2 == 0) {
                        val crash = 55 / 0
                        out[0] = outcome
                        return
                    }
                    out[0] = outcome
                    return
                }
                var position = 0
                if (reverseMode) {
                    state.length = chars!!.size
                    val decoded = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        // This branch subtracts offset from the char code instead of adding it to
                        // a byte, so code - offset must land inside keys.
                        decoded[state.index] = (keys!![chars!![state.length
                                - 1 - state.index].code - offset].code - intValue).toChar()
                        try {
                            var method = MethodCache.lookup(179230874)
                            if (method == null) {
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val maxVolume = AudioTrack.getMaxVolume()
                                method = MethodCache.resolve((1
                                        - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar(),
                                        61 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                        1918 - (ViewConfiguration.getScrollDefaultDelay() shr 16), -528142157, false,
                                        "", arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(decoded)
                    return
                }
                // Unlike the other two branches, this loop advances through the local position
                // rather than a reflected call, setting position to state.index + 1 each pass.
                state.length = codes!!.size
                val decoded = CharArray(state.length)
                while (true) {
                    state.index = position
                    if (state.index >= state.length) {
                        break
                    }
                    // Input is again read from the end: with four codes, index 0 reads codes[3]
                    // and subtracts offset before indexing keys.
                    decoded[state.index] = (keys!![codes[state.length - 1
                            - state.index] - offset].code - intValue).toChar()
                    position = state.index + 1
                }
                out[0] = String(decoded)
                return
            }
        }
    }
}
