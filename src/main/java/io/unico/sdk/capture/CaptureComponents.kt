/*
 * Looks up the SDK's capture service, controller and config in ComponentRegistry, and returns null
 * instead of throwing when a lookup fails or gives the wrong type. Each lookup advances the shared
 * lookupSeq and lookupStep counters modulo 128, and their parity picks the branch that runs. When
 * a component is missing, the error text comes from decodeString, a 16-round two-char block
 * routine. Its round and cursor-advance functions come from MethodCache by reflection, and
 * decodeName builds their method names. The init block must run initData and initKeys before any
 * decoding, because both decoders read encodedBytes and the round constants.
 */
package io.unico.sdk.capture

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * All state lives in process-wide static fields, so every caller shares and updates the same
 * counters.
 */
object CaptureComponents {

    /**
     * Byte source that decodeName reads to build reflective method names; decodeString also reads
     * index 2 of it.
     */
    private var encodedBytes: ByteArray? = null

    private var seedValue: Int = 0

    /**
     * The four round constants are set by initKeys and read on every decodeString round.
     */
    private var firstRoundMask: Char = 0.toChar()

    private var firstRoundKey: Char = 0.toChar()

    private var secondRoundMask: Char = 0.toChar()

    private var secondRoundKey: Char = 0.toChar()

    /**
     * Counters that decodeString moves on each round and block, always kept in the range 0 to 127.
     */
    private var sequenceIndex: Int = 0

    private var sequenceSlot: Int = 0

    private var initSeq: Int = 0

    private var initStep: Int = 0

    /**
     * Shared by all three lookups; each call reads lookupStep and rewrites one or both of these.
     */
    private var lookupSeq: Int = 0

    private var lookupStep: Int = 0

