/*
 * Supplies an InjectedComponent on demand: invoke delegates to createImage, which fetches an
 * InjectedComponentImpl from DependencyRegistry and returns it through the interface type. When
 * nothing is registered, createImage throws NotImplementedError with a message built from the
 * class simple name and text produced by decryptString. decryptString builds that text in fixed
 * stages: it maps a char table through a reflectively loaded method, copies a window, and then
 * applies an optional per-position mask, rotation, reversal and shift. The object holds mutable
 * counters and key arrays that init sets before any call, and invoke and createImage update the
 * counters on each call.
 */
package com.privora.acessobio_android.onboarding

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.unico.sdk.capture.DecoderState
import io.unico.sdk.capture.DependencyRegistry
import io.unico.sdk.capture.InjectedComponent
import io.unico.sdk.capture.InjectedComponentImpl
import io.unico.sdk.capture.MethodLoader
import java.lang.reflect.Method

/**
 * The object is itself a no-argument function, so callers obtain the component by invoking it like
 * a lambda.
 */
internal object SdkInjectionProvider : () -> Any {

    override fun invoke(): Any {
        // The counters stay in 0..127 because each is stored modulo 128. With branchCounter 0,
        // probe is 81, which is odd, so the normal path runs.
        val probe = branchCounter + 81
        branchSeed = probe % 128
        if (probe % 2 == 0) {
            createImage()
            throw NullPointerException()
        }
        val image = createImage()
        // With branchCounter 84 left by createImage, next is 209 and branchSeed becomes 81, which
        // is odd, so image is returned.
        val next = branchCounter + 125
        branchSeed = next % 128
        if (next % 2 == 0) {
            val quotient = 23 / 0
        }
        return image
    }

    fun createImage(): InjectedComponent {
        // The parity of probe picks the path. For example, branchSeed 81 gives 84, which is even,
        // so the registry lookup below runs and branchCounter becomes 84.
        val probe = branchSeed + 3
        branchCounter = probe % 128
        if (probe % 2 != 0) {
            DependencyRegistry.resolve(InjectedComponentImpl::class)
            throw NullPointerException()
        }
        val resolved = DependencyRegistry.resolve(InjectedComponentImpl::class)
        // A non-null registry result is cast to the implementation class before it is returned as
        // the interface.
        if (resolved != null) {
            val component = resolved as InjectedComponentImpl
            val next = branchCounter + 57
            branchSeed = next % 128
            return component as InjectedComponent
        }
        // result[0] must be filled with a String by decryptString before the cast below.
        val simpleName = InjectedComponentImpl::class.simpleName
        val result = arrayOfNulls<Any>(1)
        decryptString(intArrayOf(), "", false, result)
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }

