/*
 * Creates camera components on demand by wrapping the DocumentComponent that ServiceLocator
 * resolves in a CameraComponentImpl. If no document component is registered, create() builds a
 * message suffix with decodeMessage and throws NotImplementedError, prefixed with the missing
 * type's name. decodeMessage rebuilds text one character at a time by passing each character and a
 * shared DecoderState to static methods supplied at runtime by MethodRegistry, then optionally
 * rotates and reverses the result. The init block sets encodedBytes and initializeFlag, which
 * decodeString and the per-character calls read.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

internal object ReflectiveCameraFactory : () -> CameraComponent {

    /**
     * Byte table that decodeString walks from encIndex, subtracting each byte from its running
     * state; initEncoding assigns it during init.
     */
    private var encodedBytes: ByteArray? = null
    private var encodedOffset: Int = 0
    /**
     * Passed as the second argument to every per-character method call in decodeMessage; initMask
     * sets it during init.
     */
    private var initializeFlag: Int = 0
    private var decodeCounter: Int = 0
    private var decodeParity: Int = 0
    private var initCounter: Int = 0
    private var initParity: Int = 0
    private var invokeCounter: Int = 0
    private var invokeParity: Int = 0

    init {
        initEncoding()
        decodeCounter = 0
        decodeParity = 1
        initCounter = 0
        initParity = 1
        invokeCounter = 0
        invokeParity = 1
        initMask()
        // initCounter has just been reset to 0, so check is 25, which is odd; the
        // NullPointerException is therefore not thrown and initialization completes.
        val check = initCounter + 25
        initParity = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * The counter arithmetic around create() only writes invokeParity, so the returned component
     * is exactly the one create() built.
     */
    override fun invoke(): CameraComponent {
        val before = invokeCounter + 33
        invokeParity = before % 128
        val camera = create()
        val after = invokeCounter + 65
        invokeParity = after % 128
        return camera
    }

    fun create(): CameraComponent {
        // The lookup runs on every call, so a DocumentComponent registered after this object loads
        // is still found; the cast throws ClassCastException if the registry holds another type
        // under that key.
        val resolved = ServiceLocator.resolve(DocumentComponent::class)
        if (resolved != null) {
            return CameraComponentImpl(resolved as DocumentComponent)
        }
        val simpleName = DocumentComponent::class.simpleName
        val out = arrayOfNulls<Any>(1)
        // Writes the error message suffix into out[0], which decodeMessage always fills when it
        // returns normally.
        decodeMessage(
            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 5,
            "",
            28 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            false,
            141 - KeyEvent.normalizeMetaState(0),
            out
        )
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    private fun initEncoding() {
        encodedBytes = byteArrayOf()
        encodedOffset = 154
    }

    private fun initMask() {
        initializeFlag = 1068980491
    }

    // Rebuilds an encoded message, each character passing through methods resolved at runtime
    private fun decodeMessage(
        shift: Int,
        encoded: String?,
        length: Int,
        reverse: Boolean,
        base: Int,
        out: Array<Any?>
    ) {
        val entry = decodeCounter + 93
        decodeParity = entry % 128
        val chars = encoded?.toCharArray()
        val state = DecoderState()
        // result holds exactly length characters, so encoded must be non-null and at least length
        // characters long, or chars!! or the index access throws.
        var result = CharArray(length)
        state.index = 0
        // Nothing in this loop body increments state.index itself, so progress depends on the
        // (state, state) method invoked below changing it.
        while (state.index < length) {
            state.current = chars!![state.index]
            // Adds base to the character code before the runtime method transforms it; for
            // example, base 10 and 'A' (code 65) give code 75.
            result[state.index] = (base + state.current.code).toChar()
            val position = state.index
            val decoded = try {
                val args = arrayOf<Any?>(result[position].code, initializeFlag)
                // Looks up the per-character method by a fixed id and loads it with an (Int, Int)
                // signature only when cached() returns null; it is invoked with a null receiver,
                // so it must be static.
                var method = MethodRegistry.cached(-800889433)
                if (method == null) {
                    val marker = (Process.getGidForName("") + 1).toChar()
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    method = MethodRegistry.load(
                        marker,
                        62 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1450,
                        979930510,
                        false,
                        "",
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflection wraps a target's exception in InvocationTargetException, so
                // rethrowing the cause surfaces the original error; a throwable without a cause is
                // rethrown unchanged.
                throw e.cause ?: e
            }
            result[position] = decoded
            try {
                // The same DecoderState is passed as both arguments to a static (Any, Any) method
                // after each decoded character is stored.
                val args = arrayOf<Any?>(state, state)
                var method = MethodRegistry.cached(470427367)
                if (method == null) {
                    val marker = Color.green(0).toChar()
                    val zero: Byte = 0
                    method = MethodRegistry.load(
                        marker,
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 57,
                        3572 - View.getDefaultSize(0, 0),
                        -165556530,
                        false,
                        decodeString(zero.toInt(), zero.toShort(), zero),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Rotates left by shift, moving the first shift characters to the end; for example,
        // "abcde" with shift 2 becomes "cdeab". A shift larger than length makes arraycopy throw.
        if (shift > 0) {
            state.shift = shift
            // A copy is needed because both arraycopy calls write into result while reading
            // positions that the other call overwrites.
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.shift, state.shift)
            System.arraycopy(copy, state.shift, result, 0, length - state.shift)
        }
        if (reverse) {
            // decodeCounter stays 0 in the shown code, so pick is 5 and step is 21, both odd. The
            // index therefore starts at 0, and each slot takes result[length - index - 1], a plain
            // reversal; for example, "cdeab" becomes "baedc".
            val pick = decodeCounter + 5
            decodeParity = pick % 128
            val reversed: CharArray
            if (pick % 2 == 0) {
                reversed = CharArray(length)
                state.index = 1
            } else {
                reversed = CharArray(length)
                state.index = 0
            }
            while (state.index < length) {
                val step = decodeCounter + 21
                decodeParity = step % 128
                if (step % 2 == 0) {
                    reversed[state.index] = result[(state.index * length) ushr 1]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = MethodRegistry.cached(470427367)
                        if (method == null) {
                            val marker = (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                            val minVolume = AudioTrack.getMinVolume()
                            val volumeOffset =
                                57 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val timeOffset =
                                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 3571
                            val zero: Byte = 0
                            method = MethodRegistry.load(
                                marker,
                                volumeOffset,
                                timeOffset,
                                -165556530,
                                false,
                                decodeString(zero.toInt(), zero.toShort(), zero),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = MethodRegistry.cached(470427367)
                        if (method == null) {
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val marker =
                                ((if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) - 1).toChar()
                            val slopOffset = 57 - (ViewConfiguration.getEdgeSlop() shr 16)
                            val uptime = SystemClock.elapsedRealtime()
                            val timeOffset =
                                3573 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                            val zero: Byte = 0
                            method = MethodRegistry.load(
                                marker,
                                slopOffset,
                                timeOffset,
                                -165556530,
                                false,
                                decodeString(zero.toInt(), zero.toShort(), zero),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            result = reversed
        }
        out[0] = String(result)
    }

    /**
     * Builds a string of length bytes from a running state. Each output byte is the current state,
     * and the next state subtracts the following encodedBytes entry. The seeds scale length by 3
     * and encIndex by 4. Every call in this file passes zero seeds, which gives a length of 1, so
     * the loop returns after writing the starting state and never reads encodedBytes.
     */
    private fun decodeString(startIndex: Int, offsetSeed: Short, lengthSeed: Byte): String {
        val length = lengthSeed * 3 + 1
        var state = startIndex * 3 + 73
        val bytes = encodedBytes
        var encIndex = offsetSeed * 4 + 4
        val out = ByteArray(length)
        var i = 0

        // Path when no encoded bytes are available
        if (bytes == null) {
            state = -state + length
            encIndex++
        }

        while (true) {
            val next = i + 1
            // toByte keeps only the low 8 bits of state, so values outside -128..127 wrap around.
            out[i] = state.toByte()
            if (next == length) {
                // ISO-8859-1 maps each byte to exactly one char, so the returned string has
                // exactly length characters.
                return String(out, Charsets.ISO_8859_1)
            }
            state = -bytes!![encIndex] + state
            encIndex++
            i = next
        }
    }
}
