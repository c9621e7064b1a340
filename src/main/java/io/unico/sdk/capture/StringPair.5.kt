/*
 * Holds a fixed pair of strings with value equality, a 31-based hash and a text form whose
 * constant pieces come from a private decoder. Every member also advances two counters, flowState
 * and flowParity, which live in the companion object and are shared by all instances, so some
 * branch outcomes depend on earlier calls made by any instance. The decoder turns a packed int
 * array into characters by running two ints at a time through sixteen rounds against a key table.
 * Its per-element and per-round steps are methods fetched from MethodCache by numeric id and
 * invoked reflectively. The companion's init sets the key bytes and resets the counters before
 * first use.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

class StringPair(private val primary: String, private val secondary: String) {

    /**
     * Returns primary while moving the shared counters; e.g. flowParity 1 gives step 6, so
     * flowState becomes 6.
     */
    fun primaryValue(): String {
        val step = flowParity + 5
        flowState = step % 128
        val value = primary
        if (step % 2 != 0) {
            val fault = 49 / 0
        }
        return value
    }

    fun secondaryValue(): String {
        // Returns secondary; after the second update flowState is (flowParity + 49) % 128, e.g. 50
        // when flowParity is 1.
        var current = flowParity
        val step = current + 25
        flowState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        val value = secondary
        current += 49
        flowState = current % 128
        if (current % 2 != 0) {
            val fault = 84 / 0
        }
        return value
    }

    override fun equals(other: Any?): Boolean {
        var result = true
        // For the same reference the result follows the parity of flowParity + 85; e.g. flowParity
        // 1 gives 86, which is even, so true.
        if (this === other) {
            val step = flowParity + 85
            flowState = step % 128
            return step % 2 == 0
        }
        // Null or any other type is unequal; the String fields are then compared with ==, which
        // compares content.
        if (other !is StringPair) return false
        if (primary != other.primary) return false
        // Here the counters run the other way, with flowParity rewritten from flowState, and the
        // returned value comes from the parity of flowState + 23.
        if (secondary != other.secondary) {
            var current = flowState
            val step = current + 23
            flowParity = step % 128
            if (step % 2 != 0) {
                result = false
            }
            current += 11
            flowParity = current % 128
            if (current % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }
        return true
    }

    override fun hashCode(): Int {
        val step = flowParity + 93
        flowState = step % 128
        // Standard 31-multiplier combination; e.g. primary "a" (97) and secondary "b" (98) give 97
        // * 31 + 98 = 3105.
        val result = (primary.hashCode() * 31) + secondary.hashCode()
        val next = flowState + 21
        flowParity = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    override fun toString(): String {
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // elapsedRealtimeNanos is positive once the device is running, so compareTo gives 1 and
        // the prefix length is 9.
        val prefixLength = 10 - elapsedRealtimeNanos.compareTo(0L)
        val prefixOut = arrayOfNulls<Any>(1)
        decode(intArrayOf(), prefixLength, prefixOut)
        // decode hands its text back through the one-slot array, and the result is interned.
        val prefix = (prefixOut[0] as String).intern()
        // For any window touch slop below 256 the shift gives 0, so the separator length is 8.
        val separatorLength = (ViewConfiguration.getWindowTouchSlop() shr 8) + 8
        val separatorOut = arrayOfNulls<Any>(1)
        decode(intArrayOf(), separatorLength, separatorOut)
        val text = prefix + primary + (separatorOut[0] as String).intern() + secondary + ")"
        val step = flowParity + 59
        flowState = step % 128
        return text
    }

    private companion object {
        /**
         * Byte source read by methodName; it is set by initKeys.
         */
        private var keyBytes: ByteArray? = null
        private var keySeed: Int = 0
        /**
         * decodeStep and decodeParity are touched only by decode, separate from the flow counters
         * used by the public members.
         */
        private var decodeStep: Int = 0
        private var decodeParity: Int = 1
        private var flowState: Int = 0
        private var flowParity: Int = 1
        /**
         * Key table that decode maps into its round keys; decode never writes to it.
         */
        private var table: IntArray? = IntArray(0)

        /**
         * Runs once, on first use of the companion: initKeys fills keyBytes, then the counters and
         * the empty table are set to the same values as their declarations.
         */
        init {
            initKeys()
            decodeStep = 0
            decodeParity = 1
            flowState = 0
            flowParity = 1
            table = IntArray(0)
        }

        // Decodes the packed characters block by block (16 rounds each) with the key table; the text goes to out[0].
        private fun decode(data: IntArray, length: Int, out: Array<Any?>) {
            // CipherState carries index, left and right, and is passed to the reflective round and
            // step methods so they can read and change them.
            val state = CipherState()
            val block = CharArray(4)
            // Each input int holds two 16-bit characters, so n ints give 2n chars.
            val chars = CharArray(data.size * 2)
            var key = table
            // The mapped copy replaces the local key, not table; it is used below only for its
            // length.
            if (key != null) {
                val step = decodeStep + 105
                decodeParity = step % 128
                val copy = IntArray(key.size)
                for (index in key.indices) {
                    val value = key[index]
                    val result = try {
                        val args = arrayOf<Any?>(value)
                        // On a cache miss all three mapping branches compute the same load
                        // arguments through different calls: 0, 42 and 5042, assuming the platform
                        // timeouts are below 65536 ms so each shr 16 gives 0.
                        var method = MethodCache.lookup(-774790108)
                        if (method == null) {
                            val code = KeyEvent.getDeadChar(0, 0).toChar()
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val first = elapsedRealtime.compareTo(0L) + 41
                            val second = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 5042
                            val start: Byte = -1
                            val count = (start + 1).toByte()
                            method = MethodCache.load(code, first, second, 1006259213, false,
                                methodName(start.toShort(), count, count.toShort()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType))
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps the target's exception in InvocationTargetException;
                        // the cause is rethrown so callers see the original exception.
                        throw e.cause ?: e
                    }
                    copy[index] = result
                }
                key = copy
            }
            // key is used only for its length; the contents of workKey come from the second
            // mapping of table below.
            val keyLength = key!!.size
            val workKey = IntArray(keyLength)
            var source = table
            if (source != null) {
                val sourceLength = source.size
                val copy = IntArray(sourceLength)
                var index = 0
                // The parity of decodeStep + 29 chooses the branch; the branches differ only in
                // how they derive the load arguments and how index moves.
                while (index < sourceLength) {
                    val step = decodeStep + 29
                    decodeParity = step % 128
                    if (step % 2 == 0) {
                        val value = source[index]
                        val result = try {
                            val args = arrayOf<Any?>(value)
                            var method = MethodCache.lookup(-774790108)
                            if (method == null) {
                                val code = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val first = uptimeMillis.compareTo(0L) + 41
                                val second = View.MeasureSpec.makeMeasureSpec(0, 0) + 5042
                                val start: Byte = -1
                                val count = (start + 1).toByte()
                                method = MethodCache.load(code, first, second, 1006259213, false,
                                    methodName(start.toShort(), count, count.toShort()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType))
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        copy[index] = result
                        index %= 0
                    } else {
                        val value = source[index]
                        val result = try {
                            val args = arrayOf<Any?>(value)
                            var method = MethodCache.lookup(-774790108)
                            if (method == null) {
                                val code = (TextUtils.lastIndexOf("", '0') + 1).toChar()
                                val first = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 42
                                val second = TextUtils.lastIndexOf("", '0', 0, 0) + 5043
                                val start: Byte = -1
                                val count = (start + 1).toByte()
                                method = MethodCache.load(code, first, second, 1006259213, false,
                                    methodName(start.toShort(), count, count.toShort()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType))
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        copy[index] = result
                        index++
                    }
                }
                source = copy
            }
            // Copies keyLength mapped entries into workKey; the round loop reads workKey[0] to
            // workKey[17], so a non-empty data needs at least 18 entries.
            System.arraycopy(source, 0, workKey, 0, keyLength)
            state.index = 0
            // state.index is not changed by this function inside the loop; the only per-pass code
            // that receives state after the rounds is the reflective call at the end.
            while (state.index < data.size) {
                val step = decodeParity + 35
                decodeStep = step % 128
                // Splits the two ints into high and low halves; e.g. 0x00410042 gives block[0] =
                // 0x0041 and block[1] = 0x0042, and left rebuilds 0x00410042.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Called once before the rounds and once after the block, around every pass.
                BlockMixer.reverse(workKey)
                for (round in 0 until 16) {
                    // Each round XORs left with its round key, mixes it, and hands mixed plus
                    // state to the reflective round method, whose Int result becomes the new right
                    // half.
                    state.left = state.left xor workKey[round]
                    val mixed = BlockMixer.mix(state.left)
                    val result = try {
                        val args = arrayOfNulls<Any>(4)
                        // The round method takes state in three slots and mixed in the second,
                        // matching the four parameter types passed to load.
                        args[3] = state
                        args[2] = state
                        args[1] = mixed
                        args[0] = state
                        var method = MethodCache.lookup(1241352016)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val code = (13176 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                            val first = 54 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            method = MethodCache.load(code, first, elapsedCpuTime.compareTo(0L) + 2165,
                                -1546227847, false, "",
                                arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = result
                }
                // Swaps the halves back after the last round, then XORs them with keys 16 and 17.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor workKey[16]
                state.left = state.left xor workKey[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(workKey)
                // The ints at index i and i + 1 produce chars 2i to 2i + 3.
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // Closing step of each pass, with state passed in both argument slots.
                    var method = MethodCache.lookup(-1891696890)
                    if (method == null) {
                        val code = (6146 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val first = 45 - globalActionKeyTimeout.compareTo(0L)
                        val second = View.getDefaultSize(0, 0) + 5659
                        val start: Byte = -1
                        val seed = (-start).toByte()
                        method = MethodCache.load(code, first, second, 1695881007, false,
                            methodName(start.toShort(), seed, (seed - 1).toByte().toShort()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars become the text, so length must not exceed data.size *
            // 2.
            val text = String(chars, 0, length)
            val step = decodeStep + 93
            decodeParity = step % 128
            out[0] = text
        }

        // Builds a reflective method name from the key bytes, one byte per character.
        private fun methodName(offset: Short, seed: Byte, length: Short): String {
            // Writes length * 2 + 1 bytes; the first is seed * 3 + 117, plus offset + 4 when
            // keyBytes is null. Each later byte adds keyBytes[position] to the previous value.
            val source = keyBytes
            var position = offset + 4
            var value = seed * 3 + 117
            // Every call in decode passes length 0, so one byte is written and returned before
            // keyBytes is indexed.
            val last = length * 2
            val bytes = ByteArray(last + 1)
            var index: Int
            if (source == null) {
                value = position + value
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one character.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // value grows as an Int; only its low 8 bits are kept when it is stored with
                // toByte.
                value = source!![position] + value
                index = next
            }
        }

        /**
         * Sets keyBytes and keySeed; keySeed is not read by any of the code here.
         */
        private fun initKeys() {
            keyBytes = ByteArray(0)
            keySeed = 59
        }
    }
}
