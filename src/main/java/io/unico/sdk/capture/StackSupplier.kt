/*
 * Produces a ResolutionStack wrapped around the CaptureDependency found in ComponentRegistry.
 * invoke is the function entry point, and createStack does the work. When the registry yields
 * null, createStack gets a message suffix from decodeSnapshot and throws NotImplementedError, with
 * the dependency's simple name in front. decodeSnapshot permutes its input with longKey. It then
 * rewrites each char from index 4 on through two methods provided by ReflectionCache: one returns
 * the char and one advances a KeyStream. methodName builds the names passed to those lookups from
 * encodedBytes, so init must run initBytes and initKey before any decode.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method

internal object StackSupplier : () -> ResolutionStack {
    private var encodedBytes: ByteArray? = null
    private var stringSeed: Int = 0
    private var longKey: Long = 0
    private var stateLow: Int = 0
    private var stateHigh: Int = 1
    private var flagA: Int = 0
    private var requestFlag: Int = 1
    private var cursorFlag: Int = 0
    private var userClosedFlag: Int = 1

    init {
        stringSeed = 0
        // initBytes sets stringSeed to 179, which replaces the zero above and later feeds the name
        // factor in decodeSnapshot.
        initBytes()
        stateLow = 0
        stateHigh = 1
        flagA = 0
        requestFlag = 1
        cursorFlag = 0
        userClosedFlag = 1
        initKey()
        // With requestFlag at 1, next is 126, so flagA becomes 126.
        val next = requestFlag + 125
        flagA = next % 128
    }

    fun createStack(): ResolutionStack {
        // Only a null result leads to decoding; a found dependency is cast and wrapped directly.
        val dependency = ComponentRegistry.resolve(CaptureDependency::class)
        if (dependency == null) {
            val simpleName = CaptureDependency::class.simpleName
            val out = arrayOfNulls<Any>(1)
            decodeSnapshot(
                "",
                ViewConfiguration.getMaximumDrawingCacheSize() shr 24, out
            )
            // If simpleName is null, Kotlin's nullable string concatenation puts "null" before the
            // decoded suffix.
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }
        return ResolutionStack(dependency as CaptureDependency)
    }

    /**
     * Decodes [text] with the stored key and stores the result in out[0].
     * Each step goes through methods loaded at runtime by [ReflectionCache].
     */
    private fun decodeSnapshot(text: String, offset: Int, out: Array<Any?>) {
        val textChars = text.toCharArray()
        val stream = KeyStream()
        // The permuted array must hold at least four chars, because its first four serve as the
        // XOR mask at every step and are dropped from the result.
        val chars = CharPermuter.permute(longKey xor 0xb49b19d8221b95a1uL.toLong(), textChars, offset)
        stream.position = 4
        while (stream.position < chars.size) {
            var next = stateLow + 21
            stateHigh = next % 128
            // offset counts from the first char after the mask, so position 4 gives distance 0 and
            // position 5 gives distance 1.
            stream.offset = stream.position - 4
            val position = stream.position
            // Each char is XORed with the mask char at position % 4; for example, position 6 uses
            // chars[2].
            val mixed = (chars[stream.position].code xor chars[stream.position % 4].code).toLong()
            val distance = stream.offset.toLong()
            val key = longKey
            val decodedChar = try {
                // When find has nothing for this id, load is called with a name from methodName;
                // either way the method is invoked statically with three longs.
                var charMethod = ReflectionCache.find(661765659)
                if (charMethod == null) {
                    // With stringSeed at 179, factor is 179 and 5 = 1 and start is 0, so
                    // methodName gets a length factor of 0 and returns a one-byte name without
                    // reading encodedBytes.
                    val factor = (stringSeed and 5).toByte()
                    val start = (factor - 1).toByte()
                    charMethod = ReflectionCache.load(
                        KeyEvent.getDeadChar(0, 0).toChar(),
                        (ViewConfiguration.getPressedStateDuration() shr 16) + 43,
                        4491 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        -849717710,
                        false,
                        methodName(factor.toShort(), start, (start - 1).toByte()),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java)
                    )
                }
                (charMethod as Method).invoke(null, mixed, distance, key) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps what the target throws in InvocationTargetException, so the
                // cause is rethrown to surface the original error.
                throw e.cause ?: e
            }
            // Writing back in place lets later positions see decoded chars, while mask positions 0
            // to 3 are never written.
            chars[position] = decodedChar
            try {
                var stepMethod = ReflectionCache.find(588104374)
                if (stepMethod == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val complex = TypedValue.complexToFloat(0)
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    // A factor of 0 also gives a length factor of 0, so this name is one byte long
                    // too.
                    val factor: Byte = 0
                    val start = factor
                    stepMethod = ReflectionCache.load(
                        ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 35721).toChar(),
                        47 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                        (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 4361,
                        -920245601,
                        false,
                        methodName(factor.toShort(), start, (start - 1).toByte()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (stepMethod as Method).invoke(null, stream, stream)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            next = stateLow + 45
            stateHigh = next % 128
        }
        // Skips the four mask chars.
        out[0] = String(chars, 4, chars.size - 4)
    }

    override fun invoke(): ResolutionStack {
        // Opaque counter check: an odd value fails after creating the stack
        val next = userClosedFlag + 73
        // userClosedFlag is only ever set to 1, so next is 74 and the even branch returns a single
        // stack.
        cursorFlag = next % 128
        if (next % 2 != 0) {
            createStack()
            throw NullPointerException()
        }
        return createStack()
    }

    private fun initKey() {
        longKey = 546215767021201449L
    }

    /**
     * Builds an ISO-8859-1 string of 1 - 2 × lengthFactor bytes. value starts at seed × 51 + 67,
     * and each further byte adds encodedBytes at the next index, beginning at start + 5. A
     * lengthFactor above 0 gives a negative size and throws NegativeArraySizeException. When
     * encodedBytes is null, value is first raised by start + 4, and any second byte fails on the
     * !!.
     */
    private fun methodName(seed: Short, lengthFactor: Byte, start: Byte): String {
        val doubled = lengthFactor * 2
        var index = start + 4
        var value = seed * 51 + 67
        val bytes = encodedBytes
        val output = ByteArray(1 - doubled)
        val last = 0 - doubled
        if (bytes == null) {
            value += index
        }
        var position = 0
        while (true) {
            index++
            output[position] = value.toByte()
            if (position == last) {
                // Each byte maps to the char with the same low eight bits
                return String(output, Charsets.ISO_8859_1)
            }
            position++
            value = bytes!![index] + value
        }
    }

    private fun initBytes() {
        encodedBytes = byteArrayOf()
        stringSeed = 179
    }
}
