/*
 * Resolves a capture service and a capture receiver from the ServiceLocator and pairs them in a
 * ServiceClientImpl, throwing NotImplementedError when either lookup yields null. Because the
 * class is a zero-argument function, invoke just forwards to create, and the companion keeps one
 * shared INSTANCE. The companion's decode makes two passes over the input characters with a shared
 * DecodeState. The first pass stores one masked long per character, using methods fetched from
 * MethodRegistry by integer id and loaded only on a cache miss. The second pass narrows each long
 * to a char, and decodeName builds a name for one of those loads from a byte table.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlin.NotImplementedError
import kotlin.jvm.internal.Lambda
import java.lang.reflect.Method

/**
 * Builds a [ServiceClient] from the [CaptureService] and [CaptureReceiver] registered in the [ServiceLocator].
 */
internal class ServiceReceiverProvider : Lambda<ServiceClient>(0), Function0<ServiceClient> {
    /**
     * Lets the provider stand wherever a () -> ServiceClient is expected, and each call builds a
     * fresh client.
     */
    override fun invoke(): ServiceClient = create()

    fun create(): ServiceClient {
        // The service is resolved before the receiver, so when both are absent the error names the
        // service.
        val service = ServiceLocator.resolve(CaptureService::class)
            ?: throw NotImplementedError(
                CaptureService::class.simpleName +
                    decode("", 5623 - (ViewConfiguration.getFadingEdgeLength() shr 16)).intern()
            )
        val receiver = ServiceLocator.resolve(CaptureReceiver::class)
            ?: throw NotImplementedError(
                CaptureReceiver::class.simpleName +
                    decode("", Color.alpha(0) + 5623).intern()
            )
        return ServiceClientImpl(service, receiver)
    }

    companion object {
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameSeed: Int = 212
        private var stringKey: Long = -6058848485230817247L

        @JvmField
        val INSTANCE = ServiceReceiverProvider()

        /**
         * Decodes an encoded string with the given key, using methods looked up through the [MethodRegistry].
         */
        private fun decode(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            val state = DecodeState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // This loop never increments state.index itself, so it ends only through the
            // reflectively invoked step method that receives the state.
            while (state.index < chars.size) {
                // The position is captured before the calls, so the value lands at the character
                // being processed even if a call moves state.index.
                val index = state.index
                val c = chars[state.index]
                val value: Long
                try {
                    // The Method is looked up in the cache first and loaded at most once per miss,
                    // and later characters reuse it.
                    var mix = MethodRegistry.cached(-404186546)
                    if (mix == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val nameByte: Byte = 0
                        mix = MethodRegistry.load(
                            (26079 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                            53 - (ViewConfiguration.getEdgeSlop() shr 16),
                            4589 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            230912615,
                            false,
                            decodeName(nameByte.toShort(), nameByte.toInt(), nameByte),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java),
                        )
                    }
                    // The method is invoked statically with the character code and the same state
                    // object in both object slots, and its result must be a Long.
                    value = (mix as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps the target's exception in InvocationTargetException, so
                    // rethrowing the cause gives callers the original error.
                    throw e.cause ?: e
                }
                // Each stored value is the mix result xored with stringKey and with a fixed
                // constant.
                values[index] = value xor (stringKey xor 0xad85e53bf184fd41UL.toLong())
                try {
                    var step = MethodRegistry.cached(1803544494)
                    if (step == null) {
                        step = MethodRegistry.load(
                            ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            51 - TextUtils.indexOf("", '0'),
                            2113 - TextUtils.indexOf("", '0'),
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (step as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // In the second pass, result has the input's length, so the output string has exactly
            // as many characters as the input.
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                // Converting through toInt and then toChar keeps only the low 16 bits of each
                // stored long.
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    var step = MethodRegistry.cached(1803544494)
                    if (step == null) {
                        step = MethodRegistry.load(
                            TextUtils.getOffsetBefore("", 0).toChar(),
                            52 - (ViewConfiguration.getScrollBarSize() shr 8),
                            (android.os.Process.myPid() shr 22) + 2114,
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (step as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        /**
         * Builds a name from the byte table, starting at the given offsets.
         */
        private fun decodeName(
            s: Short,
            i: Int,
            b: Byte,
        ): String {
            // The output holds 1 - s*4 bytes, and the loop ends at index -s*4. With s = 0, as in
            // the one call, it writes a single byte and returns before reading the table.
            var value: Int = b * 2 + 108
            var position: Int = i * 4 + 4
            val last: Int = s * 4
            val table: ByteArray? = nameTable
            val output = ByteArray(1 - last)
            val end: Int = 0 - last
            var index: Int
            // When no table is present, value grows by the current position and position moves up
            // by one before the first byte is written.
            if (table == null) {
                index = 0
                var next = position
                next++
                value = position + value
                position = next
            } else {
                index = 0
            }
            while (true) {
                output[index] = value.toByte()
                if (index == end) {
                    // Each byte becomes one character with a zero high byte.
                    return String(CharArray(output.size) { (output[it].toInt() and 0xff).toChar() })
                }
                index++
                val step = table!![position]
                position++
                value += step
            }
        }
    }
}
