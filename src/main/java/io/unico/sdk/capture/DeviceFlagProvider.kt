/*
 * Answers three device checks for FlagProvider: whether the configuration reports no keyboard,
 * whether a Secure setting named by a decoded string equals 1, and whether the external storage
 * state equals a decoded string. Both strings come from decryptBlock, which turns an int array
 * into text through a 16-round Feistel loop. Its round keys come from cipherKey, with each word
 * converted through a method that is resolved reflectively and cached. Companion fields hold the
 * key material, the byte table and step counters, and every instance shares them. Each check
 * updates a counter mod 128 as it runs.
 */
package io.unico.sdk.capture

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Environment
import android.os.SystemClock
import android.provider.Settings
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

/**
 * Uses the Context only for its resources and content resolver; all other state is static in the
 * companion.
 */
class DeviceFlagProvider(private val context: Context) : FlagProvider {

    /**
     * True only when the configuration keyboard type is KEYBOARD_NOKEYS; both paths update a
     * shared counter, but the result depends on the configuration alone.
     */
    override fun hasNoKeyboard(): Boolean {
        if (context.resources.configuration.keyboard == Configuration.KEYBOARD_NOKEYS) {
            val step = flagCounterMirror + 77
            flagCounter = step % 128
            return true
        }
        val step = flagCounter + 89
        flagCounterMirror = step % 128
        return false
    }

    /**
     * Reads the Secure setting whose name decryptBlock produces, with 0 as the default when it is
     * absent, and reports true only for exactly 1, so 2 or -1 also give false.
     */
    override fun isSecureSettingEnabled(): Boolean {
        val step = flagCounter + 113
        flagCounterMirror = step % 128
        val contentResolver = context.contentResolver
        val encoded = intArrayOf()
        // The framework value shifted right by 24 is zero for anything below 2^24, which gives a
        // length of 11; larger values shorten the decoded name.
        val length = 11 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        val out = arrayOfNulls<Any>(1)
        decryptBlock(encoded, length, out)
        // out[0] is cast to String without a check, so decryptBlock must have filled it before
        // this line.
        if (Settings.Secure.getInt(contentResolver, (out[0] as String).intern(), 0) == 1) {
            val next = flagCounterMirror + 55
            flagCounter = next % 128
            return true
        }
        return false
    }

    override fun isExternalStorageStateMatching(): Boolean {
        val step = flagCounter + 87
        flagCounterMirror = step % 128
        val encoded = intArrayOf()
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        // The sign of the zoom controls timeout, -1, 0 or 1, is added to 5, so a positive timeout
        // gives a decoded length of 6.
        val length = (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 5
        val out = arrayOfNulls<Any>(1)
        decryptBlock(encoded, length, out)
        // intern() returns the pooled instance of the same text, and == on Kotlin strings compares
        // content, so case and every character must match.
        val matches = (out[0] as String).intern() == Environment.getExternalStorageState()
        val next = flagCounterMirror + 19
        flagCounter = next % 128
        if (next % 2 != 0) {
            // Counter-driven trap; throws ArithmeticException if reached
            @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
            val trap = 30 / 0
        }
        return matches
    }

    companion object {

        /**
         * Byte table that decodeString reads as successive increments; a null table works only
         * when the requested string is a single byte.
         */
        private var stringBytes: ByteArray? = null
        private var decodeSeed = 0
        /**
         * decryptCounter is rewritten throughout decryptBlock from decryptCounterBase, which
         * nothing in this class changes after init.
         */
        private var decryptCounter = 0
        private var decryptCounterBase = 1
        /**
         * flagCounter and flagCounterMirror feed each other: each flag method reads one, adds a
         * constant and stores the sum mod 128 in the other, so both stay in 0..127 across all
         * instances.
         */
        private var flagCounter = 0
        private var flagCounterMirror = 1
        /**
         * Source of the round keys; decryptBlock needs it non-null, and because the rounds read
         * indexes up to 17 it needs at least 18 words.
         */
        private var cipherKey: IntArray? = null

        /**
         * Sets every companion field to fixed starting values when the class is first loaded.
         */
        init {
            stringBytes = byteArrayOf()
            decodeSeed = 157
            decryptCounter = 0
            decryptCounterBase = 1
            flagCounter = 0
            flagCounterMirror = 1
            cipherKey = intArrayOf()
        }

        /**
         * Builds an ISO-8859-1 string byte by byte: the first byte comes from first and second,
         * and each later byte is the previous one plus the next stringBytes entry.
         */
        private fun decodeString(first: Byte, second: Int, third: Short): String {
            var index = 3 - first * 2
            var value = 120 - second * 3
            val bytes = stringBytes
            val doubled = third * 2
            // The result length is 1 - 2*third, so third 0 gives one byte and each decrement of
            // third adds two more.
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position: Int
            // Without a byte table the start index is folded into the first byte; with a table the
            // value stays as computed.
            if (bytes == null) {
                value = index + value
                position = 0
            } else {
                position = 0
            }
            // Returns right after writing slot last, so a one-byte result never reads stringBytes;
            // longer results step index forward and add each table entry to the running value.
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to exactly one char in 0..255, so the string
                    // length equals the array length.
                    return String(result, Charsets.ISO_8859_1)
                }
                position++
                index++
                value += bytes!![index]
            }
        }

