/*
 * Defines a sealed result type for a capture step: a failure branch that carries a CaptureError,
 * and a success branch that carries a value of type T. Each branch exposes its payload through an
 * accessor and overrides equals, hashCode and toString. toString decodes a text prefix into a
 * one-element array with a private decode routine and then appends the payload. Each decode calls
 * helpers resolved at run time through MethodCache, using integer ids, and the names of those
 * helpers come from a private reflectName. Each companion object keeps plain mutable counters that
 * are shared by every instance of that branch and rewritten by nearly every member call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Failure and Success are the two subtypes declared here; because T is declared out, a
 * CaptureResult of a subtype can be passed where a CaptureResult of its supertype is expected.
 */
sealed class CaptureResult<out T> {

    /**
     * No member of this class uses T, so a Failure can be typed to whatever result type the caller
     * expects while holding only the error.
     */
    class Failure<out T>(val error: CaptureError) : CaptureResult<T>() {

        companion object {
            /**
             * reflectName reads this array as its key; it is non-null at start, so reflectName
             * takes its non-null branch, and with a length key of 0 it returns before reading any
             * element.
             */
            private var nameKeyBytes: ByteArray? = byteArrayOf()
            private val nameKeySeed: Int = 194

            // Parity counters updated on every call
            private var decoderParityEven: Int = 0
            private var decoderParityOdd: Int = 1
            private var parityEven: Int = 0
            private var parityOdd: Int = 1

            /**
             * Grid of characters that decode maps letter pairs through, indexed as row * width +
             * column; decode converts every entry through a reflective call into a local copy, so
             * this field itself is never rewritten.
             */
            private var cipherTable: CharArray? = charArrayOf()
            /**
             * Not used directly as a number: decode passes its char code through the same
             * reflective helper (id -1364678661) as the table entries, and the returned char's
             * code becomes the grid width.
             */
            private var cipherWidth: Char = '\u1078'

            // Decodes an obfuscated literal into result[0]
            private fun decode(cipherText: String?, length: Int, shift: Byte, result: Array<Any?>) {
                val chars = cipherText?.toCharArray()
                val state = PairCipherState()
                // The local is swapped for the converted copy, so later lookups read converted
                // entries while cipherTable keeps its stored form.
                var table = cipherTable
                if (table != null) {
                    val tableLength = table.size
                    val decodedTable = CharArray(tableLength)
                    for (position in 0 until tableLength) {
                        val encoded = table[position]
                        val decoded = try {
                            val args = arrayOf<Any?>(encoded.code)
                            // The helper is looked up by id and loaded only when the lookup
                            // returns null; the load arguments are fixed numbers, because the
                            // Android calls with zero inputs return 0 and leave 35 and 4965.
                            var method = MethodCache.lookup(-1364678661)
                            if (method == null) {
                                val nameSeed: Byte = 1
                                val nameLength = (nameSeed - 1).toByte()
                                method = MethodCache.load(
                                    ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                    35 - Color.argb(0, 0, 0, 0),
                                    4965 - View.combineMeasuredStates(0, 0),
                                    1149456338, false,
                                    reflectName(nameSeed.toInt(), nameLength.toInt(), nameLength.toInt()),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps anything the target throws in an
                            // InvocationTargetException, so rethrowing the cause lets the helper's
                            // own exception reach the caller unchanged.
                            throw e.cause ?: e
                        }
                        decodedTable[position] = decoded
                    }
                    table = decodedTable
                }
                val widthKey = cipherWidth
                // Same helper and id as the table conversion, applied to cipherWidth; every row
                // and column computation below multiplies by width.code.
                val width = try {
                    val args = arrayOf<Any?>(widthKey.code)
                    var method = MethodCache.lookup(-1364678661)
                    if (method == null) {
                        val nameSeed: Byte = 1
                        val nameLength = (nameSeed - 1).toByte()
                        method = MethodCache.load(
                            Color.green(0).toChar(),
                            35 - TextUtils.getOffsetAfter("", 0),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 4965,
                            1149456338, false,
                            reflectName(nameSeed.toInt(), nameLength.toInt(), nameLength.toInt()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Every slot is filled either by the odd-tail step or by the pair loop before the
                // final XOR pass reads the slots.
                val output = CharArray(length)
                val pairEnd: Int
                // Pairs need an even count, so an odd length leaves the last char outside the loop
                // and decodes it alone by subtracting shift; for length 7, pairEnd is 6 and
                // output[6] is chars[6] minus shift.
                if (length % 2 != 0) {
                    pairEnd = length - 1
                    output[pairEnd] = (chars!![pairEnd].code - shift).toChar()
                } else {
                    pairEnd = length
                }
                // A length of 0 or 1 skips the pair loop, so for those lengths only the odd-tail
                // step and the XOR pass touch output.
                if (pairEnd > 1) {
                    state.index = 0
                    while (state.index < pairEnd) {
                        state.first = chars!![state.index]
                        state.second = chars[state.index + 1]
                        // Equal pairs never go through the grid; they are adjusted arithmetically
                        // from their char codes and shift, and the parity of step picks between
                        // the two forms.
                        if (state.first == state.second) {
                            val step = decoderParityOdd + 107
                            decoderParityEven = step % 128
                            if (step % 2 != 0) {
                                output[state.index] = (state.first.code shl shift.toInt()).toChar()
                                output[state.index] = (state.second.code / shift).toChar()
                            } else {
                                output[state.index] = (state.first.code - shift).toChar()
                                output[state.index + 1] = (state.second.code - shift).toChar()
                            }
                        } else {
                            // Helper 917655396 receives state and width several times and returns
                            // a column; the row and column fields of state are read only after
                            // this call, and no line in decode assigns them.
                            val column = try {
                                val args = arrayOf<Any?>(
                                    state, state, width.code, state, state, width.code, state,
                                    state, width.code, state, state, width.code, state
                                )
                                var method = MethodCache.lookup(917655396)
                                if (method == null) {
                                    val nameSeed: Byte = 0
                                    val nameLength = nameSeed
                                    method = MethodCache.load(
                                        Color.alpha(0).toChar(),
                                        45 - Color.alpha(0),
                                        5125 - TextUtils.indexOf("", '0', 0),
                                        -593909939, false,
                                        reflectName(nameSeed.toInt(), nameLength.toInt(), nameLength.toInt()),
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
                            // When the returned column matches the second char's column, the pair
                            // is treated as sharing a column: a second helper computes the first
                            // grid index and the second index is built directly from state.
                            if (column == state.secondColumn) {
                                val step = decoderParityOdd + 113
                                decoderParityEven = step % 128
                                val firstIndex = try {
                                    val args = arrayOf<Any?>(
                                        state, state, width.code, width.code, state, state,
                                        width.code, width.code, state, width.code, state
                                    )
                                    var method = MethodCache.lookup(-472137171)
                                    if (method == null) {
                                        val elapsedRealtime = SystemClock.elapsedRealtime()
                                        method = MethodCache.load(
                                            ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1).toChar(),
                                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 60,
                                            1572 - TextUtils.indexOf("", "", 0, 0),
                                            166734340, false, "",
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
                                // Row-major index; for a width of 5, row 2 and column 3 give 2 * 5
                                // + 3 = 13.
                                val secondIndex = state.secondRow * width.code + state.secondColumn
                                output[state.index] = table!![firstIndex]
                                output[state.index + 1] = table[secondIndex]
                                val next = decoderParityEven + 107
                                decoderParityOdd = next % 128
                            } else if (state.firstRow == state.secondRow) {
                                val step = decoderParityEven + 45
                                decoderParityOdd = step % 128
                                state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                                state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                                val firstIndex = state.firstRow * width.code + state.firstColumn
                                val secondIndex = state.secondRow * width.code + state.secondColumn
                                output[state.index] = table!![firstIndex]
                                output[state.index + 1] = table[secondIndex]
                            } else {
                                // Different row and column: each char takes its own row and the
                                // other char's column, which swaps the corners of the rectangle
                                // the pair spans; rows 1 and 3 with columns 0 and 4 read indices 1
                                // * w + 4 and 3 * w + 0.
                                val firstIndex = state.firstRow * width.code + state.secondColumn
                                val secondIndex = state.secondRow * width.code + state.firstColumn
                                output[state.index] = table!![firstIndex]
                                output[state.index + 1] = table[secondIndex]
                            }
                        }
                        // Steps two at a time, so the loop ends exactly at pairEnd and never reads
                        // the odd tail.
                        state.index += 2
                    }
                }
                // The last stage applies to every slot, the odd tail included: each char code is
                // XORed with 0x359a.
                for (position in 0 until length) {
                    val step = decoderParityEven + 121
                    decoderParityOdd = step % 128
                    output[position] = (output[position].code xor 0x359a).toChar()
                }
                result[0] = String(output)
            }

            // Builds the name of a reflectively loaded method
            private fun reflectName(seed: Int, lengthKey: Int, offsetKey: Int): String {
                // Builds a byte array of length 1 - 4 * lengthKey, fills it with a running value
                // that starts at seed * 57 + 65 and grows by key bytes, and turns it into a
                // String; the decode calls pass a lengthKey of 0, so the array holds one byte.
                val key = nameKeyBytes
                var keyIndex = offsetKey * 3 + 4
                var value = seed * 57 + 65
                val lengthOffset = lengthKey * 4
                val name = ByteArray(1 - lengthOffset)
                // The loop stops once position reaches this index; with lengthKey 0 it is 0, so
                // the first pass writes one byte and returns without touching the key.
                val last = 0 - lengthOffset
                var position: Int
                if (key == null) {
                    value = last + keyIndex
                    keyIndex++
                    position = 0
                } else {
                    position = 0
                }
                while (true) {
                    name[position] = value.toByte()
                    if (position == last) {
                        // The deprecated String(byte[], hibyte) constructor is used with a high
                        // byte of 0, so each byte becomes one char whose code is the unsigned byte
                        // value.
                        return java.lang.String(name, 0).toString()
                    }
                    position++
                    value += key!![keyIndex]
                    keyIndex++
                }
            }
        }

        /**
         * Returns the stored error and also advances the shared counters, so calling it changes
         * the companion state every other instance reads.
         */
        fun error(): CaptureError {
            val base = parityEven
            val step = base + 67
            parityOdd = step % 128
            val current = error
            val next = base + 67
            parityOdd = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return current
        }

        /**
         * Equal when both are the same instance, or when the other is a Failure of any type
         * argument whose error equals this one's error.
         */
        override fun equals(other: Any?): Boolean {
            var parity = parityOdd
            val step = parity + 49
            parityEven = step % 128
            if (this === other) {
                return true
            }
            if (other !is Failure<*>) {
                parity += 93
                parityEven = parity % 128
                return false
            }
            if (error != other.error) {
                val next = parityOdd + 11
                parityEven = next % 128
                return false
            }
            val next = parityOdd + 47
            parityEven = next % 128
            if (next % 2 != 0) {
                1 / 0
            }
            return true
        }

        /**
         * The hash comes only from error, which keeps it consistent with equals, where two
         * Failures are equal exactly when their errors are equal.
         */
        override fun hashCode(): Int {
            val step = parityOdd + 7
            parityEven = step % 128
            if (step % 2 != 0) {
                error.hashCode()
                throw NullPointerException()
            }
            val hash = error.hashCode()
            val next = parityOdd + 121
            parityEven = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return hash
        }

        override fun toString(): String {
            // getTouchSlop returns a small pixel count, so for any slop below 256 the shift leaves
            // 0 and length stays 12.
            val length = 12 - (ViewConfiguration.getTouchSlop() shr 8)
            // The same reasoning applies to getEdgeSlop: for values below 65536 the shift yields
            // 0, so the shift byte passed to decode is 37.
            val shift = ((ViewConfiguration.getEdgeSlop() shr 16) + 37).toByte()
            val result = arrayOfNulls<Any>(1)
            decode("", length, shift, result)
            // The decoded text is interned and then joined with the error's own string form; the
            // trailing empty string adds no chars.
            val text = (result[0] as String).intern() + error + ""
            val step = parityOdd + 79
            parityEven = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return text
        }
    }

    /**
     * Holds the success payload; value may be null when T is a nullable type, which hashCode
     * handles on its own.
     */
    class Success<out T>(val value: T) : CaptureResult<T>() {

        companion object {
            /**
             * reflectName's key: while it is non-null, reflectName writes the first byte and
             * either returns or reads its next step from this array.
             */
            private var nameKeyBytes: ByteArray? = byteArrayOf()
            private val nameKeySeed: Int = 17

            // Parity counters updated on every call
            private var decoderParityEven: Int = 0
            private var decoderParityOdd: Int = 1
            private var parityEven: Int = 0
            private var parityOdd: Int = 1

            /**
             * These three constants are never used as stored: decode XORs each one with
             * 0x43bff2e9dd135d11 before it mixes them into an output char.
             */
            private var streamKey: Long = 4881887607343242513L
            private var streamMask: Int = -585933551
            private var streamChar: Char = '\u92e7'

            // Decodes an obfuscated literal into result[0]
            private fun decode(
                offset: Int,
                cipherText: String?,
                keyMask: Char,
                seed: String?,
                key: String?,
                result: Array<Any?>
            ) {
                // The copies made below are what decode mutates, so the caller's strings are left
                // alone and each call starts from the same key and seed.
                val keyChars: CharArray?
                if (key != null) {
                    val step = decoderParityOdd + 123
                    decoderParityEven = step % 128
                    keyChars = key.toCharArray()
                    val next = decoderParityOdd + 9
                    decoderParityEven = next % 128
                } else {
                    keyChars = null
                }
                val seedChars = seed?.toCharArray()
                val textChars: CharArray?
                if (cipherText != null) {
                    val step = decoderParityEven + 55
                    decoderParityOdd = step % 128
                    if (step % 2 == 0) {
                        cipherText.toCharArray()
                        throw NullPointerException()
                    }
                    textChars = cipherText.toCharArray()
                } else {
                    textChars = null
                }
                val state = StreamCipherState()
                val keyLength = keyChars!!.size
                val keyCopy = CharArray(keyLength)
                val seedLength = seedChars!!.size
                val seedCopy = CharArray(seedLength)
                System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
                System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
                // Only the first key char is masked, so keyMask changes the key stream for every
                // position that reads key slot 0.
                keyCopy[0] = (keyCopy[0].code xor keyMask.code).toChar()
                // offset is added to the third seed char, so seed must hold at least three chars;
                // toString passes four.
                seedCopy[2] = (seedCopy[2].code + offset.toChar().code).toChar()
                val textLength = textChars!!.size
                val output = CharArray(textLength)
                state.index = 0
                // One pass per cipher char: two helpers derive read and write indices from state,
                // two more mix key and seed material, and the last step combines the result with
                // the cipher char.
                while (state.index < textLength) {
                    val step = decoderParityEven + 27
                    decoderParityOdd = step % 128
                    val readIndex: Int
                    val writeIndex: Int
                    try {
                        val args = arrayOf<Any?>(state)
                        // Helper 1593636688 takes only state and returns the seed index read on
                        // this pass; any index it returns must fall inside seedCopy.
                        var method = MethodCache.lookup(1593636688)
                        if (method == null) {
                            val nameSeed: Byte = 0
                            val nameLength = nameSeed
                            method = MethodCache.load(
                                Gravity.getAbsoluteGravity(0, 0).toChar(),
                                (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 4965,
                                -1260970119, false,
                                reflectName(nameSeed.toInt(), nameLength.toInt(), nameLength),
                                arrayOf<Class<*>>(Any::class.java)
                            )
                        }
                        readIndex = (method as Method).invoke(null, *args) as Int
                        val nextArgs = arrayOf<Any?>(state)
                        // Helper -2126867306 also takes only state and returns the slot that this
                        // pass rewrites in both seedCopy and keyCopy.
                        var nextMethod = MethodCache.lookup(-2126867306)
                        if (nextMethod == null) {
                            val nameSeed: Byte = 0
                            val nameLength = nameSeed
                            nextMethod = MethodCache.load(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 62,
                                4746 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                1796308159, false,
                                reflectName(nameSeed.toInt(), nameLength.toInt(), (nameLength + 1).toByte()),
                                arrayOf<Class<*>>(Any::class.java)
                            )
                        }
                        writeIndex = (nextMethod as Method).invoke(null, *nextArgs) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The key slot cycles with period 4, so keyCopy must hold at least four chars;
                    // position 5 uses slot 5 % 4 = 1, and the product scales that char by 32718.
                    val keyProduct = keyCopy[state.index % 4].code * 32718
                    val seedChar = seedCopy[readIndex]
                    // Helper 554912296 receives state, the key product and the seed char, and its
                    // return value is dropped; state.keyChar, read a few lines down, is the only
                    // state field used after it.
                    try {
                        val args = arrayOf<Any?>(state, keyProduct, seedChar.code)
                        var method = MethodCache.lookup(554912296)
                        if (method == null) {
                            method = MethodCache.load(
                                ((ViewConfiguration.getScrollBarSize() shr 8) + 22348).toChar(),
                                Color.argb(0, 0, 0, 0) + 46,
                                6125 - (ViewConfiguration.getEdgeSlop() shr 16),
                                -885480959, false, "",
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val mixProduct = keyCopy[writeIndex].code * 32718
                    val mixChar = seedCopy[readIndex]
                    // Helper 881725981 folds the write slot's scaled key char and the seed char
                    // into one char, which replaces the seed entry at writeIndex.
                    val mixed = try {
                        val args = arrayOf<Any?>(mixProduct, mixChar.code)
                        var method = MethodCache.lookup(881725981)
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val nameSeed: Byte = 0
                            val nameLength = nameSeed
                            method = MethodCache.load(
                                (53826 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                                68 - View.resolveSizeAndState(0, 0, 0),
                                Color.alpha(0) + 3859,
                                -559547852, false,
                                reflectName(nameSeed.toInt(), nameLength.toInt(), (nameLength.toInt() or 9).toByte()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Both arrays change at writeIndex on every pass, so later passes read
                    // material that earlier chars have already modified.
                    seedCopy[writeIndex] = mixed
                    keyCopy[writeIndex] = state.keyChar
                    val position = state.index
                    val textChar = textChars[state.index]
                    // The key char at the write slot is XORed with the cipher char, then with the
                    // unmasked streamKey.
                    val mask = (keyCopy[writeIndex].code xor textChar.code).toLong() xor
                        (streamKey xor 0x43bff2e9dd135d11L)
                    // The unmasked mask and streamChar terms are folded in as well, and only the
                    // low 16 bits survive the final toInt().toChar().
                    output[position] = ((streamMask.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor mask xor
                        (streamChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
                    state.index++
                }
                result[0] = String(output)
            }

            // Builds the name of a reflectively loaded method
            private fun reflectName(seed: Int, lengthKey: Int, offsetKey: Byte): String {
                // The first byte is offsetKey + 112, and the array length is lengthKey * 2 + 1;
                // decode passes a lengthKey of 0 with offset keys 0, 1 and 9, so each name is one
                // byte that differs only by that key.
                var value = offsetKey + 112
                val key = nameKeyBytes
                val length = lengthKey * 2 + 1
                var keyIndex = seed * 3 + 4
                val name = ByteArray(length)
                run fill@{
                    var step: Int
                    var position: Int
                    if (key == null) {
                        value = keyIndex
                        step = length
                        position = 0
                    } else {
                        // On the non-null path the first byte is written up front; with a length
                        // of 1 the block exits at once and the key is never read.
                        name[0] = value.toByte()
                        position = 1
                        if (position == length) {
                            return@fill
                        }
                        // Otherwise each further byte subtracts the key byte found at seed * 3 + 4
                        // onward from the running value.
                        step = key[keyIndex].toInt()
                    }
                    // Shared by both start paths; the null path starts writing at position 0 with
                    // step equal to length, while the non-null path continues at position 1.
                    while (true) {
                        keyIndex++
                        value += -step
                        name[position] = value.toByte()
                        position++
                        if (position == length) {
                            break
                        }
                        step = key!![keyIndex].toInt()
                    }
                }
                return java.lang.String(name, 0).toString()
            }
        }

        /**
         * Returns the stored payload; like error() in Failure, it also rewrites the shared
         * counters.
         */
        fun value(): T {
            val base = parityEven
            val step = base + 71
            parityOdd = step % 128
            val current = value
            val next = base + 41
            parityOdd = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return current
        }

        /**
         * Equal when both are the same instance, or when the other is a Success of any type
         * argument whose value equals this one by ==, which also treats two null values as equal.
         */
        override fun equals(other: Any?): Boolean {
            val step = parityEven + 41
            parityOdd = step % 128
            if (this === other) {
                return true
            }
            if (other !is Success<*>) {
                return false
            }
            if (value != other.value) {
                val next = parityEven + 13
                parityOdd = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return false
            }
            return true
        }

        /**
         * A null payload hashes to 0; any other payload supplies its own hash, which matches
         * equals, since equal payloads give equal hashes.
         */
        override fun hashCode(): Int {
            val current = value
            if (current == null) {
                val step = parityOdd + 35
                parityEven = step % 128
                return 0
            }
            val hash = current.hashCode()
            val step = parityEven + 111
            parityOdd = step % 128
            return hash
        }

        override fun toString(): String {
            val offset = -1 - TextUtils.lastIndexOf("", '0', 0, 0)
            // getAbsoluteGravity(0, 0) returns 0, so keyMask is the char with code 14299, which
            // decode XORs into the first key char.
            val keyMask = (Gravity.getAbsoluteGravity(0, 0) + 14299).toChar()
            val result = arrayOfNulls<Any>(1)
            // The seed argument has four chars, so the write to seed index 2 in decode falls
            // inside the copy.
            decode(offset, "", keyMask, "\u0000\u0000\u0000\u0000", "", result)
            // As in Failure, the decoded prefix is interned and joined with the payload's string
            // form, which becomes null when value is null.
            val text = (result[0] as String).intern() + value + ""
            val step = parityOdd + 91
            parityEven = step % 128
            return text
        }
    }
}
