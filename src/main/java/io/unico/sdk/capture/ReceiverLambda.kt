/*
 * Builds a CaptureReceiver by wrapping the CaptureService that ServiceLocator resolves. If no
 * service is registered, it throws NotImplementedError whose message is the service's simple name
 * followed by a string that decodeText produces. decodeText remaps a character table through
 * methods loaded via MethodCache and invoked by reflection. It then rebuilds text by reading one
 * source backwards through that table. The counters in the object change on every call and decode
 * pass, and all callers share them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.NotImplementedError

/**
 * Singleton that also serves as a no-argument factory function, so it can be passed anywhere a ()
 * -> CaptureReceiver is expected.
 */
internal object ReceiverLambda : () -> CaptureReceiver {
    private var keyBytes: ByteArray? = ByteArray(0)
    private var keyOffset: Int = 100
    private var useKeyA: Boolean = true
    private var useKeyB: Boolean = true
    /**
     * Lookup table that decodeText remaps char by char before use; if it were null, the remap
     * would be skipped and every later table!! read would throw NullPointerException.
     */
    private var tableChars: CharArray? = CharArray(0)
    /**
     * Passed to a reflectively loaded method whose Int result is subtracted from every decoded
     * char.
     */
    private var tableSeed: Int = 1164477998
    private var stepCounter: Int = 0
    private var stepLimit: Int = 1
    private var seedA: Int = 0
    private var seedB: Int = 1
    private var seedC: Int = 0
    private var seedD: Int = 1

    init {
        val step = seedB + 53
        seedA = step % 128
        if (step % 2 != 0) {
            val unused = 98 / 0
        }
    }

    /**
     * Updates the shared seed counter from seedC, then delegates all real work to createReceiver.
     */
    override fun invoke(): CaptureReceiver {
        val seems = 2 % 2
        val step = seedC + 113
        seedD = step % 128
        val parity = step % 2
        val receiver = createReceiver()
        if (parity == 0) {
            val unused = 50 / 0
        }
        return receiver
    }

    // Wraps the registered service; fails when none is registered.
    fun createReceiver(): CaptureReceiver {
        // A null result means no CaptureService is registered; only then is the error path below
        // taken.
        val service = ServiceLocator.resolve(CaptureService::class)
        if (service != null) {
            return CaptureReceiverImpl(service)
        }
        val simpleName = CaptureService::class.simpleName
        val count = 126 - TextUtils.lastIndexOf("", '0')
        val result = arrayOfNulls<Any>(1)
        // Both tableKey and output are null here, so which source is decoded depends on useKeyA
        // and useKeyB; the decoded string comes back in result[0] and is interned before being
        // appended to the class name.
        decodeText(null, count, null, "", result)
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }

