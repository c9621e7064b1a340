/*
 * Supplies a CaptureService on demand. Calling the object looks up a CaptureServiceDependency in
 * ServiceLocator and wraps it in CaptureServiceImpl; if none is registered, it throws
 * NotImplementedError whose message joins the dependency's simple name with text produced by
 * decode. The init block must run first, because it fills the name bytes and the four key chars
 * that decode and methodName read. decode walks its input two chars at a time and sends each pair
 * through sixteen rounds whose mixing steps are methods fetched from MethodCache by id. On a cache
 * miss, those methods are loaded under a name built by methodName.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Implementing () -> CaptureService lets this object be handed to anything expecting a factory
 * function and called as BindServiceFactory().
 */
internal object BindServiceFactory : () -> CaptureService {

    // Bytes from which the names of the reflectively loaded cipher methods are built
    private var methodNameBytes: ByteArray? = null
    private var methodNameSeed = 0

    // Key parts of the string cipher
    private var firstMixKey = '\u0000'
    private var secondMixKey = '\u0000'
    private var firstShiftKey = '\u0000'
    private var secondShiftKey = '\u0000'

    // Counters feeding opaque branch conditions
    private var seqCounterA = 0
    private var seqCounterB = 0
    private var initCounterA = 0
    private var initCounterB = 0
    private var invokeCounterA = 0
    private var invokeCounterB = 0

    init {
        // The name bytes and keys have to be set here because decode, reached through invoke,
        // reads them; the counter resets only steer the branch conditions below.
        initMethodNames()
        seqCounterA = 0
        seqCounterB = 1
        initCounterA = 0
        initCounterB = 1
        invokeCounterA = 0
        invokeCounterB = 1
        initKeys()
        // With initCounterA at 0, initCounterB ends as (0 + 15) % 128 = 15.
        val step = initCounterA + 15
        initCounterB = step % 128
    }

    /**
     * Trace of the first call: invokeCounterA = (1 + 53) % 128 = 54, next = 54 + 77 = 131,
     * invokeCounterB = 3. Because 131 is odd, the service is returned. An odd invokeCounterB makes
     * invokeCounterA even and next odd again, so later calls follow the same path.
     */
    override fun invoke(): CaptureService {
        val step = invokeCounterB + 53
        invokeCounterA = step % 128
        val service = createService()
        val next = invokeCounterA + 77
        invokeCounterB = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return service
    }

    fun createService(): CaptureService {
        // A registered dependency is wrapped directly, and decode is only reached when the lookup
        // returns null.
        val dependency = ServiceLocator.get(CaptureServiceDependency::class)
        if (dependency != null) {
            return CaptureServiceImpl(dependency)
        }
        val simpleName = CaptureServiceDependency::class.simpleName
        val length = 27 - TextUtils.lastIndexOf("", '0')
        val out = arrayOfNulls<Any>(1)
        decode("", length, out)
        // intern returns the canonical pooled instance of the decoded suffix before it is joined
        // to the class name.
        throw NotImplementedError("$simpleName${(out[0] as String).intern()}")
    }

    /**
     * The two shift keys are XORed with a long constant and cut down to a char before decode uses
     * them. The two mix keys are passed unchanged as the last argument of each round method.
     */
    internal fun initKeys() {
        secondShiftKey = '\u8d1d'
        secondMixKey = '\uDFB5'
        firstShiftKey = '\u3be0'
        firstMixKey = '\uaff3'
    }

    internal fun initMethodNames() {
        methodNameBytes = byteArrayOf()
        methodNameSeed = 23
    }

