/*
 * Builds the CaptureUseCase. provide resolves a CaptureRepository from ServiceLocator and wraps
 * it; when none is registered, it throws NotImplementedError whose message joins the repository's
 * simple name with text from decode. decode shifts each character by base, passes it with charKey
 * through a loaded method, and relies on a second loaded method, given the shared state, to move
 * through the input. It then rotates the result left by shift and can reverse it. The companion's
 * init sets decodeTable and charKey before creating INSTANCE, and the tick and tock counters it
 * resets are shared by invoke and decode.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

internal class ActionBarSourceProvider private constructor() : () -> CaptureUseCase {

    /**
     * With invokeTock at 1, before is 98, which is even, so the throwing branch is skipped and the
     * use case from provide is returned.
     */
    override fun invoke(): CaptureUseCase {
        val before = invokeTock + 97
        invokeTick = before % 128
        if (before % 2 != 0) {
            provide()
            throw ArithmeticException("/ by zero")
        }
        val useCase = provide()
        val after = invokeTock + 3
        invokeTick = after % 128
        return useCase
    }

    fun provide(): CaptureUseCase {
        val repository = ServiceLocator.resolve(CaptureRepository::class)
        if (repository != null) {
            return CaptureUseCase(repository as CaptureRepository)
        }
        val simpleName = CaptureRepository::class.simpleName
        // The sign of the fraction is mapped to -1, 0 or 1 and added to 6, so a zero fraction
        // gives a rotation of 6.
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val shift = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 6
        // For fling velocities below 65536 the shift yields 0 and length is 28; in the same way,
        // base is 143 for any process id below 2^22.
        val length = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 28
        val base = (android.os.Process.myPid() shr 22) + 143
        val out = arrayOfNulls<Any>(1)
        // reverse is false here, so decode only rotates.
        decode(shift, "", length, false, base, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {

        /**
         * Reference to this provider.
         */
        @JvmField
        val INSTANCE: ActionBarSourceProvider

        private var decodeTable: ByteArray? = null
        private var decodeTableSeed = 0
        /**
         * Second argument to the per-character loaded method; initKeys assigns it during class
         * initialisation.
         */
        private var charKey = 0
        private var decodeTick = 0
        private var decodeTock = 0
        private var initTick = 0
        private var initTock = 0
        private var invokeTick = 0
        private var invokeTock = 0

        init {
            initDecodeTable()
            decodeTick = 0
            decodeTock = 1
            initTick = 0
            initTock = 1
            invokeTick = 0
            invokeTock = 1
            initKeys()
            INSTANCE = ActionBarSourceProvider()
            // With initTick at 0 the step is 55; no branch depends on it here.
            val step = initTick + 55
            initTock = step % 128
        }

        /** Decodes [text], then rotates by [shift] and optionally reverses, into `out[0]`. */
        private fun decode(shift: Int, text: String, length: Int, reverse: Boolean, base: Int, out: Array<Any?>) {
            // On the first call decodeTock is 1, so step is 118, which is even, and the guard does
            // not throw.
            val step = decodeTock + 117
            decodeTick = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val chars = text.toCharArray()
            val state = RotationCipherState()
            var result = CharArray(length)
            state.index = 0
            // The loop body never changes state.index itself; moving to the next character depends
            // on the method invoked with state at the end of each pass.
            while (state.index < length) {
                state.current = chars[state.index]
                // Each input character is first offset by base and then replaced by the loaded
                // method's result for that value and charKey.
                result[state.index] = (base + state.current.code).toChar()
                val index = state.index
                val encoded = result[index]
                val key = charKey
                result[index] = try {
                    var method: Any? = MethodRegistry.cached(-800889433)
                    if (method == null) {
                        method = MethodRegistry.load(
                            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            61 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            1450 - (ViewConfiguration.getPressedStateDuration() shr 16), 979930510, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, encoded.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    var method: Any? = MethodRegistry.cached(470427367)
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val lengthChar = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                        val otherLength = PointF.length(0.0f, 0.0f)
                        method = MethodRegistry.load(
                            lengthChar,
                            57 - (if (otherLength > 0.0f) 1 else if (otherLength == 0.0f) 0 else -1),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 3572,
                            -165556530, false, decodeName(0, -1, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by shift through a full copy, so the two moves read unchanged data: for
            // length 5 and shift 2, "abcde" becomes "cdeab". shift must be at most length for the
            // copy ranges to stay valid.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal writes result back to front into a new array; as in the first loop, the
            // index moves only through the loaded method called with state.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                val reverseStep = decodeTock + 49
                decodeTick = reverseStep % 128
                while (state.index < length) {
                    val loopStep = decodeTock + 105
                    decodeTick = loopStep % 128
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var method: Any? = MethodRegistry.cached(470427367)
                        if (method == null) {
                            method = MethodRegistry.load(
                                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 58,
                                KeyEvent.keyCodeFromString("") + 3572,
                                -165556530, false, decodeName(0, -1, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

        private fun initKeys() {
            charKey = 1068980493
        }

        /** Builds a short name from [decodeTable] for method lookups. */
        private fun decodeName(start: Byte, step: Byte, scale: Short): String {
            // The output has 1 - start * 3 bytes, so start 0, as passed here, yields a one-byte
            // string without reading the table; each further byte would add the next table byte to
            // the running value.
            var value = scale * 2 + 73
            val tripled = start * 3
            var position = step + 4
            val table = decodeTable
            val bytes = ByteArray(1 - tripled)
            val last = 0 - tripled
            var index = 0
            // Without a table, the starting value is raised by position.
            if (table == null) {
                value = position + value
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                value = table!![position] + value
            }
        }

        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeTableSeed = 55
        }
    }
}
