/*
 * Supplies CaptureServiceClientBinding instances through a zero-argument function that
 * CaptureModule registers with ServiceLocator. On each call it resolves CaptureService from
 * ServiceLocator and pairs it with the stored Context. If no service is registered, it throws
 * NotImplementedError, with a message made of the service's simple name plus text produced by the
 * companion's decrypt routine. The companion holds private counters and a character table that
 * persist between calls and are shared by every instance, so each call reads and updates the same
 * state.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Implementing the function type lets the instance itself be passed wherever a factory is
 * expected, as CaptureModule does.
 */
internal class CaptureServiceClientFactory(private val context: Context) :
    () -> CaptureServiceClientBinding {
    override fun invoke(): CaptureServiceClientBinding {
        // Rolling counters; the division branch is never reached.
        val before = invokeCounter + 39
        // Each update is taken modulo 128, so both counters stay in 0..127; for example, with
        // invokeCounter 1, before is 40 and invokeIndex becomes 40, then after is 93 and
        // invokeCounter becomes 93.
        invokeIndex = before % 128
        val client = create()
        val after = invokeIndex + 53
        invokeCounter = after % 128
        if (after % 2 == 0) {
            val trap = 25 / 0
        }
        return client
    }

    /**
     * Does the real work for invoke and can be called on its own, in which case the invoke
     * counters are left untouched.
     */
    fun create(): CaptureServiceClientBinding {
        val context = context
        // The lookup happens on every call, so a CaptureService registered after this factory was
        // built is still found.
        val service = ServiceLocator.resolve(CaptureService::class)
        if (service != null) {
            return CaptureServiceClientBinding(
                context,
                service as CaptureService
            )
        }
        val simpleName = CaptureService::class.simpleName
        // The offset is added to each byte, or subtracted from each char code, before the
        // character table is indexed inside decrypt.
        val offset = ExpandableListView.getPackedPositionType(0L) + 127
        // decrypt hands its result back through this one-element array instead of a return value.
        val out = arrayOfNulls<Any>(1)
        // Only the encoded argument is non-null here, so decrypt needs its byte path, which runs
        // while decodeBytes is set.
        decrypt(null, offset, null, "", out)
        // intern() returns the pooled canonical instance of the decoded text, and that text is
        // appended to the type name.
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {
        /**
         * decodeString reads these bytes as successive amounts to subtract while it builds a
         * method name.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Masked with 7, this supplies the first argument to decodeString during the table-mapping
         * lookup.
         */
        private val keyOffset: Int = 81
        /**
         * decrypt updates these counters modulo 128 at its branches and loop steps, and they keep
         * their values across calls.
         */
        private var stepIndex = 0
        private var stepCounter = 1
        private var invokeIndex = 0
        private var invokeCounter = 1
        /**
         * When non-null, decrypt maps each entry through a reflected Int-to-Char method before
         * using it; the mapped copy lives only for that call, because keyAlgo itself is never
         * reassigned.
         */
        private var keyAlgo: CharArray? = charArrayOf()
        /**
         * A reflected Int method turns this into the shift subtracted from every decoded
         * character.
         */
        private var seedValue = 1164478322
        /**
         * decodeBytes is checked first, so when both flags are true the byte path runs and any
         * char input is ignored.
         */
        private var decodeChars = true
        private var decodeBytes = true

        // Decodes an obfuscated string through reflectively resolved helpers and stores it in out[0].
        private fun decrypt(
            explicitChars: String?,
            offset: Int,
            codes: IntArray?,
            encoded: String?,
            out: Array<Any?>,
        ) {
            // ISO-8859-1 turns each char up to 255 into one byte of the same value.
            var bytes: ByteArray? = null
            if (encoded != null) {
                val step = stepCounter + 47
                stepIndex = step % 128
                if (step % 2 != 0) {
                    encoded.toByteArray(charset("ISO-8859-1"))
                    throw NullPointerException()
                }
                bytes = encoded.toByteArray(charset("ISO-8859-1"))
            }
            var chars: CharArray? = null
            if (explicitChars != null) {
                val step = stepCounter + 119
                stepIndex = step % 128
                if (step % 2 != 0) {
                    chars = explicitChars.toCharArray()
                    val trap = 85 / 0
                } else {
                    chars = explicitChars.toCharArray()
                }
            }
            // The state's position and length drive the byte and char loops, and the state is
            // passed twice to a reflected step method. Those loops never increment position
            // themselves, so they end only when that call moves it forward.
            val state = CipherState()
            var table = keyAlgo
            // Each char code in the table goes to a static Method fetched from ReflectionCache by
            // id, and its Char result becomes the new entry.
            if (table != null) {
                val step = stepCounter + 51
                stepIndex = step % 128
                val length = table.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    val loopStep = stepIndex + 103
                    stepCounter = loopStep % 128
                    val source = table[index]
                    val mappedChar: Char
                    try {
                        val args = arrayOf<Any?>(source.code)
                        var method: Any? = ReflectionCache.get(956828070)
                        // When the cache has no entry for the id, the method is obtained through
                        // ReflectionCache.resolve, using a name built by decodeString and a single
                        // int parameter type.
                        if (method == null) {
                            val first = (keyOffset and 7).toByte()
                            val second = (-first).toByte()
                            method = ReflectionCache.resolve(
                                View.MeasureSpec.getSize(0).toChar(),
                                (ViewConfiguration.getTouchSlop() shr 8) + 57,
                                ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 3571,
                                -752623217,
                                false,
                                decodeString(first.toInt(), second.toInt(), (second + 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        // invoke gets a null receiver, so the resolved method has to be static.
                        mappedChar = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions from the target in
                        // InvocationTargetException, and rethrowing the cause lets callers see the
                        // original exception.
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedChar
                    index++
                    val endStep = stepIndex + 21
                    stepCounter = endStep % 128
                }
                table = mapped
            }

            // The shift is computed again on every call, by passing seedValue through a second
            // reflected static method.
            val seed = seedValue
            val shift: Int
            try {
                val args = arrayOf<Any?>(seed)
                var method: Any? = ReflectionCache.get(-775266764)
                if (method == null) {
                    val first = 0.toByte()
                    val second = (first - 1).toByte()
                    method = ReflectionCache.resolve(
                        TextUtils.getOffsetAfter("", 0).toChar(),
                        43 - Process.getElapsedCpuTime().compareTo(0L),
                        5043 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                        1004647965,
                        false,
                        decodeString(first.toInt(), second.toInt(), (second + 1).toByte().toInt()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                shift = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The byte path walks the input backwards, so result[i] comes from input[length-1-i];
            // with three bytes, result[0] uses input[2]. Each byte is sign-extended and added to
            // offset, that index is looked up in the table, and shift is subtracted from the char
            // found there.
            if (decodeBytes) {
                // This path requires a non-null encoded argument, and the !! throws
                // NullPointerException when it is missing.
                val input = bytes!!
                state.length = input.size
                val result = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    result[state.position] =
                        table!![input[state.length - 1 - state.position] + offset] - shift
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.get(179230874)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            method = ReflectionCache.resolve(
                                (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
                                ImageFormat.getBitsPerPixel(0) + 61,
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1917,
                                -528142157,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The result is stored and the method returns, so the char and int paths are
                // skipped.
                out[0] = String(result)
                return
            }
            // Same reversed walk as the byte path, except that offset is subtracted from each char
            // code instead of added.
            if (decodeChars) {
                val input = chars!!
                state.length = input.size
                val result = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    result[state.position] =
                        table!![input[state.length - 1 - state.position].code - offset] - shift
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.get(179230874)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                TextUtils.getTrimmedLength("").toChar(),
                                (ViewConfiguration.getTouchSlop() shr 8) + 60,
                                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1919,
                                -528142157,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // The int-code path moves state.position itself and makes no reflected call, unlike
            // the other two paths.
            val input = codes!!
            state.length = input.size
            val result = CharArray(state.length)
            state.position = 0
            while (state.position < state.length) {
                result[state.position] =
                    table!![input[state.length - 1 - state.position] - offset] - shift
                state.position++
            }
            out[0] = String(result)
        }

        // Builds a short name from the running sums over nameBytes.
        private fun decodeString(first: Int, second: Int, count: Int): String {
            // The output holds 1 - 3*count bytes, so count must be 0 or less; count 1 gives -2,
            // and the ByteArray constructor throws NegativeArraySizeException. With count 0, one
            // byte, 101 - 4*first, is stored and the method returns before source is ever read.
            val source = nameBytes
            var index = second + 4
            val length = 1 - count * 3
            var value = 101 - first * 4
            val result = ByteArray(length)
            var position = 0
            // If source is null, the start value is lowered by index, and any later read of source
            // fails at the !!.
            if (source == null) {
                value += -index
            }
            while (true) {
                // index goes up before each read, so the first byte consumed is source[second +
                // 5].
                index++
                val next = position + 1
                result[position] = value.toByte()
                if (next == length) {
                    // ISO-8859-1 decodes each byte as the char of its unsigned value.
                    return String(result, charset("ISO-8859-1"))
                }
                value += -source!![index]
                position = next
            }
        }
    }
}
