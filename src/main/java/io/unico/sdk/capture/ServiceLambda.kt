/*
 * Builds a CaptureConnector by wrapping the CaptureService that ServiceLocator resolves. If no
 * service is registered, it throws NotImplementedError with the service's simple name plus decoded
 * text. decodeText works on the source two chars at a time, running 16 mixing rounds per pair.
 * Each round updates one char of the pair through a reflectively invoked method, then updates the
 * other char. A cursor object, advanced through another reflective call, walks the pairs.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.NotImplementedError

internal object ServiceLambda : () -> CaptureConnector {
    private var keyBytes: ByteArray? = ByteArray(0)
    private var keyOffset: Int = 172
    /**
     * Round key parts: A and C are XORed with a fixed Long constant and only the low 16 bits are
     * kept, while B and D go to the combiner method as they are.
     */
    private var hashStateA: Char = '\uE6AF'
    private var hashStateB: Char = '\u5CBC'
    private var hashStateC: Char = '\u97C0'
    private var hashStateD: Char = '\u2C74'
    private var stepCounter: Int = 0
    private var stepLimit: Int = 1
    private var seedA: Int = 0
    private var seedB: Int = 1
    private var seedC: Int = 0
    private var seedD: Int = 1

    init {
        val step = seedB + 79
        seedA = step % 128
        if (step % 2 != 0) {
            val unused = 5 / 0
        }
    }

    /**
     * Updates the shared seed counter from seedC, then delegates to createConnector.
     */
    override fun invoke(): CaptureConnector {
        val seems = 2 % 2
        val step = seedC + 27
        seedD = step % 128
        val parity = step % 2
        val receiver = createConnector()
        if (parity == 0) {
            val unused = 49 / 0
        }
        return receiver
    }

    // Wraps the registered service; fails when none is registered.
    fun createConnector(): CaptureConnector {
        val service = ServiceLocator.resolve(CaptureService::class)
        if (service != null) {
            return CaptureConnectorImpl(service)
        }
        val simpleName = CaptureService::class.simpleName
        val count = (ViewConfiguration.getPressedStateDuration() shr 16) + 28
        val result = arrayOfNulls<Any>(1)
        // The count computed above limits the result to its first count chars; result[0] receives
        // the string, which is interned before being appended to the name.
        decodeText("", count, result)
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }

    // Decodes the text two chars at a time in 16 rounds and stores it in validation[0].
    private fun decodeText(bits: String?, count: Int, validation: Array<Any?>) {
        val ih = 2 % 2
        // bits must be non-null (the !! below throws otherwise) and have even length, because each
        // pass also reads payload[exponent + 1].
        val payload = bits?.toCharArray()
        val state = PairCursor()
        val slice = CharArray(payload!!.size)
        state.exponent = 0
        val block = CharArray(2)
        // Relies on the reflective call at the end of each pass to advance state.exponent; the
        // loop body does not change it.
        while (state.exponent < payload.size) {
            block[0] = payload[state.exponent]
            block[1] = payload[state.exponent + 1]
            // Starts at 58224 and drops by 40503 per round, so after round 1 it is 17721 and after
            // all 16 rounds it is -589824, with Int arithmetic and no overflow.
            var sum = 58224
            var idx0 = 0
            while (idx0 < 16) {
                val step = stepCounter + 7
                stepLimit = step % 128
                val parity = step % 2
                val ch1 = block[1]
                val ch0 = block[0]
                // Combines the current block[0] with the round sum and a 16-bit value derived from
                // hashStateC; together with block[0] shifted right by 5 and hashStateD, this feeds
                // the combiner that produces the new block[1].
                val mixed0 = (ch0.code + sum) xor ((ch0.code shl 4) + (hashStateC.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shifted0 = ch0.code ushr 5
                val stateD = hashStateD
                val newCh1: Char
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = stateD.code
                    args[2] = shifted0
                    args[1] = mixed0
                    args[0] = ch1.code
                    // Shares cache id -1909224971 with the second half-round, so whichever
                    // half-round runs first loads the method and the other reuses it.
                    var method = MethodCache.find(-1909224971)
                    if (method == null) {
                        val first = View.resolveSizeAndState(0, 0, 0).toChar()
                        val second = TextUtils.getOffsetAfter("", 0) + 43
                        val third = 4491 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val key: Byte = 0
                        val shift = key
                        method = MethodCache.load(first, second, third, 1679319516, false,
                            decodeKey(key.toInt(), shift, (shift + 1).toByte()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                    }
                    newCh1 = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // block[1] must be updated before the second half-round, because that half-round
                // mixes the new block[1] into block[0].
                block[1] = newCh1
                val left = block[0]
                val mixed1 = (newCh1.code + sum) xor ((newCh1.code shl 4) + (hashStateA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shifted1 = newCh1.code ushr 5
                val stateB = hashStateB
                val newCh0: Char
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = stateB.code
                    args[2] = shifted1
                    args[1] = mixed1
                    args[0] = left.code
                    var method = MethodCache.find(-1909224971)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val first = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                        val second = 43 - Color.blue(0)
                        val third = 4491 - Color.green(0)
                        val key: Byte = 0
                        val shift = key
                        method = MethodCache.load(first, second, third, 1679319516, false,
                            decodeKey(key.toInt(), shift, (shift + 1).toByte()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                    }
                    newCh0 = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newCh0
                // The sum changes only after both halves, so both use the same value within a
                // round.
                sum -= 40503
                idx0++
                val nextStep = stepCounter + 113
                stepLimit = nextStep % 128
                if (nextStep % 2 == 0) {
                    val unused = 2 / 4
                }
            }
            // The finished pair is written to the same positions it was read from.
            slice[state.exponent] = block[0]
            slice[state.exponent + 1] = block[1]
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                // Advances the pair cursor; a different cache id from the combiner means a
                // separately loaded method.
                var method = MethodCache.find(1750557486)
                if (method == null) {
                    val first = (26078 - android.os.Process.getGidForName("")).toChar()
                    val second = 52 - MotionEvent.axisFromString("")
                    val third = 4589 - TextUtils.getOffsetAfter("", 0)
                    val key: Byte = 0
                    val shift = key
                    method = MethodCache.load(first, second, third, -2105767161, false,
                        decodeKey(key.toInt(), shift, shift), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Throws StringIndexOutOfBoundsException if count exceeds the decoded length; chars beyond
        // count are dropped.
        validation[0] = String(slice, 0, count)
    }

    /**
     * Produces an ISO-8859-1 string of length 1 - len * 2; with len 0, as in every call here, the
     * result is the single byte 99 - seed, so seed 1 and seed 0 give different one-char keys.
     */
    private fun decodeKey(base: Int, len: Byte, seed: Byte): String {
        var value = 99 - seed
        val arr = keyBytes
        val length = 1 - len * 2
        var index = base * 2 + 4
        val out = ByteArray(length)
        var pos = 0
        // When keyBytes is null, the start index is added to the value and the index moves forward
        // one; any later read of arr would still throw.
        if (arr == null) {
            val next = index + 1
            value = index + value
            index = next
        }
        while (true) {
            val next = pos + 1
            out[pos] = value.toByte()
            if (next == length) {
                // Each byte becomes one char in the range 0..255.
                return String(out, Charsets.ISO_8859_1)
            }
            // Each later byte is the previous value plus the next keyBytes entry, read from base *
            // 2 + 4 onward.
            val b = arr!![index]
            index++
            value = b + value
            pos = next
        }
    }
}
