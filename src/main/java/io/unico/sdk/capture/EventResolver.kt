/*
 * Supplies a CaptureService through a callable singleton: invoke delegates to create, which looks
 * up a CaptureDataSource in DependencyContainer and wraps it in CaptureServiceImpl, or throws
 * NotImplementedError whose message ends in text produced by decrypt. The companion's static init
 * fills the byte table and key schedule before INSTANCE is built, and decrypt and decodeName read
 * those shared fields, so both init calls must run first. decrypt turns pairs of ints into four
 * characters through sixteen rounds that call methods fetched by MethodCache, some of whose names
 * come from decodeName. Counter fields are advanced modulo 128 along the way.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Implements the Kotlin function type () -> CaptureService, so INSTANCE can be passed wherever a
 * provider of CaptureService is expected.
 */
internal class EventResolver : () -> CaptureService {

    override fun invoke(): CaptureService {
        val seed = 2 % 2
        val next = invokeCounterB + 123
        invokeCounterA = next % 128
        val parity = next % 2
        val service = create()
        val after = invokeCounterA + 47
        invokeCounterB = after % 128
        // Throws only when after is even; from the initial counters next is 124 and after is 171,
        // which is odd, so the first call returns the service.
        if (after % 2 == 0) {
            throw NullPointerException()
        }
        return service
    }

