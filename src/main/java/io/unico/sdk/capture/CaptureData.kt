/*
 * CaptureData holds eleven nullable values of captured data, seven text and four numbers, and
 * gives them value-based equals, hashCode and toString. The getters and overridden methods also
 * advance two shared companion counters, flowState and flowStep, modulo 128, and some branches
 * throw NullPointerException depending on whether a counter sum is even or odd. toString gets its
 * labels from decodeBlocks and decodePairs, which turn encoded input into text using key tables
 * and methods fetched by reflection through ReflectionLoader. decodeName supplies the names for
 * those lookups from seedBytes, which initSeed fills when the companion object is initialized.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal class CaptureData private constructor(@JvmField var firstText: String?, @JvmField var firstNumber: Double?, @JvmField var secondText: String?, @JvmField var thirdText: String?, @JvmField var fourthText: String?, private val secondNumberValue: Double?, private val thirdNumberValue: Double?, @JvmField var fifthText: String?, @JvmField var sixthText: String?, @JvmField var extraWeight: Double?, @JvmField var seventhText: String?) {

    /**
     * Starts with all eleven values null; callers then assign the public fields one by one.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null)

    /**
     * Adds 101 to flowStep and stores the result modulo 128 in flowState, and throws
     * NullPointerException when that sum is odd. For example, with flowStep 1 the sum is 102,
     * which is even, so the value is returned and flowState becomes (1 + 51) % 128 = 52.
     */
    val secondNumber: Double?
        get() {
            val step = flowStep
            val next = step + 101
            flowState = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            val value = secondNumberValue
            flowState = (step + 51) % 128
            return value
        }

    /**
     * Unlike secondNumber, this getter reads the value before it checks parity, and the check uses
     * flowStep + 43. With flowStep 1, flowState becomes 24 and then 44, which is even, so the
     * value is returned. With flowStep 2 the sum is 45, which is odd, so it throws.
     */
    val thirdNumber: Double?
        get() {
            val step = flowStep
            val next = step + 23
            flowState = next % 128
            val value = thirdNumberValue
            val after = step + 43
            flowState = after % 128
            if (after % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }

    /**
     * The first step stores flowState + 103 modulo 128 in flowStep and throws when the sum is
     * even. With flowState 0 the sum is 103, which is odd, so the comparison goes ahead.
     */
    override fun equals(other: Any?): Boolean {
        val step = flowState + 103
        flowStep = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        // Returns true for the same instance before any field is compared.
        if (this === other) {
            return true
        }
        if (other !is CaptureData) {
            return false
        }
        if (firstText != other.firstText) {
            return false
        }
        val next: Int
        // Boxing to Any? makes the comparison use Double.equals, so NaN equals NaN, while 0.0 and
        // -0.0 count as different.
        if ((firstNumber as Any?) != (other.firstNumber as Any?)) {
            // A mismatch on firstNumber only updates flowStep and then falls through to the final
            // return false.
            next = flowState + 79
            flowStep = next % 128
        } else {
            if (secondText != other.secondText) {
                // A mismatch on secondText picks a counter step here, and flowState is set from it
                // below before returning false.
                next = flowStep + 123
            } else {
                if (thirdText != other.thirdText) {
                    return false
                }
                if (fourthText != other.fourthText) {
                    return false
                }
                if ((secondNumberValue as Any?) != (other.secondNumberValue as Any?)) {
                    return false
                }
                if ((thirdNumberValue as Any?) != (other.thirdNumberValue as Any?)) {
                    return false
                }
                if (fifthText != other.fifthText) {
                    return false
                }
                if (sixthText != other.sixthText) {
                    return false
                }
                if ((extraWeight as Any?) != (other.extraWeight as Any?)) {
                    return false
                }
                // Returns true only when all eleven values matched in declaration order, this
                // being the last of them.
                if (seventhText == other.seventhText) {
                    return true
                }
                // A seventhText mismatch also updates flowState and then falls through to return
                // false.
                next = flowStep + 25
            }
            flowState = next % 128
        }
        return false
    }

    /**
     * Combines the field hashes in declaration order, multiplying by 31 between terms, and counts
     * a null field as 0. Equal objects from equals therefore get equal terms for every field.
     */
    override fun hashCode(): Int {
        val i = 0
        val first = firstText
        val firstHash: Int
        if (first == null) {
            val step = flowState + 15
            flowStep = step % 128
            firstHash = 0
        } else {
            firstHash = first.hashCode()
        }
        // For example, a firstText of "a" (hash 97) gives 97 * 31 = 3007, and each later term is
        // added and multiplied again.
        var result = firstHash * 31
        result = (result + (firstNumber?.hashCode() ?: 0)) * 31
        result = (result + (secondText?.hashCode() ?: 0)) * 31
        result = (result + (thirdText?.hashCode() ?: 0)) * 31
        result = (result + (fourthText?.hashCode() ?: 0)) * 31
        val second = secondNumberValue
        val secondHash: Int
        if (second == null) {
            val step = flowStep + 67
            flowState = step % 128
            secondHash = 0
        } else {
            secondHash = second.hashCode()
        }
        result = (result + secondHash) * 31
        result = (result + (thirdNumberValue?.hashCode() ?: 0)) * 31
        result = (result + (fifthText?.hashCode() ?: 0)) * 31
        val sixth = sixthText
        val sixthHash: Int
        if (sixth == null) {
            val step = flowState + 87
            flowStep = step % 128
            sixthHash = if (step % 2 == 0) 1 else 0
        } else {
            sixthHash = sixth.hashCode()
        }
        result = (result + sixthHash) * 31
        result = (result + (extraWeight?.hashCode() ?: 0)) * 31
        // The last term is added without a further multiplication. i is 0, so a null seventhText
        // adds nothing.
        return result + (seventhText?.hashCode() ?: i)
    }

    /**
     * Builds one label followed by one field value for each of the eleven values in declaration
     * order, and closes with ')'. Each label is interned text from decodeBlocks or decodePairs.
     * Their length arguments combine a constant with platform values that are shifted or compared.
     */
    override fun toString(): String {
        // Only the sign of this packed position is used, and it adjusts the offset passed to
        // decodePairs for the secondNumberValue label.
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        val text = StringBuilder().append(decodeBlocks(intArrayOf(), (ViewConfiguration.getKeyRepeatDelay() shr 16) + 20).intern())
                .append(firstText)
                .append(decodeBlocks(intArrayOf(), 10 - TextUtils.lastIndexOf("", '0', 0)).intern())
                .append(firstNumber)
                .append(decodeBlocks(intArrayOf(), 7 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern())
                .append(secondText)
                .append(decodeBlocks(intArrayOf(), 10 - (ViewConfiguration.getScrollBarSize() shr 8)).intern())
                .append(thirdText)
                .append(decodeBlocks(intArrayOf(), 10 - Color.blue(0)).intern())
                .append(fourthText)
                .append(decodePairs((74 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toByte(), TextUtils.getOffsetAfter("", 0) + 11, "").intern())
                .append(secondNumberValue)
                .append(decodeBlocks(intArrayOf(), Color.green(0) + 12).intern())
                .append(thirdNumberValue)
                .append(decodeBlocks(intArrayOf(), 7 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern())
                .append(fifthText)
                .append(decodePairs(((ViewConfiguration.getWindowTouchSlop() shr 8) + 15).toByte(), (ViewConfiguration.getFadingEdgeLength() shr 16) + 13, "").intern())
                .append(sixthText)
                .append(decodePairs((69 - View.getDefaultSize(0, 0)).toByte(), 12 - (ViewConfiguration.getEdgeSlop() shr 16), "").intern())
                .append(extraWeight)
                .append(decodeBlocks(intArrayOf(), 8 - (ViewConfiguration.getEdgeSlop() shr 16)).intern())
                .append(seventhText)
                .append(')')
                .toString()
        // The counter update and the parity check happen after the whole string is built. When
        // flowState + 67 is even, NullPointerException is thrown instead of returning the text.
        val step = flowState + 67
        flowStep = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return text
    }

    /**
     * State shared by every instance and by every decoder call. The counters are plain static
     * variables and are updated on each call.
     */
    companion object {
        /**
         * Read by decodeName when it builds the names used in reflective lookups.
         */
        private var seedBytes: ByteArray? = null
        private var seedMask = 0

        /**
         * Properties in a companion object are initialized in text order. seedBytes and seedMask
         * are first set to their defaults, this block then overwrites them, and only after that
         * are the decoder tables below initialized.
         */
        init {
            initSeed()
        }

        /**
         * decoderState and decoderStep are stepped modulo 128 inside the decoders, separately from
         * flowState and flowStep.
         */
        private var decoderState = 0
        private var decoderStep = 1
        private var flowState = 0
        private var flowStep = 1
        /**
         * Each entry is passed through a reflected method before use, in decodeBlocks, so the
         * stored values are not used directly as round keys.
         */
        private var cipherKey: IntArray? = intArrayOf()
        private var alphabet: CharArray? = charArrayOf()
        /**
         * Converted through the same reflected character method as alphabet, and the result is the
         * grid width used in decodePairs.
         */
        private var gridWidth = '\u107e'

        // Decodes a string stored as 32-bit words with a 16-round Feistel cipher.
        private fun decodeBlocks(data: IntArray, length: Int): String {
            // The reflected round and advance methods take this state object. Its index field
            // selects the current pair of input ints, and left and right hold the two halves of
            // the block.
            val state = BlockCipherState()
            val block = CharArray(4)
            // Each pair of input ints yields four chars, which is two chars per int.
            val out = CharArray(data.size * 2)
            // The first pass over cipherKey only determines keyCount. The round keys themselves
            // come from the second pass below.
            var keys = cipherKey
            if (keys != null) {
                val step = decoderState + 49
                decoderStep = step % 128
                val size = keys.size
                val decoded = IntArray(size)
                for (k in 0 until size) {
                    val next = decoderStep + 3
                    decoderState = next % 128
                    val keyValue = keys[k]
                    val value = try {
                        var method: Any? = ReflectionLoader.findCached(-774790108)
                        if (method == null) {
                            val timeout = ViewConfiguration.getZoomControlsTimeout()
                            method = ReflectionLoader.loadMethod((1 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar(),
                                    TextUtils.getCapsMode("", 0, 0) + 42, TextUtils.indexOf("", "", 0) + 5042, 1006259213, false,
                                    decodeName((seedMask and 0x35).toByte().toInt(), 0, 0), arrayOf(Int::class.javaPrimitiveType))
                        }
                        (method as Method).invoke(null, keyValue) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps failures in InvocationTargetException, so rethrowing
                        // the cause lets callers see the exception the invoked method actually
                        // threw.
                        throw e.cause ?: e
                    }
                    decoded[k] = value
                }
                keys = decoded
            }
            // Throws NullPointerException if cipherKey is null.
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            // Transforms cipherKey again, element by element, and the result becomes the round key
            // table.
            var sourceKeys = cipherKey
            if (sourceKeys != null) {
                val size = sourceKeys.size
                val decoded = IntArray(size)
                for (k in 0 until size) {
                    val next = decoderState + 23
                    decoderStep = next % 128
                    val keyValue = sourceKeys[k]
                    val value = try {
                        var method: Any? = ReflectionLoader.findCached(-774790108)
                        if (method == null) {
                            method = ReflectionLoader.loadMethod(TextUtils.indexOf("", "").toChar(), 42 - Color.green(0),
                                    5041 - TextUtils.lastIndexOf("", '0', 0, 0), 1006259213, false,
                                    decodeName((seedMask and 0x35).toByte().toInt(), 0, 0), arrayOf(Int::class.javaPrimitiveType))
                        }
                        (method as Method).invoke(null, keyValue) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[k] = value
                }
                sourceKeys = decoded
            }
            // Rounds use indices 0 to 15, and the final whitening uses 16 and 17, so the table
            // needs at least 18 entries.
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount)
            state.index = 0
            // Each iteration reads data[index + 1], so data must hold an even number of ints.
            while (state.index < data.size) {
                // Splitting each int into high and low 16-bit chars and joining them again gives
                // back the same 32 bits. For example, 0x00410042 becomes 0x0041 and 0x0042, and
                // left becomes 0x00410042 again.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Reversing the keys runs the rounds with the keys in backward order. The second
                // reversal after the block restores the order, so every block starts from the same
                // table.
                BlockMixer.reverse(roundKeys)
                // Each round XORs left with a round key, mixes it, and passes it to the reflected
                // round function. The old right becomes left, and the function's result becomes
                // the new right.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockMixer.mix(state.left)
                    val value = try {
                        var method: Any? = ReflectionLoader.findCached(1241352016)
                        if (method == null) {
                            method = ReflectionLoader.loadMethod((ExpandableListView.getPackedPositionGroup(0L) + 13175).toChar(),
                                    54 - (android.os.Process.myTid() shr 22), Drawable.resolveOpacity(0, 0) + 2166, -1546227847, false, "",
                                    arrayOf(Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = value
                }
                // Swaps back the halves that the last round exchanged, then XORs right with key 16
                // and left with key 17.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(roundKeys)
                // Writes four chars starting at index * 2. Because index counts ints, each two-int
                // block fills the next four output slots.
                out[state.index * 2] = block[0]
                out[state.index * 2 + 1] = block[1]
                out[state.index * 2 + 2] = block[2]
                out[state.index * 2 + 3] = block[3]
                // The invoked method advances state.index to the next block.
                try {
                    var method: Any? = ReflectionLoader.findCached(-1891696890)
                    if (method == null) {
                        val elapsed = SystemClock.elapsedRealtime()
                        method = ReflectionLoader.loadMethod(((if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 6145).toChar(),
                                44 - Color.argb(0, 0, 0, 0), View.MeasureSpec.makeMeasureSpec(0, 0) + 5659, 1695881007, false,
                                decodeName(55, 0, 0), arrayOf(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars, which drops any padding left in the last block.
            // length must not exceed data.size * 2.
            return String(out, 0, length)
        }

        // Decodes a string stored as character pairs with a grid substitution cipher.
        private fun decodePairs(offset: Byte, length: Int, encoded: String?): String {
            val chars: CharArray?
            if (encoded != null) {
                val step = decoderStep + 17
                decoderState = step % 128
                if (step % 2 != 0) {
                    chars = encoded.toCharArray()
                    throw ArithmeticException("/ by zero")
                } else {
                    chars = encoded.toCharArray()
                }
            } else {
                chars = null
            }
            // Holds the pair position in index and the two current chars in first and second. The
            // branches below also read its row and column fields.
            val state = PairCipherState()
            // Each alphabet char is replaced with the result of a reflected char method, which
            // gives the lookup table that pairs are mapped into.
            var table = alphabet
            if (table != null) {
                val size = table.size
                val decoded = CharArray(size)
                for (k in 0 until size) {
                    val entry = table[k]
                    val value = try {
                        var method: Any? = ReflectionLoader.findCached(-1364678661)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            method = ReflectionLoader.loadMethod(TextUtils.getOffsetAfter("", 0).toChar(),
                                    83 - AndroidCharacter.getMirror('0').code,
                                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 4964, 1149456338, false,
                                    decodeName(57, 0, 0), arrayOf(Int::class.javaPrimitiveType))
                        }
                        (method as Method).invoke(null, entry.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[k] = value
                }
                val step = decoderStep + 99
                decoderState = step % 128
                table = decoded
            }
            // Converts gridWidth with the same reflected method. Its code is used as the number of
            // columns when a row and column are turned into a table index.
            val widthSource = gridWidth
            val width = try {
                var method: Any? = ReflectionLoader.findCached(-1364678661)
                if (method == null) {
                    val timeout = ViewConfiguration.getZoomControlsTimeout()
                    method = ReflectionLoader.loadMethod((android.os.Process.myTid() shr 22).toChar(),
                            (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 34, 4965 - (android.os.Process.myPid() shr 22),
                            1149456338, false, decodeName(57, 0, 0), arrayOf(Int::class.javaPrimitiveType))
                }
                (method as Method).invoke(null, widthSource.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val out = CharArray(length)
            val pairEnd: Int
            // An odd length leaves one char without a partner, so only the offset is subtracted
            // from it. For length 11, pairEnd is 10 and out[10] = chars[10] - offset.
            if (length % 2 != 0) {
                val step = decoderState + 95
                decoderStep = step % 128
                pairEnd = length - 1
                out[pairEnd] = (chars!![pairEnd].code - offset).toChar()
            } else {
                pairEnd = length
            }
            // Pairs are decoded only when at least one full pair exists.
            if (pairEnd > 1) {
                val step = decoderStep + 119
                decoderState = step % 128
                state.index = 0
                while (state.index < pairEnd) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // Two identical chars are not looked up in the grid; the offset is subtracted
                    // from each of them.
                    if (state.first == state.second) {
                        val next = decoderState + 1
                        decoderStep = next % 128
                        out[state.index] = (state.first.code - offset).toChar()
                        out[state.index + 1] = (state.second.code - offset).toChar()
                    } else {
                        // The returned column is compared with state.secondColumn. The later
                        // branches use the row and column fields of state as they stand after this
                        // call.
                        val column = try {
                            var method: Any? = ReflectionLoader.findCached(917655396)
                            if (method == null) {
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                method = ReflectionLoader.loadMethod((ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                        45 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 5126, -593909939, false,
                                        decodeName(0, 0, 0),
                                        arrayOf(Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                                Int::class.javaPrimitiveType, Any::class.java))
                            }
                            (method as Method).invoke(null, state, state, width.code, state, state, width.code, state, state,
                                    width.code, state, state, width.code, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When both chars share a column, a second reflected call gives the first
                        // index, and the second index is computed as row * width + column.
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                var method: Any? = ReflectionLoader.findCached(-472137171)
                                if (method == null) {
                                    method = ReflectionLoader.loadMethod((android.os.Process.myPid() shr 22).toChar(),
                                            60 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), Color.red(0) + 1572,
                                            166734340, false, "",
                                            arrayOf(Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                                    Int::class.javaPrimitiveType, Any::class.java))
                                }
                                (method as Method).invoke(null, state, state, width.code, width.code, state, state, width.code,
                                        width.code, state, width.code, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            out[state.index] = table!![firstIndex]
                            out[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            out[state.index] = table!![firstIndex]
                            out[state.index + 1] = table[secondIndex]
                        } else {
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            out[state.index] = table!![firstIndex]
                            out[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            // Every output char, including an unpaired last char, is XORed with 0x359a as the
            // final step.
            for (k in 0 until length) {
                out[k] = (out[k].code xor 0x359a).toChar()
            }
            return String(out)
        }

        // Builds a method name from the seed bytes.
        private fun decodeName(first: Int, offsetStep: Int, halfLength: Int): String {
            // index starts at 4 - offsetStep * 4. The output holds halfLength * 2 + 1 bytes. The
            // first byte is first + 65, and each later byte subtracts the next seed byte from the
            // running value.
            var index = 4 - offsetStep * 4
            val lastIndex = halfLength * 2
            var current = first + 65
            val bytes = seedBytes
            val out = ByteArray(lastIndex + 1)
            var position = -1
            // Runs only when seedBytes is null. It changes the starting value and the index before
            // the loop. initSeed sets a non-null array, so callers reach the loop without this
            // step.
            if (bytes == null) {
                current = index + -current
                index++
                position = -1
            }
            while (true) {
                position++
                out[position] = current.toByte()
                if (position == lastIndex) {
                    // Each byte is masked with 0xFF and becomes the char with that unsigned code.
                    // With halfLength 0 the loop returns after one byte, so the name is the single
                    // char first + 65.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                // Reached only when more than one byte is requested. It throws if seedBytes is
                // null, or if index runs past the end of the array.
                current += -bytes!![index]
                index++
            }
        }

        /**
         * Runs once from the companion init block. seedMask is later ANDed with 0x35 to give the
         * first argument of decodeName in decodeBlocks.
         */
        private fun initSeed() {
            seedBytes = byteArrayOf()
            seedMask = 254
        }
    }
}
