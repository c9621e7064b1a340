/*
 * Supplies a FocusHandle on demand as a zero-argument function object. create asks ServiceLocator
 * for a FocusHandleDependency and wraps it in FocusHandleImpl. When none is registered, create
 * builds a message and throws NotImplementedError; the message's text comes from decrypt, which
 * reshuffles chars with CharPermuter and then rewrites them one by one through two methods looked
 * up in MethodCache. The companion's init sets the key material before creating the shared
 * INSTANCE, and the counters are companion state that calls rewrite.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.NotImplementedError
import kotlin.jvm.internal.Lambda
import java.lang.reflect.Method

internal class FocusHandleFactoryLambda : Lambda<FocusHandle>(0), Function0<FocusHandle> {
    companion object {
        /**
         * Read by decodeString only after its first byte is written; with the lengthSeed of 0 used
         * here the length is 1, so no byte of this array is read.
         */
        private var cipherBytes: ByteArray? = null

        private var cipherSeed: Int = 0

        /**
         * Used in two ways in decrypt: XORed with a constant to seed CharPermuter, and passed
         * unchanged as the third argument of the per-char method.
         */
        private var cipherKey: Long = 0

        /**
         * readIndex and writeIndex are set from each other modulo 128, so they stay in 0..127;
         * neither one feeds the decoded text.
         */
        private var readIndex: Int = 0

        private var writeIndex: Int = 1

        private var initSeed: Int = 0
        private var initResult: Int = 1
        private var invokeSeed: Int = 0
        private var invokeResult: Int = 1

        @JvmField
        val INSTANCE: FocusHandleFactoryLambda

        /**
         * Key bytes and cipherKey are set before INSTANCE is built, so decrypt finds them already
         * in place when create is reached through INSTANCE.
         */
        init {
            initKeyBytes()
            initCipherKey()
            INSTANCE = FocusHandleFactoryLambda()
            val seed = initSeed + 59
            initResult = seed % 128
            if (seed % 2 == 0) {
                val crash = 92 / 0
            }
        }

        private fun initCipherKey() {
            cipherKey = 1276571353248356040L
        }

        private fun initKeyBytes() {
            cipherBytes = byteArrayOf()
            cipherSeed = 161
        }

        /**
         * Builds a string of length bytes: the first byte is the start value, and each later byte
         * adds the next source byte to the running value, starting at source index start + 5.
         */
        private fun decodeString(start: Short, lengthSeed: Int, valueSeed: Int): String {
            val source = cipherBytes
            var value = 118 - valueSeed * 51
            var index = start + 4
            // lengthSeed 0 gives 1 - 0 = 1, so only the start value is written and the method
            // returns before it reads source.
            val length = 1 - lengthSeed * 2
            val out = ByteArray(length)
            var i = 0
            // With no source array, the start value is shifted by the length.
            if (source == null) {
                value += length
            }
            while (true) {
                index++
                val next = i + 1
                out[i] = value.toByte()
                if (next == length) {
                    // each byte becomes the char with the same unsigned value
                    return String(out, Charsets.ISO_8859_1)
                }
                value += source!![index]
                i = next
            }
        }

        // Decodes an obfuscated string and stores it in result[0].
        private fun decrypt(text: String?, length: Int, result: Array<Any?>) {
            val chars: CharArray? = if (text != null) {
                val step = writeIndex + 27
                readIndex = step % 128
                text.toCharArray()
            } else {
                null
            }
            val state = DecodeState()
            // The permuted array keeps a four-char prefix that acts as a per-string key; the real
            // text starts at index 4.
            val decoded = CharPermuter.permute(cipherKey xor -0x4b64e627dde46a5fL, chars, length)
            state.index = 4
            while (state.index < decoded.size) {
                val step = writeIndex + 51
                readIndex = step % 128
                state.offset = state.index - 4

                val position = state.index
                // Each char is XORed with one of the four prefix chars picked by index % 4; for
                // example, index 6 uses prefix char 2.
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = cipherKey

                val value = try {
                    // The method is taken from the cache by its numeric id and is resolved only on
                    // a miss, with a name built by decodeString.
                    var method = MethodCache.lookup(661765659)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        method = MethodCache.resolve(
                            Drawable.resolveOpacity(0, 0).toChar(),
                            KeyEvent.keyCodeFromString("") + 43,
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 4490,
                            -849717710,
                            false,
                            decodeString(-1, 0, 0),
                            arrayOf<Class<*>>(
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!
                            )
                        )
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps thrown errors, so the underlying cause is rethrown when
                    // there is one.
                    throw e.cause ?: e
                }
                // The new char is stored before the state call, so the next loop pass reads the
                // updated array.
                decoded[position] = value

                // Nothing else in the loop changes state.index, so the loop ends only when this
                // call moves it forward.
                try {
                    var method = MethodCache.lookup(588104374)
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = MethodCache.resolve(
                            (35722 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar(),
                            47 - View.resolveSizeAndState(0, 0, 0),
                            AndroidCharacter.getMirror('0').code + 4314,
                            -920245601,
                            false,
                            decodeString(-1, 0, 1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The four-char prefix is dropped; an array of exactly four chars yields an empty
            // string.
            result[0] = String(decoded, 4, decoded.size - 4)
        }
    }

    /**
     * Delegates to create and then steps invokeSeed from invokeResult modulo 128.
     */
    override fun invoke(): FocusHandle {
        val seed = invokeSeed + 113
        invokeResult = seed % 128
        if (seed % 2 == 0) {
            create()
            throw NullPointerException()
        }
        val focus = create()
        val next = invokeResult + 13
        invokeSeed = next % 128
        return focus
    }

    /**
     * A registered dependency takes priority; the error path runs only when ServiceLocator.find
     * returns null.
     */
    fun create(): FocusHandle {
        val found = ServiceLocator.find(FocusHandleDependency::class)
        if (found != null) {
            return FocusHandleImpl(found as FocusHandleDependency)
        }
        val simpleName = FocusHandleDependency::class.simpleName
        // For any tap timeout below 65536 the shift gives 0, so the length is 1; for example, 100
        // >> 16 = 0.
        val length = 1 - (ViewConfiguration.getTapTimeout() shr 16)
        val result = arrayOfNulls<Any>(1)
        decrypt("", length, result)
        // The message is the dependency's simple name followed by the decoded text, which is
        // interned before it is joined.
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }

}
