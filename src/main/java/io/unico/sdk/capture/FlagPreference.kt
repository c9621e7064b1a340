/*
 * Reads and writes one boolean flag in a KeyValueStore under a key string that is built at runtime
 * by decodeString. isEnabled returns the stored Boolean, or false when the key is absent, and
 * setEnabled writes the given value under the same key. The companion first fills the key chars
 * and the byte array, and only then decodes anything. decodeString transforms its input two chars
 * at a time over 16 rounds, and each step is a static method looked up through MethodCache and
 * invoked by reflection. The counters slotA–slotD and counterA/counterB are shared mutable state
 * that every call advances modulo 128.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Exposes a single on/off setting; Default is the implementation backed by a KeyValueStore.
 */
interface FlagPreference {
    fun isEnabled(): Boolean

    fun setEnabled(enabled: Boolean)

    /**
     * Holds no state besides cursor, and each call rebuilds its key with decodeString instead of
     * reusing the companion's decodedKey.
     */
    class Default(private val cursor: KeyValueStore) : FlagPreference {

        override fun isEnabled(): Boolean {
            // Reducing modulo 128 keeps slotC within 0..127; for example, the initial slotD of 1
            // gives 58.
            val entry = slotD + 57
            slotC = entry % 128
            // decodeString keeps only the first length decoded chars, so this value fixes how long
            // the store key is.
            val length = 15 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            val output = arrayOfNulls<Any>(1)
            decodeString("", length, output)
            // A missing key yields null through the Boolean? cast, which falls through to the
            // false return; intern() returns the shared instance of the key text.
            val value = cursor.get((output[0] as String).intern()) as Boolean?
            if (value != null) {
                val check = slotC + 103
                slotD = check % 128
                if (check % 2 == 0) {
                    throw NullPointerException()
                }
                return value
            }
            val fallback = slotD + 51
            slotC = fallback % 128
            // A flag that was never written reads as disabled.
            return false
        }