    /**
     * Decodes a string from the key table. [spec] holds offset, length, shift and rotation;
     * the decoded text is written to result[0].
     */
    private fun decryptString(spec: IntArray, mask: String?, reverse: Boolean, result: Array<Any?>) {
        // When mask is given, each of its bytes selects which of two loaded transforms applies at
        // that position: a byte equal to 1 picks the first, and any other value picks the second.
        // A null mask skips the masking stage.
        val bytes: ByteArray? = if (mask != null) (mask as java.lang.String).getBytes("") else null
        // The loop index lives in DecoderState so that the reflective call inside the mask loop
        // can advance it.
        val state = DecoderState()
        val offset = spec[0]
        val length = spec[1]
        val shift = spec[2]
        val rotation = spec[3]
        // The mapped table is held only in the local variable, so keyTable itself stays unchanged
        // between calls.
        var table = keyTable
        if (table != null) {
            val decoded = CharArray(table.size)
            for (index in table.indices) {
                val decodedChar = try {
                    val seed: Byte = -1
                    val next = (seed + 1).toByte()
                    (MethodLoader.cachedMethod(928090163) ?: MethodLoader.loadMethod(
                        (TextUtils.indexOf("", '0') + 1).toChar(),
                        120 - View.combineMeasuredStates(0, 0),
                        Color.red(0) + 3927,
                        -579182566,
                        false,
                        decryptSegment(seed, next.toShort(), (next + 1).toShort()),
                        arrayOf<Class<*>>(Int::class.java)
                    ) as Method).invoke(null, table[index].code) as Char
                } catch (th: Throwable) {
                    // Rethrows the cause of a reflective invocation failure so the underlying
                    // error surfaces.
                    throw th.cause ?: th
                }
                decoded[index] = decodedChar
            }
            table = decoded
        }
        var chars = CharArray(length)
        // Copies length chars starting at offset, and arraycopy throws if offset + length exceeds
        // the table size.
        System.arraycopy(table, offset, chars, 0, length)
        if (bytes != null) {
            val step = decodeCounter + 7
            val masked: CharArray
            if (step % 2 == 0) {
                masked = CharArray(length)
                state.index = 1
            } else {
                masked = CharArray(length)
                state.index = 0
            }
            // previous feeds the last output char into the next transform, which chains each
            // position to the one before it.
            var previous = '\u0000'
            while (state.index < length) {
                if (bytes[state.index].toInt() == 1) {
                    val target = state.index
                    val source = chars[state.index]
                    val decodedChar = try {
                        (MethodLoader.cachedMethod(856258116) ?: MethodLoader.loadMethod(
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                            ExpandableListView.getPackedPositionGroup(0L) + 45,
                            TextUtils.indexOf("", '0', 0, 0) + 2028,
                            -652042643,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        ) as Method).invoke(null, source.code, previous.code) as Char
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    masked[target] = decodedChar
                } else {
                    val target = state.index
                    val source = chars[state.index]
                    val decodedChar = try {
                        (MethodLoader.cachedMethod(943679430) ?: MethodLoader.loadMethod(
                            (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 84,
                            TextUtils.indexOf("", '0', 0) + 253,
                            -770404369,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        ) as Method).invoke(null, source.code, previous.code) as Char
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    masked[target] = decodedChar
                }
                previous = masked[state.index]
                // Advances state.index through the loaded method.
                try {
                    // The sign of the friction adds -1, 0 or 1 to an argument of the method
                    // lookup.
                    val friction = ViewConfiguration.getScrollFriction()
                    val seed: Byte = -1
                    val next = (seed + 1).toByte()
                    (MethodLoader.cachedMethod(-1063815567) ?: MethodLoader.loadMethod(
                        Gravity.getAbsoluteGravity(0, 0).toChar(),
                        63 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        5319 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                        717004376,
                        false,
                        decryptSegment(seed, next.toShort(), next.toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    ) as Method).invoke(null, state, state)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
            }
            chars = masked
        }
        // Rotates left by rotation. For example, "abcde" with rotation 2 gives split 3 and becomes
        // "cdeab". A rotation larger than length would make split negative.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1]
                state.index++
            }
            chars = reversed
        }
        // Subtracts spec[2], the same value as shift, from each code. For example, 'd' with shift
        // 3 becomes 'a'.
        if (shift > 0) {
            state.index = 0
            while (state.index < length) {
                chars[state.index] = (chars[state.index].code - spec[2]).toChar()
                state.index++
            }
        }
        result[0] = String(chars)
    }

    private fun resetKeyTable() {
        // The table is non-null but empty, so decryptString takes the mapping branch over zero
        // entries.
        keyTable = CharArray(0)
    }

    // Branch counters that steer the guard checks in invoke and createImage.
    private var branchCounter: Int = 0
    /**
     * decodeCounter is only read, by decryptString, and is not changed there.
     */
    private var branchSeed: Int = 1
    private var decodeCounter: Int = 0
    private var keyBytes: ByteArray? = null
    private var keyTable: CharArray? = null

    /** Builds a short string whose characters are running differences of [keyBytes]. */
    private fun decryptSegment(start: Byte, lengthSeed: Short, valueSeed: Short): String {
        // index is incremented before each read, so the first keyBytes byte read is at start + 5.
        // The output size is 2 * lengthSeed + 1; with lengthSeed 0 it is 1, and the function
        // returns before keyBytes is touched.
        var index = start + 4
        var value = 105 - valueSeed
        val size = lengthSeed * 2 + 1
        val source = keyBytes
        val out = ByteArray(size)
        var position = 0
        // With no key bytes, the first value is mirrored to size - value.
        if (source == null) {
            value = -value + size
        }
        while (true) {
            index++
            val next = position + 1
            out[position] = value.toByte()
            if (next == size) {
                // Each byte maps to the char of the same unsigned value.
                return String(out, Charsets.ISO_8859_1)
            }
            // Each later byte is the previous value minus the next key byte, which gives a running
            // difference.
            value = -source!![index] + value
            position = next
        }
    }

    private fun initKeys() {
        keyBytes = byteArrayOf()
    }

    /**
     * Runs once when the object is first used: it sets the keys, then the counters, then the key
     * table, before invoke or createImage can read them.
     */
    init {
        initKeys()

        decodeCounter = 0
        branchCounter = 0
        branchSeed = 1

        resetKeyTable()
    }
}