    /**
     * Decrypts an obfuscated string with a 16-round Feistel cipher whose round
     * functions are loaded by reflection, and stores the result in [out].
     * @param encoded Encrypted value
     * @param length Length of the decrypted value
     * @param out Receives the decrypted value at index 0
     */
    private fun decode(encoded: String, length: Int, out: Array<Any?>) {
        val step = seqCounterA + 17
        seqCounterB = step % 128
        val encodeChars = encoded.toCharArray()
        val cursor = DecodeCursor()
        val decodedChars = CharArray(encodeChars.size)
        cursor.position = 0
        val block = CharArray(2)
        // Each pass handles a pair of chars at the cursor, and the odd branch reads position + 1.
        // An input of odd length would therefore index past the end of encodeChars.
        while (cursor.position < encodeChars.size) {
            val branch = seqCounterA + 13
            seqCounterB = branch % 128
            if (branch % 2 == 0) {
                block[0] = encodeChars[cursor.position]
                block[0] = encodeChars[0]
            } else {
                block[0] = encodeChars[cursor.position]
                block[1] = encodeChars[cursor.position + 1]
            }
            val next = seqCounterB + 59
            seqCounterA = next % 128

            // sum falls by 40503 each round and can go negative. Round two uses 58224 - 40503 =
            // 17721, and after all sixteen rounds sum is -589824.
            var sum = 58224
            var round = 0
            while (round < 16) {
                val high = block[1]
                val low = block[0]
                // The new high half comes from the old high half plus a value mixed from the low
                // half: (low + sum) xor ((low shl 4) + key char), together with low ushr 5. The
                // cached method combines these with firstMixKey into one Char.
                val firstMixed = (low.code + sum) xor
                        ((low.code shl 4) + (firstShiftKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val firstShifted = low.code ushr 5
                val newHigh = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = firstMixKey.code
                    args[2] = firstShifted
                    args[1] = firstMixed
                    args[0] = high.code
                    // MethodCache.find returns a previously loaded method by id. On a miss, the
                    // method is loaded with a name from methodName and a signature of four ints.
                    var method: Any? = MethodCache.find(-1909224971)
                    if (method == null) {
                        val keyChar = Color.blue(0).toChar()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val start = 44 - elapsedRealtime.compareTo(0L)
                        val count = (ViewConfiguration.getTouchSlop() shr 8) + 4491
                        val base: Byte = -1
                        val zero = (base + 1).toByte()
                        method = MethodCache.load(
                            keyChar, start, count, 1679319516, false,
                            methodName(base, zero.toShort(), zero.toInt()),
                            arrayOf<Class<*>?>(
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException, so rethrowing the
                    // cause surfaces the round method's own exception.
                    throw e.cause ?: e
                }
                block[1] = newHigh

                val lowValue = block[0]
                // The second half must use newHigh, which was just written into block[1]. Each
                // half feeds the other in turn, so swapping the two steps changes every output
                // char.
                val secondMixed = (newHigh.code + sum) xor
                        ((newHigh.code shl 4) + (secondShiftKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val secondShifted = newHigh.code ushr 5
                val newLow = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = secondMixKey.code
                    args[2] = secondShifted
                    args[1] = secondMixed
                    args[0] = lowValue.code
                    // Both halves ask for the same method id, so after the first load they share
                    // one cached method.
                    var method: Any? = MethodCache.find(-1909224971)
                    if (method == null) {
                        val keyChar = ExpandableListView.getPackedPositionGroup(0L).toChar()
                        val start = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 43
                        val count = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 4491
                        val base: Byte = -1
                        val zero = (base + 1).toByte()
                        method = MethodCache.load(
                            keyChar, start, count, 1679319516, false,
                            methodName(base, zero.toShort(), zero.toInt()),
                            arrayOf<Class<*>?>(
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newLow
                sum -= 40503
                round++
            }

            // The finished pair is written at the current position before the cursor moves, so the
            // two steps must stay in this order.
            decodedChars[cursor.position] = block[0]
            decodedChars[cursor.position + 1] = block[1]

            // Moves the cursor to the next block
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = cursor
                args[0] = cursor
                var method: Any? = MethodCache.find(1750557486)
                if (method == null) {
                    val keyChar = (26078 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                    val start = Color.red(0) + 53
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val count = packedPositionForGroup.compareTo(0L) + 4589
                    val base: Byte = -1
                    val zero = (base + 1).toByte()
                    method = MethodCache.load(
                        keyChar, start, count, -2105767161, false,
                        methodName(base, zero.toShort(), (zero + 1).toByte().toInt()),
                        arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first length chars become the result. length must not exceed the number of
        // decoded chars, or the String constructor throws.
        out[0] = String(decodedChars, 0, length)
    }

    /**
     * Builds the name of a reflectively loaded cipher method from [methodNameBytes].
     */
    private fun methodName(base: Byte, count: Short, start: Int): String {
        // With count 0, length is 1. The loop then writes a single byte, start + 98, and returns
        // before it reads methodNameBytes; start 0 gives 98 and start 1 gives 99.
        val length = 1 - count * 2
        var index = base + 4
        val source = methodNameBytes
        var value = start + 98
        val result = ByteArray(length)
        var position: Int
        if (source == null) {
            value = index + length
            position = 0
        } else {
            position = 0
        }
        while (true) {
            val next = position + 1
            result[position] = value.toByte()
            index++
            if (next == length) {
                // The String(byte[], hibyte) constructor maps each byte to a char whose high byte
                // is 0.
                return java.lang.String(result, 0).toString()
            }
            // Each later byte is the previous value plus the next offset from methodNameBytes,
            // starting at index 4 of that array.
            value += source!![index]
            position = next
        }
    }

}