        /**
         * Decrypts data two ints at a time into chars and writes the first length of them to
         * out[0] as a String.
         */
        private fun decryptBlock(data: IntArray, length: Int, out: Array<Any?>) {
            val state = CipherState()
            val block = CharArray(4)
            val chars = CharArray(data.size * 2)
            // First pass converts each cipherKey word through the reflective int-to-int method;
            // only the size of this converted copy is used below.
            var transformedKey = cipherKey
            if (transformedKey != null) {
                val size = transformedKey.size
                val converted = IntArray(size)
                for (i in 0 until size) {
                    val word = transformedKey[i]
                    val value = try {
                        val args = arrayOf<Any?>(word)
                        var method = ReflectionLoader.cached(-774790108)
                        // Resolution runs only when nothing is cached under the id; its arguments
                        // are computed from framework calls at that moment.
                        if (method == null) {
                            val first = View.MeasureSpec.getSize(0).toChar()
                            val second = 42 - Gravity.getAbsoluteGravity(0, 0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val third = 5043 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            method = ReflectionLoader.resolve(
                                first, second, third, 1006259213, false,
                                decodeString(zero, one.toInt(), (one - 1).toShort()),
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Reflective invocation wraps failures, so rethrowing the cause surfaces
                        // the called method's own exception.
                        throw e.cause ?: e
                    }
                    converted[i] = value
                }
                transformedKey = converted
            }
            // Throws NullPointerException when cipherKey is null, before any block is processed.
            val keyLength = transformedKey!!.size
            val roundKeys = IntArray(keyLength)
            // Second pass repeats the same conversion into sourceKey, which supplies the round
            // keys actually used.
            var sourceKey = cipherKey
            if (sourceKey != null) {
                val before = decryptCounterBase + 75
                decryptCounter = before % 128
                val size = sourceKey.size
                val converted = IntArray(size)
                for (i in 0 until size) {
                    val word = sourceKey[i]
                    val value = try {
                        val args = arrayOf<Any?>(word)
                        var method = ReflectionLoader.cached(-774790108)
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val first = (1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar()
                            val second = (android.os.Process.myTid() shr 22) + 42
                            val minVolume = AudioTrack.getMinVolume()
                            val third = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 5042
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            method = ReflectionLoader.resolve(
                                first, second, third, 1006259213, false,
                                decodeString(zero, one.toInt(), (one - 1).toShort()),
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[i] = value
                }
                val after = decryptCounterBase + 27
                decryptCounter = after % 128
                sourceKey = converted
            }
            System.arraycopy(sourceKey, 0, roundKeys, 0, keyLength)
            state.position = 0
            // Each block reads data at position and position + 1, so data must hold pairs; with
            // empty data the loop does not run and chars stays empty.
            while (state.position < data.size) {
                val step = decryptCounterBase + 99
                decryptCounter = step % 128
                // Each int is split into its high and low 16-bit halves as chars and then rejoined
                // into 32-bit left and right words; for 0x00410042 the halves are 0x0041 and
                // 0x0042.
                block[0] = (data[state.position] shr 16).toChar()
                block[1] = data[state.position].toChar()
                block[2] = (data[state.position + 1] shr 16).toChar()
                block[3] = data[state.position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Applied to roundKeys before the rounds and again after the output is formed, so
                // every block gets the same treatment of the keys.
                BlockMixer.reverse(roundKeys)
                var round = 0
                // With decryptCounterBase held at 1, roundStep is 50 and even, so each pass takes
                // the path below and round climbs by one to 16.
                while (round < 16) {
                    val roundStep = decryptCounterBase + 49
                    decryptCounter = roundStep % 128
                    if (roundStep % 2 != 0) {
                        state.left = state.left xor roundKeys[round]
                        val mixed = BlockMixer.mix(state.left)
                        val next = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = state
                            args[2] = state
                            args[1] = mixed
                            args[0] = state
                            var method = ReflectionLoader.cached(1241352016)
                            if (method == null) {
                                val first = (13175 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                                val second = 54 - TextUtils.getOffsetBefore("", 0)
                                val pointLength = PointF.length(0.0f, 0.0f)
                                method = ReflectionLoader.resolve(
                                    first, second,
                                    2166 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                    -1546227847, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Integer.TYPE, Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        state.left = state.right
                        state.right = next
                        round += 50
                        continue
                    }
                    // Feistel step: left is keyed and mixed, the reflective call returns the new
                    // right from that mix and the shared state, and the old right becomes the new
                    // left.
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockMixer.mix(state.left)
                    val next = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = state
                        args[2] = state
                        args[1] = mixed
                        args[0] = state
                        var method = ReflectionLoader.cached(1241352016)
                        if (method == null) {
                            method = ReflectionLoader.resolve(
                                (13175 - TextUtils.getTrimmedLength("")).toChar(),
                                (ViewConfiguration.getTouchSlop() shr 8) + 54, Color.argb(0, 0, 0, 0) + 2166,
                                -1546227847, false, "",
                                arrayOf<Class<*>>(Any::class.java, Integer.TYPE, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                    round++
                }
                // Undoes the last round's exchange, then whitens right with key 16 and left with
                // key 17.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // ushr splits each 32-bit word back into two unsigned 16-bit chars, reversing the
                // packing done on input.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(roundKeys)
                // A block at position p fills chars 2p to 2p+3; since chars is twice data.size,
                // this stays in bounds only while p advances by two ints per block.
                chars[state.position * 2] = block[0]
                chars[state.position * 2 + 1] = block[1]
                chars[state.position * 2 + 2] = block[2]
                chars[state.position * 2 + 3] = block[3]
                // Receives state in both arguments; nothing else in this loop touches
                // state.position, so progress through data depends on this call.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionLoader.cached(-1891696890)
                    if (method == null) {
                        val first = (TextUtils.getOffsetBefore("", 0) + 6146).toChar()
                        val second = AndroidCharacter.getMirror('0').code - 4
                        val third = 5659 - Color.red(0)
                        val zero: Byte = 0
                        val same = zero
                        method = ReflectionLoader.resolve(
                            first, second, third, 1695881007, false,
                            decodeString(zero, same.toInt(), same.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars, so any trailing chars from the last block are
            // dropped.
            out[0] = String(chars, 0, length)
        }
    }
}
