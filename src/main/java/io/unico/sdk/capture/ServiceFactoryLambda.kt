/*
 * Supplies a CaptureService on demand as a zero-argument function object. create asks
 * ServiceLocator for a CaptureServiceDependency and wraps it in CaptureServiceImpl; when none is
 * registered, it throws NotImplementedError with text decoded by decrypt. decrypt runs
 * CharPermuter with a key derived from cipherKey, then rewrites each char after a four-char prefix
 * using a method fetched from MethodCache, followed by a second method that takes the shared
 * DecodeState. The companion init fills the key material before it creates the single INSTANCE.
 */
package io.unico.sdk.capture

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import kotlin.NotImplementedError
import kotlin.jvm.internal.Lambda
import java.lang.reflect.Method

internal class ServiceFactoryLambda : Lambda<CaptureService>(0), Function0<CaptureService> {
    companion object {
        /**
         * decodeString reads these bytes only after its first output byte; the lengthSeed of 0
         * used here gives a length of 1, so the array is not read.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0

        /**
         * XORed with a constant to seed CharPermuter, and passed unchanged as the third argument
         * of the per-char method.
         */
        private var cipherKey: Long = 0

        /**
         * readIndex and writeIndex are rewritten from each other modulo 128, which keeps both in
         * 0..127; the decoded output does not depend on them.
         */
        private var readIndex: Int = 0

        private var writeIndex: Int = 1

        private var initSeed: Int = 0
        private var initResult: Int = 1
        private var invokeSeed: Int = 0
        private var invokeResult: Int = 1

        @JvmField
        val INSTANCE: ServiceFactoryLambda

        /**
         * The key setup runs before INSTANCE is constructed, so decrypt has its key material ready
         * for any call through INSTANCE.
         */
        init {
            initKeyBytes()
            initCipherKey()
            INSTANCE = ServiceFactoryLambda()
            val seed = initSeed + 25
            initResult = seed % 128
            if (seed % 2 == 0) {
                val crash = 91 / 0
            }
        }

        private fun initCipherKey() {
            cipherKey = -6427119456150645713L
        }

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyOffset = 101
        }

        /**
         * Writes the start value as the first byte, then subtracts each following source byte from
         * the running value for the later bytes, reading source from index start + 5.
         */
        private fun decodeString(start: Short, lengthSeed: Byte, valueSeed: Int): String {
            // lengthSeed 0 gives a length of 1 - 0 = 1, so the loop returns after its first write.
            val length = 1 - lengthSeed * 4
            val source = keyBytes
            var index = start + 4
            var value = 118 - valueSeed * 51
            val out = ByteArray(length)
            var i = 0
            // With no source array, the start index is subtracted from the start value; with start
            // -1 the index is 3, so 3 is subtracted.
            if (source == null) {
                value = -index + value
            }
            while (true) {
                index++
                val next = i + 1
                out[i] = value.toByte()
                if (next == length) {
                    // each byte becomes the char with the same unsigned value
                    return String(out, Charsets.ISO_8859_1)
                }
                value = -source!![index] + value
                i = next
            }
        }

        // Decodes an obfuscated string and stores it in result[0].
        private fun decrypt(
            text: String?,
            length: Int,
            result: Array<Any?>
        ) {
            // writeIndex is set from readIndex modulo 128 before any decoding.
            val seed = readIndex + 63
            var next = seed % 128
            writeIndex = next
            if (seed % 2 == 0) {
                throw NullPointerException()
            }
            val chars: CharArray? = if (text != null) {
                next += 59
                readIndex = next % 128
                text.toCharArray()
            } else {
                null
            }
            val state = DecodeState()
            // After permutation the first four chars serve as a key prefix, and the text proper
            // begins at index 4.
            val decoded = CharPermuter.permute(cipherKey xor -0x4b64e627dde46a5fL, chars, length)
            state.index = 4
            // readIndex is updated once before the loop, not on each pass.
            val step = writeIndex + 71
            readIndex = step % 128
            while (state.index < decoded.size) {
                state.offset = state.index - 4
                val position = state.index
                // Each char is XORed with the prefix char at index % 4; for example, index 9 pairs
                // with prefix char 1.
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = cipherKey

                val value = try {
                    // A cache hit skips resolve; on a miss, the method name comes from
                    // decodeString.
                    var method = MethodCache.lookup(661765659)
                    if (method == null) {
                        method = MethodCache.resolve(
                            (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                            Gravity.getAbsoluteGravity(0, 0) + 43,
                            TextUtils.lastIndexOf("", '0') + 4492,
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
                    // The cause is rethrown so callers see the invoked method's own exception and
                    // not the reflection wrapper.
                    throw e.cause ?: e
                }
                // The char is written back before the state call, so the next pass sees the
                // rewritten array.
                decoded[position] = value
                // This call is the only step in the loop that can change state.index, so the loop
                // stops only when it advances the index.
                try {
                    var method = MethodCache.lookup(588104374)
                    if (method == null) {
                        method = MethodCache.resolve(
                            (35722 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                            ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 47,
                            TextUtils.lastIndexOf("", '0', 0, 0) + 4363,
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
            // Only chars after the prefix form the result; a four-char array gives an empty
            // string.
            result[0] = String(decoded, 4, decoded.size - 4)
        }
    }

    /**
     * Returns whatever create produces; unlike the focus factory, invokeSeed is not stepped
     * afterwards.
     */
    override fun invoke(): CaptureService {
        val seed = invokeSeed + 67
        invokeResult = seed % 128
        if (seed % 2 == 0) {
            create()
            throw NullPointerException()
        }
        return create()
    }

    /**
     * The dependency found by ServiceLocator is wrapped directly; the decode path runs only when
     * find returns null.
     */
    fun create(): CaptureService {
        val found = ServiceLocator.find(CaptureServiceDependency::class)
        if (found != null) {
            return CaptureServiceImpl(found as CaptureServiceDependency)
        }
        val simpleName = CaptureServiceDependency::class.simpleName
        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // The sign of the timeout minus 1 gives the length: positive gives 0, zero gives -1,
        // negative gives -2.
        val length = (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) - 1
        val result = arrayOfNulls<Any>(1)
        decrypt(
            "",
            length,
            result
        )
        // The simple name is joined with the interned decoded text to form the error message.
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }

}
