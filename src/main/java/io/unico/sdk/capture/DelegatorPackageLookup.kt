/*
 * Resolves the capture dependency from DependencyRegistry and, when none is registered, throws
 * NotImplementedError whose message is the type's simple name followed by text produced by decode.
 * The companion's init block fills the key bytes and alphabet before creating INSTANCE. decode
 * maps each input code through a lookup table, whose entries it first passes one by one through a
 * reflected method, and subtracts a shift obtained from a second reflected method. A third
 * reflected method advances the shared DecoderState. MethodCache supplies every reflected method,
 * keyed by a number and loaded on a miss with a name built by keyName.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.internal.Lambda

// Looks up the registered CaptureDependency; the failure message is a protected string decoded at runtime.
internal class DelegatorPackageLookup internal constructor() :
        Lambda<CaptureDependency>(0), () -> CaptureDependency {

    fun resolve(): CaptureDependency {
        // Both branches call DependencyRegistry.find with the same class, and the counter written
        // here stays in 0..127 because of the modulo.
        val step = resolveCounterA + 75
        resolveCounterB = step % 128
        val found: Any?
        if (step % 2 == 0) {
            found = DependencyRegistry.find(CaptureDependency::class)
            val trap = 30 / 0
        } else {
            found = DependencyRegistry.find(CaptureDependency::class)
        }
        // A non-null result is cast and returned, and the cast throws ClassCastException if the
        // object is not a CaptureDependency.
        if (found != null) {
            val dependency = found as CaptureDependency
            val next = resolveCounterB + 3
            resolveCounterA = next % 128
            val after = resolveCounterA + 95
            resolveCounterB = after % 128
            if (after % 2 == 0) {
                val trap = 85 / 0
            }
            return dependency
        }
        // Thread priorities lie in -20..19, so (priority + 20) shr 6 is 0 for each of them and
        // offset comes out as 127.
        val offset = 127 - ((Process.getThreadPriority(0) + 20) shr 6)
        val decoded = arrayOfNulls<Any>(1)
        // decode writes its text into decoded[0], and the cast to String on the next line depends
        // on that write having happened.
        decode(null, offset, null, "", decoded)
        throw NotImplementedError(CaptureDependency::class.simpleName + (decoded[0] as String).intern())
    }

    /**
     * Lets the singleton act as a () -> CaptureDependency by handing back what resolve returns,
     * after advancing resolveCounterA from resolveCounterB.
     */
    override fun invoke(): CaptureDependency {
        val step = resolveCounterB + 85
        resolveCounterA = step % 128
        if (step % 2 != 0) {
            resolve()
            throw NullPointerException()
        }
        return resolve()
    }

    companion object {
        /**
         * keyBytes and the fields below it are set once by the helpers the init block calls, and
         * are read by decode and keyName.
         */
        private var keyBytes: ByteArray? = null
        private var keySeed = 0
        private var useCharInput = false
        private var useByteInput = false
        private var alphabet: CharArray? = null
        private var alphabetShift = 0
        /**
         * Each counter pair is only written as (other + constant) % 128 from non-negative values,
         * so every counter stays within 0..127.
         */
        private var decodeCounterA = 0
        private var decodeCounterB = 1
        private var initCounterA = 0
        private var initCounterB = 1
        private var resolveCounterA = 0
        private var resolveCounterB = 1

        @JvmField
        val INSTANCE: DelegatorPackageLookup

        /**
         * INSTANCE is built only after initKeyBytes and initAlphabet have run, so the fields
         * decode reads already hold values when any caller can reach it through INSTANCE.
         */
        init {
            initKeyBytes()
            initAlphabet()
            INSTANCE = DelegatorPackageLookup()
            val step = initCounterB + 83
            initCounterA = step % 128
        }

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keySeed = 235
        }

        /**
         * With both flags set, decode takes its byte branch, because that branch is checked first
         * and returns.
         */
        private fun initAlphabet() {
            alphabet = charArrayOf()
            alphabetShift = 1164478328
            useCharInput = true
            useByteInput = true
        }

        // Decodes a protected string through methods loaded by MethodCache; the result is written to out[0].
        private fun decode(charSource: String?, offset: Int, codeSource: IntArray?, byteSource: String?, out: Array<Any?>) {
            // Each source is converted only when it is non-null; the branch the flags later choose
            // dereferences its array with !!, so a null there throws NullPointerException.
            var byteCodes: ByteArray? = null
            if (byteSource != null) {
                val step = decodeCounterB + 77
                decodeCounterA = step % 128
                byteCodes = byteSource.toByteArray(charset(""))
            }
            var charCodes: CharArray? = null
            if (charSource != null) {
                val step = decodeCounterB + 117
                decodeCounterA = step % 128
                charCodes = charSource.toCharArray()
            }
            val state = DecoderState()
            // When alphabet is set, each entry goes through a reflected Int-to-Char method and the
            // results replace table; an empty alphabet makes the loop run zero times.
            var table = alphabet
            if (table != null) {
                val step = decodeCounterA + 5
                decodeCounterB = step % 128
                val length = table.size
                val decodedTable = CharArray(length)
                for (index in 0 until length) {
                    val loopStep = decodeCounterB + 17
                    decodeCounterA = loopStep % 128
                    val entry = table[index]
                    val decodedEntry = try {
                        val args = arrayOf<Any?>(entry.code)
                        // The cache is tried first, and only on a miss are the load arguments
                        // computed and MethodCache.load called with a name from keyName.
                        var method = MethodCache.cached(956828070)
                        if (method == null) {
                            val key = (-1 - TextUtils.indexOf("", '0', 0)).toChar()
                            val nameLength = 57 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            // The sign of the scroll friction yields 1, 0 or -1, so position is
                            // 3572, 3573 or 3574.
                            val position = 3573 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1)
                            val seed = (keyBytes!![3] + 1).toByte()
                            method = MethodCache.load(key, nameLength, position, -752623217, false,
                                    keyName(seed, seed, seed.toInt()), arrayOf<Class<*>>(Integer.TYPE))
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the target in
                        // InvocationTargetException, so rethrowing the cause brings out the
                        // original exception, and a throwable with no cause is rethrown unchanged.
                        throw e.cause ?: e
                    }
                    decodedTable[index] = decodedEntry
                }
                table = decodedTable
            }
            val shiftSeed = alphabetShift
            // The shift subtracted from every output char comes from a reflected Int-to-Int method
            // applied to alphabetShift.
            val shift = try {
                val args = arrayOf<Any?>(shiftSeed)
                var method = MethodCache.cached(-775266764)
                if (method == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val key = ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) - 1).toChar()
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val nameLength = (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1) + 41
                    val position = 5042 - View.getDefaultSize(0, 0)
                    val base = keyBytes!![3]
                    val negated = (-base).toByte()
                    method = MethodCache.load(key, nameLength, position, 1004647965, false,
                            keyName((base + 1).toByte(), negated, (negated - 1).toByte().toInt()), arrayOf<Class<*>>(Integer.TYPE))
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The input is read back to front: output slot i uses byteCodes[length - 1 - i] +
            // offset as its table index, so input [a, b] gives table[b + offset] - shift, then
            // table[a + offset] - shift.
            if (useByteInput) {
                val step = decodeCounterB + 77
                decodeCounterA = step % 128
                val result: CharArray
                if (step % 2 != 0) {
                    state.length = byteCodes!!.size
                    result = CharArray(state.length)
                    state.index = 1
                } else {
                    state.length = byteCodes!!.size
                    result = CharArray(state.length)
                    state.index = 0
                }
                // This loop never increments state.index itself; it advances only through the
                // reflected method, which receives state as both arguments.
                while (state.index < state.length) {
                    result[state.index] = (table!![byteCodes!![state.length - 1 - state.index] + offset].code - shift).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.cached(179230874)
                        if (method == null) {
                            method = MethodCache.load((-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                    60 - (ViewConfiguration.getTouchSlop() shr 8), Color.argb(0, 0, 0, 0) + 1918,
                                    -528142157, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Mirrors the byte branch, except that offset is subtracted from each char code.
            if (useCharInput) {
                val step = decodeCounterB + 69
                decodeCounterA = step % 128
                val result: CharArray
                if (step % 2 != 0) {
                    state.length = charCodes!!.size
                    result = CharArray(state.length)
                    state.index = 1
                } else {
                    state.length = charCodes!!.size
                    result = CharArray(state.length)
                    state.index = 0
                }
                while (state.index < state.length) {
                    result[state.index] = (table!![charCodes!![state.length - 1 - state.index].code - offset].code - shift).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.cached(179230874)
                        if (method == null) {
                            method = MethodCache.load(ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                    TextUtils.lastIndexOf("", '0') + 61, MotionEvent.axisFromString("") + 1919,
                                    -528142157, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // With neither flag set, codeSource is decoded in the same reversed order, and this
            // loop advances state.index itself.
            state.length = codeSource!!.size
            val result = CharArray(state.length)
            state.index = 0
            val step = decodeCounterA + 49
            decodeCounterB = step % 128
            while (state.index < state.length) {
                result[state.index] = (table!![codeSource[state.length - 1 - state.index] - offset].code - shift).toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Builds the name of a decoding method from the key bytes.
        private fun keyName(first: Byte, second: Byte, third: Int): String {
            // Builds a buffer of 1 - 2*third bytes: the first byte is second*4 + 97, and each
            // later byte adds keyBytes[position] to the running value, with position starting at 4
            // - first*4 and rising by one each step. For example, third = -1 gives 3 bytes, third
            // = 0 gives 1 byte, and third >= 1 gives a negative size, which throws
            // NegativeArraySizeException.
            var value = second * 4 + 97
            val source = keyBytes
            val size = 1 - third * 2
            var position = 4 - first * 4
            val buffer = ByteArray(size)
            var written = 0
            // With null keyBytes, only a one-byte name can be produced, because the loop
            // dereferences source with !! for every later byte.
            if (source == null) {
                val previous = position
                position++
                value += previous
            }
            while (true) {
                val next = written + 1
                buffer[written] = value.toByte()
                if (next == size) {
                    // String(byte[], hibyte) with hibyte 0 maps each byte to the char of its value
                    // masked to 0..255.
                    return java.lang.String(buffer, 0).toString()
                }
                val delta = source!![position]
                position++
                value += delta
                written = next
            }
        }
    }
}