    init {
        initData()
        sequenceIndex = 0
        sequenceSlot = 1
        initSeq = 0
        initStep = 1
        lookupSeq = 0
        lookupStep = 1
        initKeys()
        // Worked: initStep 1 gives next 70, so initSeq becomes 70, and since 70 is even no
        // exception is thrown.
        val next = initStep + 69
        initSeq = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    // Returns the registered CaptureService, or null when it is missing or the lookup fails.
    @JvmStatic
    fun captureService(): CaptureService? {
        // Worked: lookupStep 1 gives first 48, which is even, so the plain resolve branch runs.
        val first = lookupStep + 47
        lookupSeq = first % 128
        val service: CaptureService = try {
            val resolved: Any?
            if (first % 2 != 0) {
                resolved = ComponentRegistry.resolve(CaptureService::class)
                // always throws ArithmeticException
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val unusedQuotient = 15 / 0
            } else {
                resolved = ComponentRegistry.resolve(CaptureService::class)
            }
            // A missing service becomes an error whose message adds decoded text to the class
            // name; the catch below turns that, and any other failure, into a null return.
            if (resolved == null) {
                val simpleName = CaptureService::class.simpleName
                val length = 28 - TextUtils.indexOf("", "", 0)
                val out = arrayOfNulls<Any>(1)
                decodeString("", length, out)
                throw NotImplementedError(simpleName + (out[0] as String).intern())
            }
            // A result of another type fails this cast and also ends in null.
            resolved as CaptureService
        } catch (e: Throwable) {
            return null
        }
        val next = lookupStep + 87
        lookupSeq = next % 128
        // Worked: lookupStep 1 gives next 88, which is even, so the service is returned and
        // lookupStep becomes (88 + 5) % 128 = 93.
        if (next % 2 == 0) {
            lookupStep = (next % 128 + 5) % 128
            return service
        }
        return null
    }

    // Returns the registered CaptureController, or null when it is missing or the lookup fails.
    @JvmStatic
    internal fun captureController(): CaptureController? {
        val first = lookupStep + 25
        lookupSeq = first % 128
        val found: Any? = try {
            val resolved: Any? = ComponentRegistry.resolve(CaptureController::class)
            if (resolved == null) {
                val simpleName = CaptureController::class.simpleName
                // Shifting the key-repeat timeout right by 16 adds 0 for any timeout below 65536
                // ms, which leaves a length of 28.
                val length = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 28
                val out = arrayOfNulls<Any>(1)
                decodeString("", length, out)
                throw NotImplementedError(simpleName + (out[0] as String).intern())
            }
            resolved
        } catch (e: Throwable) {
            return null
        }
        // Worked: lookupStep 93 sets lookupSeq to 118, next is 203 and odd, so there is no throw,
        // and lookupStep ends at (118 + 59) % 128 = 49.
        val current = lookupSeq
        val next = current + 85
        lookupStep = next % 128
        val controller: CaptureController = try {
            if (next % 2 == 0) {
                // When next is even this throw is caught and null is returned, which leaves
                // lookupStep at next % 128.
                throw NullPointerException()
            }
            found as CaptureController
        } catch (e: Throwable) {
            return null
        }
        lookupStep = (current + 59) % 128
        return controller
    }

    // Returns the registered CaptureConfig, or null when it is missing or the lookup fails.
    @JvmStatic
    fun captureConfig(): CaptureConfig? {
        val found: Any? = try {
            val resolved: Any? = ComponentRegistry.resolve(CaptureConfig::class)
            if (resolved == null) {
                val simpleName = CaptureConfig::class.simpleName
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                // Group 0 packs to position 0, so the sign term is 0 and the length is 28.
                val length = 28 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                val out = arrayOfNulls<Any>(1)
                decodeString("", length, out)
                throw NotImplementedError(simpleName + (out[0] as String).intern())
            }
            resolved
        } catch (e: Throwable) {
            return null
        }
        val current = lookupStep
        val next = current + 21
        lookupSeq = next % 128
        val config: CaptureConfig = try {
            found as CaptureConfig
        } catch (e: Throwable) {
            return null
        }
        // Only lookupSeq changes here; lookupStep, which the other lookups read, keeps its value.
        lookupSeq = (current + 119) % 128
        return config
    }

    // Decrypts the string two chars at a time in 16 rounds; the round and advance functions are looked up reflectively.
    private fun decodeString(encoded: String?, length: Int, out: Array<Any?>) {
        val chars: CharArray?
        if (encoded != null) {
            chars = encoded.toCharArray()
            val next = sequenceSlot + 63
            sequenceIndex = next % 128
        } else {
            chars = null
        }
        // A null input leaves chars null, so this throws NullPointerException.
        val source = chars!!
        val cursor = CipherCursor()
        val decoded = CharArray(source.size)
        cursor.position = 0
        val block = CharArray(2)
        // Each pass takes one two-char block, so the input length must be even; an odd length
        // makes source[position + 1] throw.
        while (cursor.position < source.size) {
            block[0] = source[cursor.position]
            block[1] = source[cursor.position + 1]
            // sum starts at 58224 and drops by 40503 after each round, ending at 58224 - 16 *
            // 40503 = -589824.
            var sum = 58224
            var round = 0
            while (round < 16) {
                val next = sequenceSlot + 67
                sequenceIndex = next % 128
                val right = block[1]
                val left = block[0]
                // The mask is XORed with a 64-bit constant and cut to its low 16 bits, then added
                // to the left half shifted left by 4.
                val mixedLeft = (left.code + sum) xor
                        ((left.code shl 4) + (firstRoundMask.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shiftedLeft = left.code ushr 5
                val firstKey = firstRoundKey
                val newRight: Char = try {
                    // The round method is fetched by id and resolved by reflection only on a cache
                    // miss; both half-steps ask for the same id.
                    var roundMethod: Any? = MethodCache.cached(-1909224971)
                    if (roundMethod == null) {
                        val nameByte = encodedBytes!![2]
                        roundMethod = MethodCache.resolve(
                            TextUtils.getOffsetAfter("", 0).toChar(),
                            43 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            TextUtils.indexOf("", "", 0) + 4491,
                            1679319516, false, decodeName(nameByte, nameByte, nameByte.toInt()),
                            arrayOf<Class<*>?>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        )
                    }
                    (roundMethod as Method).invoke(null, right.code, mixedLeft, shiftedLeft, firstKey.code) as Char
                } catch (e: Throwable) {
                    // Reflective invoke wraps the callee's exception, so its cause is rethrown to
                    // keep the original exception type.
                    throw e.cause ?: e
                }
                // The right half is replaced first and then feeds the left-half step, so the two
                // steps cannot be swapped.
                block[1] = newRight
                val leftAgain = block[0]
                val mixedRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (secondRoundMask.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shiftedRight = newRight.code ushr 5
                val secondKey = secondRoundKey
                val newLeft: Char = try {
                    var roundMethod: Any? = MethodCache.cached(-1909224971)
                    if (roundMethod == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val nameByte = encodedBytes!![2]
                        roundMethod = MethodCache.resolve(
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            44 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            4491 - Drawable.resolveOpacity(0, 0),
                            1679319516, false, decodeName(nameByte, nameByte, nameByte.toInt()),
                            arrayOf<Class<*>?>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        )
                    }
                    (roundMethod as Method).invoke(null, leftAgain.code, mixedRight, shiftedRight, secondKey.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newLeft
                sum -= 40503
                round++
            }
            // After 16 rounds the block goes back to the same positions it was read from.
            decoded[cursor.position] = block[0]
            decoded[cursor.position + 1] = block[1]
            try {
                // The loop relies on this call to move cursor.position forward; nothing else in
                // the loop changes it.
                var advanceMethod: Any? = MethodCache.cached(1750557486)
                if (advanceMethod == null) {
                    val nameByte = encodedBytes!![2]
                    advanceMethod = MethodCache.resolve(
                        (26079 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                        MotionEvent.axisFromString("") + 54,
                        TextUtils.getOffsetAfter("", 0) + 4589,
                        -2105767161, false, decodeName((nameByte + 1).toByte(), nameByte, nameByte.toInt()),
                        arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                    )
                }
                (advanceMethod as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val next = sequenceIndex + 39
            sequenceSlot = next % 128
        }
        // Only the first length chars form the result, so a length above the input size makes the
        // String constructor throw.
        out[0] = String(decoded, 0, length)
    }

    /**
     * Sets the four round constants; decodeString reads them every round, so this must run before
     * any decoding, as init does.
     */
    @JvmStatic
    internal fun initKeys() {
        secondRoundMask = '\u50f6'
        secondRoundKey = '\u8d51'
        firstRoundMask = '\u8025'
        firstRoundKey = '\u7618'
    }

    // Builds a method name from encodedBytes; each byte becomes one char.
    private fun decodeName(start: Byte, size: Byte, offsetBase: Int): String {
        // The output holds 1 - 2 * size bytes, so size must be zero or negative: size -2 gives 5
        // bytes at indexes 0 to 4.
        var offset = offsetBase * 2 + 4
        // The first char is start + 98; each later one subtracts the next byte of encodedBytes,
        // read upward from offset offsetBase * 2 + 4.
        var value = start + 98
        val source = encodedBytes
        val doubled = size * 2
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index: Int
        // With encodedBytes null only a one-byte name can be built; a longer one reaches source!!
        // and throws.
        if (source == null) {
            value += -offset
            offset++
            index = 0
        } else {
            index = 0
        }
        while (true) {
            bytes[index] = value.toByte()
            if (index == last) {
                // ISO-8859-1 maps each byte to one char, so the name keeps the low 8 bits of every
                // value.
                return String(bytes, Charsets.ISO_8859_1)
            }
            index++
            value += -source!![offset]
            offset++
        }
    }

    @JvmStatic
    internal fun initData() {
        // init calls this first, so encodedBytes is set before any decode reads it.
        encodedBytes = byteArrayOf()
        seedValue = 184
    }
}