        override fun setEnabled(enabled: Boolean) {
            val entry = slotC + 75
            slotD = entry % 128
            // This uses the same decodeString input as isEnabled, so both methods address one
            // store entry only while the two computed lengths agree.
            val length = 15 - KeyEvent.getDeadChar(0, 0)
            val output = arrayOfNulls<Any>(1)
            decodeString("", length, output)
            // The value is stored as a Boolean, which matches the Boolean? cast in isEnabled.
            cursor.put((output[0] as String).intern(), enabled)
            val check = slotC + 29
            slotD = check % 128
            if (check % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        companion object {
            /**
             * Read by decodeName as the table of byte increments; it is assigned in initCipher.
             */
            private var cipherBytes: ByteArray? = null
            /**
             * Seeds the arguments passed to decodeName before each reflective lookup; initCipher
             * sets it to 1.
             */
            private var cipherState = 0
            /**
             * keyA–keyD are the per-round key chars that decodeString mixes in; they are assigned
             * in initKeys.
             */
            private var keyA: Char = 0.toChar()
            private var keyB: Char = 0.toChar()
            private var keyC: Char = 0.toChar()
            private var keyD: Char = 0.toChar()
            /**
             * Each of these counters is only ever reassigned to some sum modulo 128, so it stays
             * below 128.
             */
            private var counterA = 0
            private var counterB = 1
            private var slotA = 0
            private var slotB = 1
            private var slotC = 0
            private var slotD = 1
            private val decodedKey: String

            /**
             * Order matters here: decodeString reads keyA–keyD, and decodeName reads cipherBytes
             * and cipherState, so both initializers must run before decodedKey is computed.
             */
            init {
                initCipher()
                initKeys()
                val length = TextUtils.indexOf("", '0') + 16
                val output = arrayOfNulls<Any>(1)
                decodeString("", length, output)
                decodedKey = (output[0] as String).intern()
                val next = slotB + 43
                slotA = next % 128
            }

            private fun initKeys() {
                keyB = '\ube00'
                keyC = '\ud6e2'
                keyA = '\u5a4f'
                keyD = '\uf15a'
            }

            private fun initCipher() {
                cipherBytes = byteArrayOf()
                cipherState = 1
            }

            /**
             * Decodes [input] two chars at a time in 16 rounds, whose steps are resolved
             * through reflection, and stores the first [length] chars in output[0].
             */
            private fun decodeString(
                input: String?,
                length: Int,
                output: Array<Any?>
            ) {
                val entry = counterA + 81
                counterB = entry % 128
                if (entry % 2 == 0) {
                    throw NullPointerException()
                }
                // Kotlin's !! throws NullPointerException for a null input before any decoding
                // starts.
                val inputChars = input!!.toCharArray()
                // The loop body never changes heap.index itself, so moving on to the next pair
                // depends on the reflected call at the end of each iteration.
                val heap = SegmentedHeap()
                val decoded = CharArray(inputChars.size)
                heap.index = 0
                val charArray = CharArray(2)
                while (heap.index < inputChars.size) {
                    val step = counterA + 15
                    counterB = step % 128
                    // sum falls by 40503 each round as a plain Int: 58224, then 17721, then
                    // -22782, and so on, down to 58224 - 16*40503 = -589824 after the last round.
                    var sum = 58224
                    if (step % 2 == 0) {
                        charArray[1] = inputChars[heap.index]
                        charArray[1] = inputChars[heap.index ushr 1]
                    } else {
                        charArray[0] = inputChars[heap.index]
                        // Reading index + 1 needs an even-length input, or the last pair would run
                        // past the array.
                        charArray[1] = inputChars[heap.index + 1]
                    }
                    var round = 0
                    // In each round the right char is recomputed from the left one, and then the
                    // left char is recomputed from that new right one.
                    while (round < 16) {
                        val roundStep = counterB + 79
                        counterA = roundStep % 128
                        val right = charArray[1]
                        val left = charArray[0]
                        // The left char is combined with sum and with (left shl 4) plus a key
                        // char, where the key char is keyA xored with a 64-bit constant and cut
                        // down to 16 bits through toInt().toChar().
                        val mixed = (left.code + sum) xor
                                ((left.code shl 4) + (keyA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                        val shifted = left.code ushr 5
                        val roundKey = keyD
                        val result: Char
                        try {
                            // When the id is not cached, MethodCache.load builds the Method from
                            // these arguments and from a name produced by decodeName; the call
                            // expects a static method that takes four Int parameters.
                            var method = MethodCache.find(-1909224971)
                            if (method == null) {
                                val first = KeyEvent.keyCodeFromString("").toChar()
                                val second = KeyEvent.getDeadChar(0, 0) + 43
                                val third = 4491 - TextUtils.getOffsetBefore("", 0)
                                val seed = cipherState
                                val seedByte = seed.toByte()
                                method = MethodCache.load(
                                    first, second, third, 1679319516, false,
                                    decodeName(seedByte.toShort(), (seedByte - 1).toByte().toInt(), (-seed).toByte().toShort()),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                                )
                            }
                            // The Char returned by the reflected call becomes the new right half,
                            // which the next step reads.
                            result = (method as Method).invoke(null, right.code, mixed, shifted, roundKey.code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps the callee's exception in
                            // InvocationTargetException, so rethrowing the cause surfaces the
                            // original error.
                            throw e.cause ?: e
                        }
                        charArray[1] = result
                        val nextLeft = charArray[0]
                        val mixed2 = (result.code + sum) xor
                                ((result.code shl 4) + (keyB.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                        val shifted2 = result.code ushr 5
                        val roundKey2 = keyC
                        val result2: Char
                        try {
                            var method = MethodCache.find(-1909224971)
                            if (method == null) {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val first = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                                val second = 43 - Gravity.getAbsoluteGravity(0, 0)
                                val third = 4490 - TextUtils.lastIndexOf("", '0', 0)
                                val seed = cipherState
                                val seedByte = seed.toByte()
                                method = MethodCache.load(
                                    first, second, third, 1679319516, false,
                                    decodeName(seedByte.toShort(), (seedByte - 1).toByte().toInt(), (-seed).toByte().toShort()),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                                )
                            }
                            // The second half-step mirrors the first, but it uses keyB and keyC,
                            // and its result replaces the left char.
                            result2 = (method as Method).invoke(null, nextLeft.code, mixed2, shifted2, roundKey2.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        charArray[0] = result2
                        sum -= 40503
                        round++
                    }
                    // The two transformed chars are written back at the pair's original positions.
                    decoded[heap.index] = charArray[0]
                    decoded[heap.index + 1] = charArray[1]
                    try {
                        var method = MethodCache.find(1750557486)
                        if (method == null) {
                            val first = (AndroidCharacter.getMirror('0').code + 26031).toChar()
                            val second = 53 - Color.blue(0)
                            val third = MotionEvent.axisFromString("") + 4590
                            val seed = cipherState
                            val seedByte = (seed - 1).toByte()
                            method = MethodCache.load(
                                first, second, third, -2105767161, false,
                                decodeName(seedByte.toShort(), seedByte.toInt(), (-seed).toByte().toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, heap, heap)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Callers read output[0] as a String and intern it.
                output[0] = String(decoded, 0, length)
            }

            /**
             * Builds a byte string whose length is 1 - count*3; the first byte is 99 - base, and
             * each later byte is the previous one plus the next entry of cipherBytes.
             */
            private fun decodeName(
                base: Short,
                count: Int,
                offset: Short,
            ): String {
                val bs = cipherBytes
                var index = offset + 4
                // A count of 0 gives size 1, so the loop returns after one byte and never reads
                // bs; a count of -2 gives size 7.
                val size = 1 - count * 3
                var value = 99 - base
                val myByteArray = ByteArray(size)
                var written = 0
                // When cipherBytes is null, the starting value is offset by index instead, and any
                // size above 1 would then hit bs!! below.
                if (bs == null) {
                    value += index
                }
                while (true) {
                    index++
                    val next = written + 1
                    myByteArray[written] = value.toByte()
                    if (next == size) {
                        // Each byte becomes the char with the same low 8 bits.
                        return String(myByteArray, Charsets.ISO_8859_1)
                    }
                    // index is incremented before each read, so the first byte read comes from
                    // position offset + 5.
                    value = bs!![index] + value
                    written = next
                }
            }
        }
    }
}
