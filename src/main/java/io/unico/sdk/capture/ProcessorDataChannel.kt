/*
 * Forwards DataChannel writes and reads to a DataProcessor, and advances static counters kept
 * modulo 128 on each call. The companion object holds shared static state: two byte tables, branch
 * counters and three XOR keys, all given their starting values in its init block. invokeDecoded
 * builds a string with xorDecrypt and a method name with buildKeyName, then reflectively calls
 * that method on a static field of ReflectionTarget. xorDecrypt produces its characters through
 * four reflective helpers looked up in ReflectiveMethodCache and resolved on a cache miss; three
 * of them take a name from decodeChunk.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Holds no state of its own beyond processor; the counters it updates live in the companion object
 * and are shared by every instance.
 */
class ProcessorDataChannel(
    private val processor: DataProcessor,
) : DataChannel {

    /**
     * Passes list to processor.onErrorAcessoBio; callCounter and sessionCounter are rewritten from
     * each other, so their values depend on every earlier call on any instance.
     */
    override fun sendData(list: List<String>) {
        // Example: with sessionCounter 1, counter is 40 and callCounter becomes 40 % 128 = 40, an
        // even value.
        val counter = sessionCounter + 39
        callCounter = counter % 128
        if (counter % 2 != 0) {
            processor.onErrorAcessoBio(list)
            throw NullPointerException()
        }
        processor.onErrorAcessoBio(list)
        // Continuing the example, callCounter 40 gives next 53, so sessionCounter becomes 53.
        val next = callCounter + 13
        sessionCounter = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Returns the list from processor.provideData, updating sessionCounter from callCounter before
     * the call and callCounter from sessionCounter after it.
     */
    override fun getData(): List<String> {
        // From the initial callCounter 0, counter is 71 and sessionCounter becomes 71; 71 is odd,
        // so execution continues at the second provideData call.
        val counter = callCounter + 71
        sessionCounter = counter % 128
        if (counter % 2 == 0) {
            processor.provideData()
            throw NullPointerException()
        }
        val list = processor.provideData()
        // With sessionCounter 71, next is 182 and callCounter becomes 182 % 128 = 54.
        val next = sessionCounter + 111
        callCounter = next % 128
        return list
    }

    /**
     * Fields here are plain static vars with no synchronisation, shared by all instances and all
     * threads.
     */
    companion object {

        // Byte tables read by buildKeyName and decodeChunk
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        private var dataBytes: ByteArray? = null
        private var dataOffset: Int = 0
        // Counters that only steer the branches of the obfuscated control flow
        private var opIndex: Int = 0
        private var opIndexAlt: Int = 0
        private var callCounter: Int = 0
        private var sessionCounter: Int = 0
        // Keys mixed into every character produced by xorDecrypt
        private var xorKeyLong: Long = 0L
        private var xorKeyInt: Int = 0
        private var xorKeyChar: Char = '\u0000'

        /**
         * Sets the starting values every counter-driven parity check works from; the three keys
         * are each folded with the same 64-bit constant inside xorDecrypt before use.
         */
        init {
            initDataBytes()
            opIndex = 0
            opIndexAlt = 1
            initKeyBytes()
            callCounter = 0
            sessionCounter = 1
            xorKeyLong = 1829818065433279346L
            xorKeyInt = -585933551
            xorKeyChar = '\u5d11'
        }

        // Decodes a method name and calls it on the static field of ReflectionTarget with a decoded string.
        @JvmStatic
        fun invokeDecoded(h1: Long, h2: Long) {
            // From the initial callCounter 0, counter is 103 and sessionCounter becomes 103; being
            // odd, it selects the else branch.
            val counter = callCounter + 103
            sessionCounter = counter % 128
            val target: Any?
            val decoded: Any?
            if (counter % 2 == 0) {
                // Both branches read the same static field and differ only in the key and mask
                // passed to xorDecrypt.
                target = ReflectionTarget::class.java.getField("").get(null)
                // Color.rgb packs an opaque ARGB int, here 0xFF000101, so adding 0x1000000 wraps
                // the alpha byte to zero and leaves 257.
                val key = Color.rgb(0, 1, 1) + 16777216
                // combineMeasuredStates is a bitwise OR, giving 1, so the mask is 30990 shl 1 =
                // 61980 as a char.
                val mask = (30990 shl View.combineMeasuredStates(1, 0)).toChar()
                val result = arrayOfNulls<Any>(1)
                xorDecrypt(key, "", mask, "", "", result)
                decoded = result[0]
            } else {
                target = ReflectionTarget::class.java.getField("").get(null)
                // Color.rgb(0, 0, 0) is 0xFF000000, so the sum wraps to 0; the mask stays 20767
                // because combineMeasuredStates(0, 0) is 0.
                val key = Color.rgb(0, 0, 0) + 16777216
                val mask = (20767 - View.combineMeasuredStates(0, 0)).toChar()
                val result = arrayOfNulls<Any>(1)
                xorDecrypt(key, "", mask, "", "", result)
                decoded = result[0]
            }
            // intern returns the pooled canonical instance of the decoded text, which becomes the
            // single String argument of the reflective call.
            val name = (decoded as String).intern()
            try {
                val args = arrayOf<Any?>(name)
                // Takes keyBytes index 8, minus one, as the offset, length and multiplier for
                // buildKeyName.
                val nameKey = (keyBytes!![8] - 1).toByte()
                val nameLength = nameKey
                val result = arrayOfNulls<Any>(1)
                buildKeyName(nameKey.toInt(), nameLength, nameLength, result)
                // getDeclaredMethod also finds private methods taking one String, and setting
                // isAccessible lets such a method be invoked.
                val method = ReflectionTarget::class.java.getDeclaredMethod(result[0] as String, String::class.java)
                method.isAccessible = true
                method.invoke(target, *args)
            } catch (e: Throwable) {
                // Unwraps InvocationTargetException so callers see the exception the invoked
                // method threw rather than the reflection wrapper.
                throw e.cause ?: e
            }
            val next = sessionCounter + 11
            callCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }

        // Decodes cipherText with a key stream built from seedText and tableText; the mixing steps
        // are reflective methods obtained through ReflectiveMethodCache.
        private fun xorDecrypt(offset: Int, cipherText: String?, mask: Char, tableText: String?, seedText: String?, result: Array<Any?>) {
            // Each non-null text is copied to a char array after an opIndex parity check that also
            // rewrites opIndexAlt; a null text yields a null array that the !! below rejects.
            val seedChars: CharArray?
            if (seedText != null) {
                val counter = opIndex + 67
                opIndexAlt = counter % 128
                if (counter % 2 == 0) {
                    seedText.toCharArray()
                    throw NullPointerException()
                }
                seedChars = seedText.toCharArray()
            } else {
                seedChars = null
            }
            val tableChars: CharArray?
            if (tableText != null) {
                val counter = opIndex + 75
                opIndexAlt = counter % 128
                if (counter % 2 == 0) {
                    tableText.toCharArray()
                    throw NullPointerException()
                }
                tableChars = tableText.toCharArray()
            } else {
                tableChars = null
            }
            val cipherChars: CharArray?
            if (cipherText != null) {
                val counter = opIndex + 115
                opIndexAlt = counter % 128
                if (counter % 2 == 0) {
                    cipherText.toCharArray()
                    throw NullPointerException()
                }
                cipherChars = cipherText.toCharArray()
            } else {
                cipherChars = null
            }
            // CipherState carries the running position and the current value that the reflective
            // helpers read and write across loop iterations.
            val state = CipherState()
            val seedLength = seedChars!!.size
            val seed = CharArray(seedLength)
            val tableLength = tableChars!!.size
            val table = CharArray(tableLength)
            // Working copies leave the caller's texts untouched while seed and table are mutated
            // on every iteration.
            System.arraycopy(seedChars, 0, seed, 0, seedLength)
            System.arraycopy(tableChars, 0, table, 0, tableLength)
            // Only the first seed char is masked and only table index 2 is shifted by offset, so
            // the table needs at least three chars and the seed at least one.
            seed[0] = (seed[0].code xor mask.code).toChar()
            table[2] = (table[2].code + offset).toChar()
            val cipherLength = cipherChars!!.size
            val output = CharArray(cipherLength)
            state.position = 0
            // Produces one output char per cipher char, so the result has the length of cipherText
            // and an empty cipherText gives an empty string.
            while (state.position < cipherLength) {
                val first: Int
                val second: Int
                try {
                    // Each helper is first looked up by an int id, so the resolve arguments are
                    // built only when the cache has no entry.
                    var firstMethod = ReflectiveMethodCache.find(1593636688)
                    if (firstMethod == null) {
                        val nameKey: Byte = 0
                        firstMethod = ReflectiveMethodCache.resolve(
                            Drawable.resolveOpacity(0, 0).toChar(),
                            35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            TextUtils.indexOf("", '0', 0) + 4966,
                            -1260970119, false,
                            decodeChunk(nameKey, (nameKey.toInt() or 9).toByte().toShort(), nameKey),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // first is used as an index into table, so its value must lie within the
                    // table's bounds.
                    first = (firstMethod as Method).invoke(null, state) as Int
                    var secondMethod = ReflectiveMethodCache.find(-2126867306)
                    if (secondMethod == null) {
                        // The elapsed-time sign term is 1 for any positive elapsedRealtime, making
                        // the third argument 4746 in that case.
                        val elapsed = SystemClock.elapsedRealtime()
                        val nameKey: Byte = 0
                        secondMethod = ReflectiveMethodCache.resolve(
                            View.combineMeasuredStates(0, 0).toChar(),
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 62,
                            (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 4745,
                            1796308159, false,
                            decodeChunk(nameKey, (nameKey.toInt() or 8).toByte().toShort(), nameKey),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // second indexes both seed and table below, so it must fit within both.
                    second = (secondMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The seed index cycles through 0 to 3, so once position reaches 3 the seed needs
                // at least four chars.
                val seedProduct = seed[state.position % 4].code * 32718
                val tableChar = table[first]
                try {
                    // Arguments go in as state, seedProduct and the table char code, matching the
                    // parameter types Any, Int, Int given to resolve.
                    val args = arrayOfNulls<Any>(3)
                    args[2] = tableChar.code
                    args[1] = seedProduct
                    args[0] = state
                    var stepMethod = ReflectiveMethodCache.find(554912296)
                    if (stepMethod == null) {
                        // Gravity.getAbsoluteGravity(0, 0) is 0, so the char and third arguments
                        // are 22348 and 6125, and the second is 46 while the key repeat timeout is
                        // below 65536.
                        stepMethod = ReflectiveMethodCache.resolve(
                            (22348 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                            46 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            6125 - Gravity.getAbsoluteGravity(0, 0), -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (stepMethod as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondProduct = seed[second].code * 32718
                val nextTableChar = table[first]
                val mixed: Char
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = nextTableChar.code
                    args[0] = secondProduct
                    var mixMethod = ReflectiveMethodCache.find(881725981)
                    if (mixMethod == null) {
                        val elapsed = SystemClock.elapsedRealtime()
                        val nameKey: Byte = 0
                        mixMethod = ReflectiveMethodCache.resolve(
                            ((if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 53824).toChar(),
                            TextUtils.indexOf("", '0', 0, 0) + 69,
                            3858 - TextUtils.lastIndexOf("", '0', 0),
                            -559547852, false,
                            decodeChunk(nameKey, nameKey.toShort(), nameKey),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    // The Char result replaces table[second] and state.current replaces
                    // seed[second], so both arrays evolve as the loop advances.
                    mixed = (mixMethod as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                table[second] = mixed
                seed[second] = state.current
                val position = state.position
                val cipherChar = cipherChars[state.position]
                // Each output char is the low 16 bits of seed[second] XOR the cipher char XOR the
                // three keys, each key first XORed with the same 64-bit constant, with the int key
                // cut to 32 bits and the char key to 16.
                output[position] = (seed[second].code.toLong() xor cipherChar.code.toLong() xor
                        (xorKeyLong xor 0x43bff2e9dd135d11L) xor
                        (xorKeyInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
                        (xorKeyChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
                state.position++
                val counter = opIndexAlt + 83
                // opIndex is recomputed from opIndexAlt for each character, which changes the
                // parity checks of the next xorDecrypt call.
                opIndex = counter % 128
            }
            result[0] = String(output)
        }

        /**
         * Builds bytes by running subtraction: the first is 121 - mult, each further one subtracts
         * the next dataBytes entry, and the length is 1 - 4 * start. With start 0, as every call
         * here passes, one byte is made and the loop returns before reading the table, so mult 9
         * gives the single char code 112.
         */
        private fun decodeChunk(start: Byte, mult: Short, len: Byte): String {
            val scaled = start * 4
            val table = dataBytes
            var index = len * 2 + 4
            var value = 121 - mult
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var pos: Int
            // When dataBytes is null the first byte is last minus index instead, for example 0 - 4
            // = -4 when start and len are 0.
            if (table == null) {
                value = last + -index
                index++
                pos = 0
            } else {
                pos = 0
            }
            while (true) {
                out[pos] = value.toByte()
                val nextPos = pos + 1
                if (pos == last) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                // Reached only when more than one byte is wanted; index starts at len * 2 + 4, so
                // dataBytes must extend that far.
                value += -table!![index]
                index++
                pos = nextPos
            }
        }

        /**
         * Fills size = len * 2 + 16 bytes: out[0] is 111 - 3 * mult, and each next byte subtracts
         * the current step plus 2, reading steps from keyBytes starting at index 4 - 4 * offset.
         * For example, offset 0 and len 0 give 16 bytes built from table indices 4 through 18.
         */
        private fun buildKeyName(offset: Int, len: Byte, mult: Byte, result: Array<Any?>) {
            var value = 111 - mult * 3
            val size = len * 2 + 16
            val table = keyBytes
            var step = 4 - offset * 4
            val out = ByteArray(size)
            run fill@{
                var cursor: Int
                var pos: Int
                // Without a table, the start value is size and writing starts at index 0 rather
                // than 1.
                if (table == null) {
                    cursor = step
                    value = size
                    pos = 0
                } else {
                    pos = 1
                    out[0] = value.toByte()
                    // Ends after the single first byte only when size is 1.
                    if (pos == size) {
                        return@fill
                    }
                    val next = table[step]
                    cursor = step
                    step = next.toInt()
                }
                while (true) {
                    cursor++
                    value = value + -step - 2
                    out[pos] = value.toByte()
                    pos++
                    if (pos == size) {
                        break
                    }
                    step = table!![cursor].toInt()
                }
            }
            // Each byte becomes one char with a zero high byte
            result[0] = String(CharArray(size) { (out[it].toInt() and 0xFF).toChar() })
        }

        /**
         * Called from the companion init, after initDataBytes and before the counters and keys are
         * set.
         */
        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyOffset = 28
        }

        private fun initDataBytes() {
            dataBytes = byteArrayOf()
            dataOffset = 36
        }
    }
}
