/*
 * Supplies LoaderInjections by wrapping an SdkLoader found in DependencyRegistry, and throws
 * NotImplementedError when none is registered. The error text is the loader's simple name plus a
 * suffix built by decrypt. decrypt walks the input chars one at a time. For each char it calls
 * four static methods, resolved by reflection through MethodCache, which update a per-call
 * CipherState and a working key. It then XORs seed, input and companion constants into each output
 * char. Method names for resolution come from decodeString, which sums deltas from the shared
 * keyBytes array, and the companion counters are rewritten on each call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Implements the no-argument function type, so callers get a LoaderInjections simply by invoking
 * the instance.
 */
internal class LoaderInjectionsProvider : () -> LoaderInjections {
    companion object {
        private var keyBytes: ByteArray = byteArrayOf()
        private var keyOffset: Int = 248
        private var seedHigh: Long = 6521666064401087022L
        private var seedA: Int = -585933551
        private var seedB: Char = '\u5d11'
        private var callCounter: Int = 0
        private var callIndex: Int = 1
        private var initCounter: Int = 0
        private var initStep: Int = 1
        private var stateStep: Int = 0
        private var flagB: Int = 1

        /**
         * Shared provider exposed as a static field to Java callers.
         */
        @JvmField
        val INSTANCE = LoaderInjectionsProvider()

        /**
         * With initStep at 1 the step is 100, so initCounter becomes 100 and the even step passes
         * without throwing.
         */
        init {
            val step = initStep + 99
            initCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Delegates to createInjections and updates flagB from stateStep before and after the call.
     */
    override fun invoke(): LoaderInjections {
        val step = stateStep + 9
        flagB = step % 128
        val injections: LoaderInjections
        if (step % 2 == 0) {
            injections = createInjections()
            val unreachable = 40 / 0
        } else {
            injections = createInjections()
        }
        val nextStep = stateStep + 9
        flagB = nextStep % 128
        if (nextStep % 2 == 0) {
            throw NullPointerException()
        }
        return injections
    }

    /**
     * The registry result is cast to SdkLoader, so a registered object of another type fails with
     * ClassCastException rather than reaching the error path.
     */
    fun createInjections(): LoaderInjections {
        val loaderInstance = DependencyRegistry.getInstance(SdkLoader::class)
        if (loaderInstance != null) {
            return LoaderInjections(loaderInstance as SdkLoader)
        }
        val simpleName = SdkLoader::class.simpleName
        val result = arrayOfNulls<Any>(1)
        decrypt(Color.argb(0, 0, 0, 0), "",
            (TextUtils.lastIndexOf("", '0', 0, 0) + 61991).toChar(), "", "", result)
        // The suffix is read from the one-element out array that decrypt fills, and is interned
        // before being concatenated with the simple name.
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }

    /**
     * offset is added to key char 2, mask is XORed into seed char 0, and the result is written to
     * out[0]. All three texts must be non-null. The key needs at least three chars, and the seed
     * at least four once the input reaches four chars.
     */
    private fun decrypt(offset: Int, cipherText: String?, mask: Char, keyText: String?, seedText: String?, out: Array<Any?>) {
        val seedChars: CharArray?
        if (seedText != null) {
            val step = callCounter + 35
            callIndex = step % 128
            if (step % 2 == 0) {
                seedText.toCharArray()
                throw NullPointerException()
            }
            seedChars = seedText.toCharArray()
        } else {
            seedChars = null
        }
        val keyChars = keyText?.toCharArray()
        val cipherChars: CharArray?
        if (cipherText != null) {
            val step = callCounter + 51
            callIndex = step % 128
            if (step % 2 == 0) {
                cipherChars = cipherText.toCharArray()
                val unreachable = 99 / 0
            } else {
                cipherChars = cipherText.toCharArray()
            }
        } else {
            cipherChars = null
        }
        // A fresh CipherState per call keeps the cursor and the running value from carrying over
        // between decryptions.
        val state = CipherState()
        val seedCopy = CharArray(seedChars!!.size)
        val keyCopy = CharArray(keyChars!!.size)
        System.arraycopy(seedChars, 0, seedCopy, 0, seedCopy.size)
        System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.size)
        seedCopy[0] = (seedCopy[0].code xor mask.code).toChar()
        keyCopy[2] = (keyCopy[2].code + offset).toChar()
        val size0 = cipherChars!!.size
        val output = CharArray(size0)
        state.index = 0
        // state.index is both the loop cursor and the state that the reflective steps read, so it
        // is advanced only at the end of each iteration.
        while (state.index < size0) {
            callCounter = (callIndex + 87) % 128
            try {
                // The first step picks the key char to mix in, and the second picks the slot whose
                // seed and key entries are replaced this round.
                val keyIndex = invokeStep1(state) as Int
                val stateIndex = invokeStep2(state) as Int
                // Only the first four seed chars feed the product: for example, index 5 uses
                // seedCopy[1].
                val product = 32718 * seedCopy[state.index % 4].code
                val keyChar = keyCopy[keyIndex]
                invokeStep3(state, product, keyChar)
                // Overwriting the key slot means later chars are mixed with a key that has changed
                // with every earlier char.
                keyCopy[stateIndex] = invokeStep4(seedCopy[stateIndex].code * 32718, keyCopy[keyIndex])
                // The seed slot takes the value the step calls left in state, and that value is
                // then XORed into this output char.
                seedCopy[stateIndex] = state.value
                val outIndex = state.index
                // The arithmetic is done in Long, but only the low 16 bits survive the final
                // toChar.
                val mixed = seedCopy[stateIndex].code.toLong() xor cipherChars[state.index].code.toLong() xor
                        (seedHigh xor 0x43bff2e9dd135d11L)
                output[outIndex] = ((seedA.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor mixed xor
                        (seedB.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
                ++state.index
            } catch (error: Throwable) {
                // Reflective calls wrap failures; surface the original cause
                throw (error.cause ?: error)
            }
        }
        out[0] = String(output)
    }

    /**
     * Each step first asks MethodCache for a method by a fixed id and resolves it only on a miss.
     * Arguments are computed from platform calls, plus a name built by decodeString.
     */
    private fun invokeStep1(state: CipherState): Any? {
        var method: Any? = MethodCache.lookup(1593636688)
        if (method == null) {
            // The sign of the minimum volume maps to -1, 0 or 1, so a volume of 0.0 passes 4965.
            val minVolume = AudioTrack.getMinVolume()
            method = MethodCache.resolve(
                Gravity.getAbsoluteGravity(0, 0).toChar(),
                36 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                4965 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                -1260970119, false, decodeString(0.toShort(), 0, 0.toByte()),
                arrayOf<Class<*>?>(Any::class.java))
        }
        // A null receiver means the resolved method is static. The caller casts the result to an
        // Int index.
        return (method as Method).invoke(null, state)
    }

    private fun invokeStep2(state: CipherState): Any? {
        var method: Any? = MethodCache.lookup(-2126867306)
        if (method == null) {
            method = MethodCache.resolve(
                TextUtils.getTrimmedLength("").toChar(),
                ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 61,
                AndroidCharacter.getMirror('0').code + 4698,
                1796308159, false, decodeString(1.toShort(), 0, 0.toByte()),
                arrayOf<Class<*>?>(Any::class.java))
        }
        return (method as Method).invoke(null, state)
    }

    /**
     * keyChar is passed as its code to match the primitive int parameter declared for resolution.
     */
    private fun invokeStep3(state: CipherState, product: Int, keyChar: Char) {
        var method: Any? = MethodCache.lookup(554912296)
        if (method == null) {
            method = MethodCache.resolve(
                (22348 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 46,
                6125 - TextUtils.getOffsetAfter("", 0),
                -885480959, false, "",
                arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
        }
        (method as Method).invoke(null, state, product, keyChar.code)
    }

    /**
     * The name seed comes from keyBytes[2], so that array must hold at least three entries before
     * the first resolution.
     */
    private fun invokeStep4(product: Int, keyChar: Char): Char {
        var method: Any? = MethodCache.lookup(881725981)
        if (method == null) {
            method = MethodCache.resolve(
                (53826 - SystemClock.uptimeMillis().compareTo(0L)).toChar(),
                (ViewConfiguration.getScrollBarSize() shr 8) + 68,
                TextUtils.getOffsetAfter("", 0) + 3859,
                -559547852, false, decodeString(keyBytes[2].toShort(), 0, 0.toByte()),
                arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
        }
        return (method as Method).invoke(null, product, keyChar.code) as Char
    }

    /**
     * Produces 1 - 4 * lengthFactor bytes, so lengthFactor must not be positive or the array size
     * is negative. The first byte is seed + 112, truncated to 8 bits. Each later byte adds the
     * next keyBytes entry, starting at start * 4 + 4.
     */
    private fun decodeString(seed: Short, start: Int, lengthFactor: Byte): String {
        var index = start * 4 + 4
        var value = seed + 112
        val scaled = lengthFactor * 4
        val keyBytes = keyBytes
        val bytes = ByteArray(1 - scaled)
        val last = 0 - scaled
        var i = 0
        while (true) {
            bytes[i] = value.toByte()
            // last is the final array index, so the loop returns right after filling it. With
            // lengthFactor 0 it returns after one byte and never reads keyBytes.
            if (i == last) {
                // Each byte maps to the char with the same low 8 bits
                return String(bytes, Charsets.ISO_8859_1)
            }
            i++
            value += keyBytes[index]
            index++
        }
    }
}
