/*
 * Holds a package name as the only instance state, so equality and hashing depend on that name
 * alone. The text form is a decoded prefix, then the name, then a closing parenthesis. The
 * companion keeps shared counters that most members update and a decoder used by toString.
 * decodeString builds its key from decodedTable, passing each entry through a method that
 * MethodCache finds. It then runs each pair of input ints through a 16-round Feistel loop.
 * decodeLiteral builds the name strings handed to MethodCache.resolve. The counters are plain
 * companion fields, so concurrent calls interleave their updates.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Gson reads and writes the constructor property under the JSON key given in SerializedName.
 */
class UnicoSecuritySDKsecurityGetDeviceCase2(
    @SerializedName("packageName") private val packageName: String
) {

    /**
     * The result depends only on identity, then type, then packageName; the counter updates around
     * it do not change which value is returned.
     */
    override fun equals(other: Any?): Boolean {
        val counter = errorCounter + 47
        acessoCounter = counter % 128
        if (counter % 2 == 0) {
            54 / 0
            if (this === other) {
                return true
            }
        } else if (this === other) {
            return true
        }
        if (other !is UnicoSecuritySDKsecurityGetDeviceCase2) {
            return false
        }
        val unicoSecuritySDKsecurityGetDeviceCase2 = other
        // Kotlin's != on strings calls equals, so names are compared by content, not by reference.
        if (packageName != unicoSecuritySDKsecurityGetDeviceCase2.packageName) {
            return false
        }
        val counter2 = errorCounter + 23
        acessoCounter = counter2 % 128
        if (counter2 % 2 == 0) {
            45 / 0
        }
        return true
    }

    /**
     * Uses only packageName, matching equals, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        val counter = errorCounter + 37
        acessoCounter = counter % 128
        val parity = counter % 2
        val hashCode = packageName.hashCode()
        if (parity == 0) {
            16 / 0
        }
        return hashCode
    }

    override fun toString(): String {
        val i = 2 % 2
        val input = IntArray(0)
        val length = Process.getGidForName("") + 34
        val output = arrayOfNulls<Any>(1)
        // decodeString delivers its result through output[0], which is why the next line can cast
        // that slot to String.
        decodeString(input, length, output)
        // intern returns the canonical pooled instance of the decoded prefix before packageName
        // and ")" are appended.
        val text = (output[0] as String).intern() + packageName + ")"
        val counter = acessoCounter + 21
        errorCounter = counter % 128
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }

    companion object {
        /**
         * decodeLiteral reads this array at offsets it computes from its arguments.
         */
        private val sourceBytes: ByteArray?
        private val seed: Int

        init {
            sourceBytes = byteArrayOf()
            seed = 201
        }

        // Obfuscation counters; their parity keeps the divisions by zero unreached.
        private var opCounter = 0
        private var opCounterNext = 1
        private var errorCounter = 0
        private var acessoCounter = 1
        /**
         * Source of the cipher key; decodeString never uses these entries directly, only after
         * each passes through the resolved method.
         */
        private var decodedTable: IntArray? = intArrayOf()

        // Decodes input with a 16-round Feistel cipher keyed by decodedTable; the result goes to output[0].
        private fun decodeString(input: IntArray, length: Int, output: Array<Any?>) {
            val i = 2 % 2
            val state = CipherBlock()
            val block = CharArray(4)
            val chars = CharArray(input.size * 2)
            // This first pass transforms a copy whose only later use is its size, which becomes
            // keyLength; the second pass rebuilds the same transformation for the key itself.
            var table = decodedTable
            if (table != null) {
                val size = table.size
                val transformed = IntArray(size)
                for (index in 0 until size) {
                    val value = table[index]
                    transformed[index] = try {
                        // A cached Method is reused by id; on a miss, resolve gets a name from
                        // decodeLiteral and a single int parameter type, and the method is invoked
                        // as static with a null receiver.
                        var method: Any? = MethodCache.lookup(-774790108)
                        if (method == null) {
                            val zero: Byte = 0
                            method = MethodCache.resolve(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                42 - (ViewConfiguration.getTouchSlop() shr 8),
                                5042 - Color.alpha(0),
                                1006259213,
                                false,
                                decodeLiteral(zero, zero.toShort(), zero + 1),
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps a thrown exception in InvocationTargetException, so
                        // rethrowing the cause surfaces the original error.
                        throw e.cause ?: e
                    }
                }
                table = transformed
            }
            val keyLength = table!!.size
            val key = IntArray(keyLength)
            var keySource = decodedTable
            if (keySource != null) {
                val size = keySource.size
                val transformed = IntArray(size)
                for (index in 0 until size) {
                    val value = keySource[index]
                    transformed[index] = try {
                        var method: Any? = MethodCache.lookup(-774790108)
                        if (method == null) {
                            val zero: Byte = 0
                            method = MethodCache.resolve(
                                (SystemClock.elapsedRealtime().compareTo(0L) - 1).toChar(),
                                Color.red(0) + 42,
                                5042 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                1006259213,
                                false,
                                decodeLiteral(zero, zero.toShort(), zero + 1),
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                keySource = transformed
            }
            // Both transformed arrays have decodedTable's size, so exactly keyLength entries are
            // copied.
            System.arraycopy(keySource, 0, key, 0, keyLength)
            state.index = 0
            // Each pass reads input[state.index] and input[state.index + 1], so input needs an
            // even size, and the loop ends only through the advance at the bottom.
            while (state.index < input.size) {
                val counter = opCounter + 27
                opCounterNext = counter % 128
                // Each int splits into its high and low 16 bits as chars; for example, 0x00410042
                // gives block[0] = 0x41 and block[1] = 0x42.
                block[0] = (input[state.index] shr 16).toChar()
                block[1] = input[state.index].toChar()
                block[2] = (input[state.index + 1] shr 16).toChar()
                block[3] = input[state.index + 1].toChar()
                // Because every char carries 16 bits, this rebuilds exactly input[state.index],
                // and state.right rebuilds input[state.index + 1].
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // BlockMixer.reverse is applied to key once before and once after each block, so
                // every block starts from the same key state.
                BlockMixer.reverse(key)
                // Rounds read key[0] through key[15] and the final step reads key[16] and key[17],
                // so key needs at least 18 entries.
                for (round in 0 until 16) {
                    state.left = state.left xor key[round]
                    val mixed = BlockMixer.mix(state.left)
                    val result = try {
                        var method: Any? = MethodCache.lookup(1241352016)
                        if (method == null) {
                            method = MethodCache.resolve(
                                (13175 - TextUtils.getOffsetBefore("", 0)).toChar(),
                                53 - Process.getGidForName(""),
                                ((Process.getThreadPriority(0) + 20) shr 6) + 2166,
                                -1546227847,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Integer.TYPE, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = result
                }
                // Swapping once more cancels the exchange done by the last round.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor key[16]
                state.left = state.left xor key[17]
                // ushr keeps the top half unsigned, and toChar keeps the low 16 bits, which
                // inverts the split done on input.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(key)
                // Four chars are written per two ints, so with two-int blocks the block at index 2
                // fills chars 4 to 7 and the array is filled exactly.
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                // Advances state.index to the next block
                try {
                    var method: Any? = MethodCache.lookup(-1891696890)
                    if (method == null) {
                        val zero: Byte = 0
                        method = MethodCache.resolve(
                            (6147 - Process.getElapsedCpuTime().compareTo(0L)).toChar(),
                            TextUtils.getOffsetAfter("", 0) + 44,
                            5659 - Color.blue(0),
                            1695881007,
                            false,
                            decodeLiteral(zero, zero.toShort(), zero.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept; a length above chars.size makes the String
            // constructor throw.
            val text = String(chars, 0, length)
            val counter = opCounter + 33
            opCounterNext = counter % 128
            if (counter % 2 == 0) {
                93 / 0
            }
            // Writing into the caller's array is how toString receives the text.
            output[0] = text
        }

        // Builds a string from sourceBytes, starting at a value derived from the arguments.
        private fun decodeLiteral(b: Byte, s: Short, n: Int): String {
            // Output size is 1 - 2b and the loop stops at index -2b; with b = 0 it writes the
            // starting value 120 - 3n once and returns before any read of sourceBytes.
            var value = 120 - n * 3
            val bytes = sourceBytes
            var position = 3 - s * 4
            val doubled = b * 2
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = -1
            // With no byte array, the starting value is shifted by the initial position instead.
            if (bytes == null) {
                value = position + value
            }
            while (true) {
                index++
                out[index] = value.toByte()
                position++
                if (index == last) {
                    // ISO-8859-1 maps each byte to the char with the same low 8 bits
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each next byte is the previous value plus the byte at the advanced position;
                // toByte on the next write keeps only the low 8 bits, so sums wrap.
                value += bytes!![position]
            }
        }
    }
}
