/*
 * Provides a capture service by looking up a CaptureServiceLoader in DependencyContainer, after
 * registering a ContextModule built from the given Context. The lookup is deferred through a lazy
 * holder whose initializer is the shared HintsLoader instance, so it runs once, on the first
 * load() call. When no loader is registered, HintsLoader builds an error message by passing an
 * encoded string through a character permutation, a per-character XOR and helper methods resolved
 * by reflection, then throws NotImplementedError.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import java.lang.reflect.Method

class CaptureServiceClient(context: Context) {

    /**
     * The initializer runs on the first access of autofillHints, after init has registered the
     * modules, and its result is cached for later calls.
     */
    private val lazyService = lazy(HintsLoader.INSTANCE)

    init {
        // This must happen before load(), since the deferred lookup only finds what has been
        // registered here.
        DependencyContainer.loadModules(listOf(ContextModule(context)))
    }

    private val autofillHints: CaptureServiceLoader
        get() = lazyService.value

    /**
     * The first call also performs the dependency lookup, so it may throw NotImplementedError
     * instead of suspending in the loader.
     */
    suspend fun load(): CaptureResult<*> = autofillHints.load()

    private class HintsLoader : Function0<CaptureServiceLoader> {
        override fun invoke(): CaptureServiceLoader {
            val autofillHints = resolve()
            return autofillHints
        }

        fun resolve(): CaptureServiceLoader {
            val service = DependencyContainer.find(CaptureServiceLoader::class)
            if (service == null) {
                val simpleName = CaptureServiceLoader::class.simpleName
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                // Maps the sign of the fraction to 2, 1 or 0, so a zero fraction gives length 1.
                val length = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1
                val messageHolder = arrayOfNulls<Any>(1)
                decryptIntoArray("", length, messageHolder)
                // The decoded text is appended to the loader's simple name to form the error
                // message.
                throw NotImplementedError(simpleName + (messageHolder[0] as String).intern())
            }
            return service as CaptureServiceLoader
        }

        companion object {
            private var xorKey: Long = 0

            private var keyOffset: Int = 0

            private var keyBytes: ByteArray? = null

            /**
             * Runs before INSTANCE is created, so keyBytes and xorKey are set before any decoding
             * can happen.
             */
            init {
                initKeys()
                initXorKey()
            }

            val INSTANCE = HintsLoader()

            // Decodes an encrypted string and stores the result in holder[0].
            private fun decryptIntoArray(encoded: String?, length: Int, holder: Array<Any?>) {
                val chars = encoded?.toCharArray()
                val state = CipherState()
                val cArr = CharPermuter.permute(xorKey xor -0x4B64E627DDE46A5FL, chars, length)
                // The first four characters act as the XOR pad and are never decoded themselves.
                state.position = 4
                while (state.position < cArr.size) {
                    state.keyPosition = state.position - 4
                    val position = state.position
                    // Each character is XORed with one of the four leading characters, chosen by
                    // its position modulo 4.
                    val light = (cArr[state.position].code xor cArr[state.position % 4].code).toLong()
                    val light2 = state.keyPosition.toLong()
                    val obj = xorKey
                    try {
                        var decodeMethod: Any? = MethodCache.lookup(661765659)
                        if (decodeMethod == null) {
                            decodeMethod = MethodCache.resolve(
                                (-1 - Process.getGidForName("")).toChar(),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 43,
                                TextUtils.getOffsetAfter("", 0) + 4491,
                                -849717710,
                                false,
                                bytesToString(0, 0, 0),
                                arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                            )
                        }
                        // The reflected helper takes the XORed value, the offset from the payload
                        // start and xorKey, and its Char result overwrites the slot in place.
                        cArr[position] = (decodeMethod as Method).invoke(null, light, light2, obj) as Char
                        var advanceMethod: Any? = MethodCache.lookup(588104374)
                        if (advanceMethod == null) {
                            advanceMethod = MethodCache.resolve(
                                (35722 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                                47 - (ViewConfiguration.getTapTimeout() shr 16),
                                Color.rgb(0, 0, 0) + 16781578,
                                -920245601,
                                false,
                                bytesToString(1, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (advanceMethod as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        // Reflection wraps failures from the invoked method, so the underlying
                        // cause is rethrown when present.
                        throw e.cause ?: e
                    }
                }
                // Skips the four pad characters when building the result.
                holder[0] = String(cArr, 4, cArr.size - 4)
            }

            private fun initXorKey() {
                xorKey = -7782094249651899986L
            }

            private fun bytesToString(first: Short, second: Short, offset: Int): String {
                val source = keyBytes
                // With second equal to 0 the array holds one byte, so the loop stores the start
                // value and returns before keyBytes is read. Larger lengths add successive
                // keyBytes entries, starting at index.
                val length = 1 - second * 3
                var value = 118 - first * 51
                var index = offset * 2 + 4
                val bArr = ByteArray(length)
                // A missing key array shifts the start value by the length and the read index by
                // one.
                if (source == null) {
                    value += length
                    index++
                }
                var pos = 0
                while (true) {
                    val next = pos + 1
                    bArr[pos] = value.toByte()
                    if (next == length) {
                        // Each byte maps to exactly one char under ISO-8859-1.
                        return String(bArr, Charsets.ISO_8859_1)
                    }
                    value += source!![index]
                    index++
                    pos = next
                }
            }

            private fun initKeys() {
                keyBytes = byteArrayOf()
                keyOffset = 183 - 1
            }
        }
    }
}