    fun create(): CaptureService {
        // Null means nothing is registered for CaptureDataSource; a registered value of another
        // type would make the cast throw ClassCastException.
        val resolved = DependencyContainer.get(CaptureDataSource::class)
        if (resolved != null) {
            return CaptureServiceImpl(resolved as CaptureDataSource)
        }
        val simpleName = CaptureDataSource::class.simpleName
        val out = arrayOfNulls<Any>(1)
        // decrypt writes its result into out[0] rather than returning it, and the length argument
        // limits how many decrypted characters are kept.
        decrypt(intArrayOf(), 28 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), out)
        // The message is the data source's simple class name followed by the interned decrypted
        // suffix.
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {
        /**
         * Byte table read by decodeName; each entry is added to a running value to produce the
         * next output byte.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Source words for decrypt; each passes through a reflectively loaded method before use,
         * and at least 18 are needed once any block is decrypted, since the rounds read keys[0] to
         * keys[17].
         */
        private var keySchedule: IntArray? = null
        /**
         * Counter pairs advanced modulo 128 by init, invoke and decrypt; each update reads one
         * counter of a pair and writes the other.
         */
        private var decryptCounterA = 0
        private var decryptCounterB = 0
        private var initCounterA = 0
        private var initCounterB = 0
        private var invokeCounterA = 0
        private var invokeCounterB = 0

        @JvmField
        val INSTANCE: EventResolver

        /**
         * Order matters: the name table and key schedule are set before anything can call
         * decodeName or decrypt, and INSTANCE is assigned only after both.
         */
        init {
            initNameTable()
            decryptCounterA = 0
            decryptCounterB = 1
            initCounterA = 0
            initCounterB = 1
            invokeCounterA = 0
            invokeCounterB = 1
            initKeySchedule()
            INSTANCE = EventResolver()
            val next = initCounterB + 51
            initCounterA = next % 128
            // Class init fails with NullPointerException when next is odd; with initCounterB set
            // to 1 just above, next is 52, so init completes.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }

        // Decrypts the encoded words into out[0], keeping the first `length` characters.
        @JvmStatic
        private fun decrypt(encrypted: IntArray, length: Int, out: Array<Any?>) {
            val seed = 2 % 2
            val state = CipherState()
            val block = CharArray(4)
            // Each input int carries two 16-bit characters, so the output holds twice as many
            // chars as there are ints.
            val chars = CharArray(encrypted.size * 2)
            // This first pass over keySchedule yields the length used to size keys; the second
            // pass below supplies the values copied into it.
            var sizingKeys = keySchedule
            if (sizingKeys != null) {
                val count = sizingKeys.size
                val transformed = IntArray(count)
                var i = 0
                while (i < count) {
                    val word = sizingKeys[i]
                    val result: Int
                    try {
                        val args = arrayOf<Any?>(word)
                        // Only on a cache miss are the load arguments computed and the method
                        // loaded.
                        var method: Any? = MethodCache.cached(-774790108)
                        if (method == null) {
                            val c = Drawable.resolveOpacity(0, 0).toChar()
                            val first = 42 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            val second = Gravity.getAbsoluteGravity(0, 0) + 5042
                            val b = (-1).toByte()
                            val b1 = (b + 1).toByte()
                            method = MethodCache.load(c, first, second, 1006259213, false,
                                    decodeName(b, b1, b1.toShort()), arrayOf<Class<*>>(Int::class.java))
                        }
                        // Method.invoke wraps exceptions from the target in
                        // InvocationTargetException; the catch rethrows the cause so callers see
                        // the original exception.
                        result = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[i] = result
                    i++
                    val next = decryptCounterB + 11
                    decryptCounterA = next % 128
                    val parity = next % 2
                }
                sizingKeys = transformed
            }
            // keySchedule must have been set by initKeySchedule before decrypt runs, otherwise
            // this !! throws NullPointerException.
            val keyLength = sizingKeys!!.size
            val keys = IntArray(keyLength)
            var sourceKeys = keySchedule
            if (sourceKeys != null) {
                val next = decryptCounterA + 97
                decryptCounterB = next % 128
                val parity = next % 2
                val count = sourceKeys.size
                val transformed = IntArray(count)
                for (i in 0 until count) {
                    val word = sourceKeys[i]
                    val result: Int
                    try {
                        val args = arrayOf<Any?>(word)
                        var method: Any? = MethodCache.cached(-774790108)
                        if (method == null) {
                            val cpuTime = Process.getElapsedCpuTime()
                            val c = (1 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar()
                            val first = KeyEvent.getModifierMetaStateMask().toByte() + 43
                            val second = 5042 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            val b = (-1).toByte()
                            val b1 = (b + 1).toByte()
                            method = MethodCache.load(c, first, second, 1006259213, false,
                                    decodeName(b, b1, b1.toShort()), arrayOf<Class<*>>(Int::class.java))
                        }
                        result = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[i] = result
                }
                sourceKeys = transformed
            }
            // Both passes produce arrays of keySchedule's size, so copying keyLength words fits
            // exactly.
            System.arraycopy(sourceKeys, 0, keys, 0, keyLength)
            state.position = 0
            // Each block reads two ints, so encrypted needs an even size; the loop never advances
            // state.position itself, leaving that to the method invoked at the end of each block,
            // which receives state.
            while (state.position < encrypted.size) {
                block[0] = (encrypted[state.position] shr 16).toChar()
                block[1] = encrypted[state.position].toChar()
                block[2] = (encrypted[state.position + 1] shr 16).toChar()
                block[3] = encrypted[state.position + 1].toChar()
                // Rebuilds two 32-bit halves from 16-bit pieces; for example block[0] = 0x0001 and
                // block[1] = 0x0002 give left = 0x00010002.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // BlockMixer.reverse is applied to keys here and again after the block, so
                // whatever it does to the shared keys array happens in pairs within each block.
                BlockMixer.reverse(keys)
                // Sixteen Feistel-style rounds: left is combined with a round key, the reflective
                // call mixes it with state, and the halves rotate so that result becomes the new
                // right half.
                for (round in 0 until 16) {
                    state.left = state.left xor keys[round]
                    val mixed = BlockMixer.mix(state.left)
                    val result: Int
                    try {
                        val args = arrayOf<Any?>(state, mixed, state, state)
                        var method: Any? = MethodCache.cached(1241352016)
                        if (method == null) {
                            val c = (KeyEvent.getModifierMetaStateMask().toByte() + 13176).toChar()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            method = MethodCache.load(c,
                                    55 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    2167 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                    -1546227847, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java))
                        }
                        result = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = result
                }
                // After the rounds the halves are swapped back and combined with keys[16] and
                // keys[17].
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor keys[16]
                state.left = state.left xor keys[17]
                val leftWord = state.left
                val rightWord = state.right
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(keys)
                // The block at int index p fills chars 2p to 2p+3; for p = 2 that is chars 4 to 7.
                chars[state.position * 2] = block[0]
                chars[state.position * 2 + 1] = block[1]
                chars[state.position * 2 + 2] = block[2]
                chars[state.position * 2 + 3] = block[3]
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = MethodCache.cached(-1891696890)
                    if (method == null) {
                        val c = (KeyEvent.getModifierMetaStateMask().toByte() + 6147).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val first = 45 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        val second = Color.red(0) + 5659
                        val b = (-1).toByte()
                        val b1 = (b + 1).toByte()
                        method = MethodCache.load(c, first, second, 1695881007, false,
                                decodeName(b, b1, (b1 + 1).toByte().toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters become the result; length must not exceed
            // chars.size, which is two per input int.
            val text = String(chars, 0, length)
            val next = decryptCounterB + 51
            decryptCounterA = next % 128
            val parity = next % 2
            out[0] = text
        }

        @JvmStatic
        fun initKeySchedule() {
            // Replaces the shared schedule that decrypt reads; the companion init calls it before
            // INSTANCE is created.
            keySchedule = intArrayOf()
        }

        // Builds a method name from the encoded byte table, one byte per character.
        @JvmStatic
        private fun decodeName(offset: Byte, count: Byte, seed: Short): String {
            // Output length is count * 3 + 1 bytes; the first byte is seed * 3 + 117 truncated to
            // a byte, and since index is incremented before each read, table reads start at offset
            // + 5.
            var index = offset + 4
            var value = seed * 3 + 117
            val last = count * 3
            val table = nameBytes
            val out = ByteArray(last + 1)
            var position: Int
            if (table == null) {
                // With no table the start value also includes index; the !! read below is reached
                // only when last is above 0.
                value = index + value
                position = 0
            } else {
                position = 0
            }
            while (true) {
                index++
                out[position] = value.toByte()
                val nextPosition = position + 1
                if (position == last) {
                    // Each byte is read as unsigned, so values map to characters 0 to 255.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                value += table!![index]
                position = nextPosition
            }
        }

        @JvmStatic
        fun initNameTable() {
            // Runs first in the companion init, so decodeName finds its table in place.
            nameBytes = byteArrayOf()
            nameSeed = 183
        }
    }
}
