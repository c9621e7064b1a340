/*
 * Assembles an OwnIdDependencies bundle from five services resolved through ServiceLocator and
 * throws NotImplementedError for the first one that is missing. Each error message is the missing
 * type's simple name plus a suffix built once per create call by decode. decode runs the input
 * chars through CharPermuter, then rewrites each char from index 4 onward using two methods loaded
 * through MethodCache, which share a CipherState between steps. The counter and toggle fields are
 * object-wide mutable state that invoke and decode update on every call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.ownid.sdk.OwnIdIntegration
import java.lang.reflect.Method

/**
 * Implementing the no-argument function type lets this object be passed wherever a () ->
 * OwnIdDependencies provider is expected, and calling it runs create.
 */
internal object SessionVisibilityFactory : () -> OwnIdDependencies {
    /**
     * These fields are reassigned as a sum modulo 128, so they stay in 0..127 while the sums are
     * non-negative.
     */
    private var decodeCounter = 0
    private var decodeToggle = 1
    private var initToggle = 0
    private var initCounter = 1
    private var invokeToggle = 0
    private var invokeCounter = 1
    /**
     * This key goes directly to the per-char method, and CharPermuter gets it XORed with a
     * constant.
     */
    private var cipherKey = 8353960302121637505L
    private val nameBytes = byteArrayOf()

    init {
        // With initCounter at 1, this sets initToggle to 30.
        val round = initCounter + 29
        initToggle = round % 128
    }

    override fun invoke(): OwnIdDependencies {
        // invokeCounter is only read here, so round is 10 and parity is 0, and create's result is
        // returned.
        val round = invokeCounter + 9
        invokeToggle = round % 128
        val parity = round % 2
        val dependencies = create()
        if (parity != 0) {
            val trap = 49 / 0
        }
        return dependencies
    }

    fun create(): OwnIdDependencies {
        val messageOut = arrayOfNulls<Any>(1)
        // decode writes its result into the one-element array, and the cast assumes that slot
        // holds a String.
        decode("", ViewConfiguration.getEdgeSlop() shr 16, messageOut)
        val message = (messageOut[0] as String).intern()

        // Resolution follows the constructor's argument order, so when several services are
        // missing, the error names the first one.
        val integration = ServiceLocator.resolve(OwnIdIntegration::class)
            ?: throw NotImplementedError(OwnIdIntegration::class.simpleName + message)
        val settings = ServiceLocator.resolve(CaptureSettings::class)
            ?: throw NotImplementedError(CaptureSettings::class.simpleName + message)
        val repository = ServiceLocator.resolve(CaptureRepository::class)
            ?: throw NotImplementedError(CaptureRepository::class.simpleName + message)
        val session = ServiceLocator.resolve(CaptureSession::class)
            ?: throw NotImplementedError(CaptureSession::class.simpleName + message)
        val analytics = ServiceLocator.resolve(CaptureAnalytics::class)
            ?: throw NotImplementedError(CaptureAnalytics::class.simpleName + message)

        return OwnIdDependencies(integration, settings, repository, session, analytics)
    }

    // Decodes an obfuscated string through cipher steps that are loaded reflectively.
    private fun decode(encoded: String?, seed: Int, out: Array<Any?>) {
        // With decodeCounter at 0, round is 77 and odd, and counter later becomes 105, also odd.
        var counter = decodeCounter
        val round = counter + 77
        decodeToggle = round % 128
        if (round % 2 == 0) {
            val trap = 21 / 0
        }
        // A null input gives a null char array to permute, and the encoded.toCharArray branch is
        // not used.
        val chars: CharArray? = if (encoded == null) {
            null
        } else {
            counter += 105
            decodeToggle = counter % 128
            if (counter % 2 == 0) {
                encoded.toCharArray()
                throw NullPointerException()
            }
            encoded.toCharArray()
        }

        val state = CipherState()
        val decoded = CharPermuter.permute(cipherKey xor 0xb49b19d8221b95a1uL.toLong(), chars, seed)
        // The first four decoded chars are not rewritten and act as a repeating key, so index 6 is
        // XORed with index 2.
        state.index = 4
        while (state.index < decoded.size) {
            decodeToggle = (decodeCounter + 43) % 128
            state.offset = state.index - 4
            val position = state.index
            val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
            val offset = state.offset.toLong()
            val key = cipherKey
            try {
                var charMethod = MethodCache.lookup(661765659)
                if (charMethod == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    charMethod = MethodCache.load(
                        (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 42,
                        4492 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                        -849717710,
                        false,
                        methodName(0, 0, 0),
                        arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                    )
                }
                // The loaded method turns the mixed code, the offset from index 4 and cipherKey
                // into the replacement char.
                decoded[position] = (charMethod as Method).invoke(null, mixed, offset, key) as Char

                // The loop never increments index itself, so it ends only if this step method
                // advances state.index.
                var stepMethod = MethodCache.lookup(588104374)
                if (stepMethod == null) {
                    val base: Byte = 0
                    val next = (base + 1).toByte()
                    stepMethod = MethodCache.load(
                        (Color.rgb(0, 0, 0) + 16812938).toChar(),
                        KeyEvent.getModifierMetaStateMask().toByte() + 48,
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 4362,
                        -920245601,
                        false,
                        methodName(base, next.toShort(), (next - 1).toByte()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (stepMethod as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                // Reflection wraps failures, so the underlying cause is rethrown when it exists.
                throw e.cause ?: e
            }
            decodeCounter = (decodeToggle + 27) % 128
        }
        // The four key chars are dropped, and a decoded array shorter than four makes the count
        // negative, which throws.
        out[0] = String(decoded, 4, decoded.size - 4)
    }

    private fun methodName(first: Byte, second: Short, third: Byte): String {
        // With first and third at zero, the array holds one byte and the loop returns before
        // reading source, so the empty nameBytes is never indexed.
        var value = 118 - second * 51
        val doubled = first * 2
        var position = third * 4 + 4
        val source = nameBytes
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index = 0
        while (true) {
            bytes[index] = value.toByte()
            if (index == last) {
                // Masking with 0xff maps each signed byte to a char in 0..255 rather than a
                // negative code.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            index++
            val delta = source[position]
            position++
            value = -delta + value
        }
    }
}
