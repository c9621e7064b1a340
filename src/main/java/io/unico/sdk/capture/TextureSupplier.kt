/*
 * Produces a SurfaceTexture around the CaptureDependency found in ComponentRegistry; invoke calls
 * createTexture and then lets a counter's parity decide whether to return it. With no dependency,
 * createTexture gets a message suffix from decodeSnapshot and throws NotImplementedError.
 * decodeSnapshot keeps a key array and a seed array that change with every char. In each round,
 * four methods loaded through ReflectionCache pick indices from a CipherState, advance it and
 * produce the next seed char. Each output char mixes the updated key char with the input char and
 * the fields i, j and k. The counters persist across calls, so the stateHigh left by one decode
 * decides whether the next one throws early.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

internal object TextureSupplier : () -> SurfaceTexture {
    private var encodedBytes: ByteArray? = null
    private var stringSeed: Int = 0
    private var i: Char = '\u0000'
    private var j: Long = 0
    private var k: Int = 0
    private var stateLow: Int = 0
    private var stateHigh: Int = 1
    private var startDefault: Int = 0
    private var errorState: Int = 1
    private var userClosedFlag: Int = 0
    private var startFlag: Int = 1

    init {
        initBytes()
        stateLow = 0
        stateHigh = 1
        startDefault = 0
        errorState = 1
        userClosedFlag = 0
        startFlag = 1
        initKeys()
        val next = startDefault + 25
        // startDefault is 0 at this point, so errorState ends as 25.
        errorState = next % 128
    }

    fun createTexture(): SurfaceTexture {
        val dependency = ComponentRegistry.resolve(CaptureDependency::class)
        // Only a null result leads to decoding; a found dependency is cast and wrapped directly.
        if (dependency == null) {
            val simpleName = CaptureDependency::class.simpleName
            val out = arrayOfNulls<Any>(1)
            decodeSnapshot(
                Color.argb(0, 0, 0, 0), "", (View.MeasureSpec.getSize(0) + 20446).toChar(),
                "\u0000\u0000\u0000\u0000", "", out
            )
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }
        return SurfaceTexture(dependency as CaptureDependency)
    }

    override fun invoke(): SurfaceTexture {
        // Opaque counter check: the parity decides whether the call fails after creating the texture
        val next = userClosedFlag + 79
        startFlag = next % 128
        val parity = next % 2
        val texture = createTexture()
        if (parity == 0) {
            throw ArithmeticException("/ by zero")
        }
        return texture
    }

    /**
     * Decodes [text] with the given key material and stores the result in out[0].
     * Each step goes through methods loaded at runtime by [ReflectionCache].
     */
    private fun decodeSnapshot(
        mask: Int,
        text: String,
        keyChar: Char,
        seed: String,
        key: String,
        out: Array<Any?>
    ) {
        // key needs a first char, and four chars whenever text is non-empty, because the loop
        // indexes it with index % 4; seed needs at least three chars for the change at
        // seedCopy[2].
        val keyChars = key.toCharArray()
        // On a first call stateHigh is 1, so next is 80 and the even path continues.
        var next = stateHigh + 79
        stateLow = next % 128
        if (next % 2 != 0) {
            seed.toCharArray()
            throw NullPointerException()
        }
        val seedChars = seed.toCharArray()
        next = stateHigh + 45
        stateLow = next % 128
        val textChars = text.toCharArray()
        val state = CipherState()
        val keyCopy = CharArray(keyChars.size)
        val seedCopy = CharArray(seedChars.size)
        // The edits below and in the loop apply to these copies, leaving keyChars and seedChars as
        // read.
        System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
        System.arraycopy(seedChars, 0, seedCopy, 0, seedChars.size)
        // Only the first key char is XORed with keyChar, and only seedCopy[2] is shifted by mask.
        keyCopy[0] = (keyCopy[0].code xor keyChar.code).toChar()
        seedCopy[2] = (seedCopy[2].code + mask).toChar()
        val result = CharArray(textChars.size)
        state.index = 0
        while (state.index < textChars.size) {
            next = stateHigh + 99
            stateLow = next % 128
            val left = try {
                // On a miss from find, each method is loaded and then invoked statically; left
                // must be a valid index into seedCopy, and right into both keyCopy and seedCopy.
                var leftMethod = ReflectionCache.find(1593636688)
                if (leftMethod == null) {
                    val marker: Byte = -1
                    // With a length factor of zero, methodName returns a one-byte name and never
                    // reads encodedBytes.
                    val zero = (marker + 1).toByte()
                    leftMethod = ReflectionCache.load(
                        View.getDefaultSize(0, 0).toChar(),
                        35 - Color.blue(0),
                        4965 - View.getDefaultSize(0, 0),
                        -1260970119,
                        false,
                        methodName(marker.toInt(), zero, zero),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (leftMethod as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps the target's exception, so the cause is rethrown instead of
                // the wrapper.
                throw e.cause ?: e
            }
            val right = try {
                var rightMethod = ReflectionCache.find(-2126867306)
                if (rightMethod == null) {
                    val length = PointF.length(0.0f, 0.0f)
                    val marker: Byte = -1
                    val zero = (marker + 1).toByte()
                    rightMethod = ReflectionCache.load(
                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                        62 - View.resolveSize(0, 0),
                        4746 - Color.argb(0, 0, 0, 0),
                        1796308159,
                        false,
                        methodName(marker.toInt(), zero, (zero + 1).toByte()),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (rightMethod as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The step method gets the key char at index % 4 scaled by 32718, together with the
            // seed char at left; for example, index 5 uses keyCopy[1].
            val mixed = keyCopy[state.index % 4].code * 32718
            val seedChar = seedCopy[left]
            try {
                var stepMethod = ReflectionCache.find(554912296)
                if (stepMethod == null) {
                    stepMethod = ReflectionCache.load(
                        (TextUtils.lastIndexOf("", '0') + 22349).toChar(),
                        46 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        6125 - ((Process.getThreadPriority(0) + 20) shr 6),
                        -885480959,
                        false,
                        "",
                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                    )
                }
                (stepMethod as Method).invoke(null, state, mixed, seedChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val scaled = keyCopy[right].code * 32718
            val seedChar2 = seedCopy[left]
            val nextChar = try {
                var charMethod = ReflectionCache.find(881725981)
                if (charMethod == null) {
                    val marker: Byte = -1
                    val zero = (marker + 1).toByte()
                    charMethod = ReflectionCache.load(
                        (53825 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                        67 - TextUtils.lastIndexOf("", '0', 0, 0),
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 3859,
                        -559547852,
                        false,
                        methodName(marker.toInt(), zero, (zero.toInt() or 9).toByte()),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                (charMethod as Method).invoke(null, scaled, seedChar2.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Both arrays change at index right in every round, so each output char depends on all
            // earlier rounds.
            seedCopy[right] = nextChar
            // keyCopy[right] takes state.value as it stands after the step and char calls, and the
            // output char below reads this new value.
            keyCopy[right] = state.value
            val position = state.index
            val textChar = textChars[state.index]
            // The output XORs the new key char and the text char with terms from j, k and i, each
            // first XORed with the same 64-bit mask. The k term is cut to 32 bits and the i term
            // to 16 bits before joining, and the total is cut to a 16-bit Char.
            result[position] = ((keyCopy[right].code xor textChar.code).toLong() xor
                    (j xor 0x43bff2e9dd135d11L) xor
                    (k.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
                    (i.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
            // index only advances here, after the output char is stored, which is what ends the
            // loop.
            state.index++
        }
        val decoded = String(result)
        // On a first call, stateLow is 46 for empty text or 100 once the loop has run, giving
        // stateHigh 39 or 93 for the parity check of the next call.
        next = stateLow + 121
        stateHigh = next % 128
        out[0] = decoded
    }

    private fun initKeys() {
        // i, j and k are set only here and read only when building each output char.
        j = 4881887607343242513L
        k = -585933551
        i = '\ufde9'
    }

    /**
     * Builds an ISO-8859-1 string of 1 - 4 × lengthFactor bytes. value starts at seed + 112, and
     * each further byte subtracts encodedBytes at the next index, beginning at start + 5. When
     * encodedBytes is null, value first drops by start + 4, and a second byte fails on the !!.
     */
    private fun methodName(start: Int, lengthFactor: Byte, seed: Byte): String {
        var index = start + 4
        val bytes = encodedBytes
        var value = seed + 112
        val length = 1 - lengthFactor * 4
        val output = ByteArray(length)
        if (bytes == null) {
            value = -index + value
        }
        var position = 0
        while (true) {
            val nextPosition = position + 1
            index++
            output[position] = value.toByte()
            if (nextPosition == length) {
                // Each byte maps to the char with the same low eight bits
                return String(output, Charsets.ISO_8859_1)
            }
            value = -bytes!![index] + value
            position = nextPosition
        }
    }

    private fun initBytes() {
        encodedBytes = byteArrayOf()
        stringSeed = 167
    }
}