    // Decodes one of three encoded sources into validation[0].
    private fun decodeText(tableKey: String?, offset: Int, output: IntArray?, keyString: String?, validation: Array<Any?>) {
        val ih = 2 % 2
        // keyString feeds the byte-source branch, and tableKey (as payload) feeds the char-source
        // branch; each is force-unwrapped only in its own branch.
        val keyData = keyString?.toByteArray(charset(""))
        val payload: CharArray?
        if (tableKey != null) {
            val step = stepLimit + 43
            stepCounter = step % 128
            if (step % 2 != 0) {
                tableKey.toCharArray()
                throw NullPointerException()
            }
            payload = tableKey.toCharArray()
        } else {
            payload = null
        }
        // The cursor carries the source length (temperature) and current position (body), and the
        // reflective advance method reads and updates them.
        val state = DecodeCursor()
        var table = tableChars
        if (table != null) {
            val length = table.size
            val mapped = CharArray(length)
            // Builds a new array instead of editing tableChars in place, so the stored table stays
            // unchanged between calls.
            for (index in 0 until length) {
                val c = table[index]
                val charValue: Char
                try {
                    val args = arrayOf<Any?>(c.code)
                    // MethodCache.find returns a cached Method by id; on a miss, load is called
                    // with values taken from platform calls and a key string from decodeKey, and
                    // the result is used from then on.
                    var method = MethodCache.find(956828070)
                    if (method == null) {
                        val first = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val second = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 56
                        val third = 3572 - (KeyEvent.getMaxKeyCode() shr 16)
                        val key: Byte = 1
                        val shift = (key - 1).toByte()
                        method = MethodCache.load(first, second, third, -752623217, false,
                            decodeKey(key.toShort(), shift.toInt(), shift.toShort()), arrayOf<Class<*>>(Int::class.java))
                    }
                    // The null receiver makes this a static call; its result must be a Char, or
                    // the cast throws ClassCastException.
                    charValue = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps failures in InvocationTargetException; rethrowing the cause
                    // lets callers see the original exception.
                    throw e.cause ?: e
                }
                mapped[index] = charValue
            }
            table = mapped
        }
        val seed = tableSeed
        val env: Int
        try {
            val args = arrayOf<Any?>(seed)
            // Resolves the value that is later subtracted from every table char, computed once per
            // decode from tableSeed.
            var method = MethodCache.find(-775266764)
            if (method == null) {
                val length = PointF.length(0.0f, 0.0f)
                val first = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()
                val second = (KeyEvent.getMaxKeyCode() shr 16) + 42
                val third = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 5042
                val key: Byte = 0
                val shift = key
                method = MethodCache.load(first, second, third, 1004647965, false,
                    decodeKey(key.toShort(), shift.toInt(), shift.toShort()), arrayOf<Class<*>>(Int::class.java))
            }
            env = (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Only one branch runs per call, chosen in a fixed order: bytes from keyString if useKeyA,
        // else chars from tableKey if useKeyB, else the output Int array, and each branch returns
        // as soon as it finishes.
        if (useKeyA) {
            state.temperature = keyData!!.size
            val slice = CharArray(state.temperature)
            state.body = 0
            while (state.body < state.temperature) {
                // Reads the source from its last element backwards, so slice[0] comes from
                // keyData[size - 1]; a byte is signed (-128..127), so offset must keep byte +
                // offset inside the table bounds.
                slice[state.body] = (table!![keyData[state.temperature - 1 - state.body] + offset].code - env).toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // This loop never increments body itself, so it ends only because the
                    // reflective call, given the cursor in both arguments, advances state.body.
                    var method = MethodCache.find(179230874)
                    if (method == null) {
                        method = MethodCache.load((ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            60 - Color.argb(0, 0, 0, 0), 1918 - View.MeasureSpec.getSize(0),
                            -528142157, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val str = String(slice)
            val step = stepLimit + 39
            stepCounter = step % 128
            val parity = step % 2
            // The result goes out through validation[0] rather than a return value, so the caller
            // must pass an array of size at least 1.
            validation[0] = str
            return
        }
        if (useKeyB) {
            state.temperature = payload!!.size
            val slice = CharArray(state.temperature)
            state.body = 0
            while (state.body < state.temperature) {
                val step = stepCounter + 115
                stepLimit = step % 128
                val parity = step % 2
                // Here offset is subtracted from the char code rather than added, unlike the byte
                // branch.
                slice[state.body] = (table!![payload[state.temperature - 1 - state.body].code - offset].code - env).toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = MethodCache.find(179230874)
                    if (method == null) {
                        method = MethodCache.load((ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                            android.os.Process.getGidForName("") + 61, -16775298 - Color.rgb(0, 0, 0),
                            -528142157, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            validation[0] = String(slice)
            return
        }
        // Fallback branch: output must be non-null or the !! throws, and here the cursor is
        // advanced directly instead of through reflection.
        state.temperature = output!!.size
        val slice = CharArray(state.temperature)
        state.body = 0
        while (state.body < state.temperature) {
            val step = stepLimit + 15
            stepCounter = step % 128
            val parity = step % 2
            // For example, with output = [5, 7], offset 2 and env 3: body 0 reads output[1] = 7,
            // giving table[5] - 3, and body 1 reads output[0] = 5, giving table[3] - 3.
            slice[state.body] = (table!![output[state.temperature - 1 - state.body] - offset].code - env).toChar()
            state.body++
        }
        validation[0] = String(slice)
    }

    /**
     * Builds an ISO-8859-1 string of length 1 - len * 4; with len 0, as in every call here, it
     * writes the single byte 101 - base * 4 and returns before keyBytes is read, while len >= 1
     * gives a negative size and throws NegativeArraySizeException.
     */
    private fun decodeKey(base: Short, len: Int, seed: Short): String {
        var index = 3 - seed * 3
        val arr = keyBytes
        var value = 101 - base * 4
        val length = 1 - len * 4
        val out = ByteArray(length)
        var pos = 0
        // When keyBytes is null the start value is shifted by -index; any later read of arr would
        // still throw.
        if (arr == null) {
            value += -index
        }
        while (true) {
            index++
            val next = pos + 1
            out[pos] = value.toByte()
            if (next == length) {
                // Each byte becomes one char in the range 0..255.
                return String(out, Charsets.ISO_8859_1)
            }
            // Each later byte equals the previous one minus the next keyBytes entry, starting one
            // past the initial index.
            value += -arr!![index]
            pos = next
        }
    }
}
