/*
 * Supplies a DependentComponent by wrapping the RegisteredDependency found in DependencyRegistry,
 * and throws NotImplementedError when none is registered. The error message ends with text rebuilt
 * by decode, which turns pairs of encoded ints into characters through sixteen rounds keyed by
 * keySchedule. Each round and key step calls helper methods fetched through ReflectionCache. The
 * names of some of those helpers come from methodName reading nameBytes. The counter and parity
 * fields live on the singleton object, so every caller reads and rewrites the same values during
 * init, invoke and decode.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.math.sign

internal object DirectionalAutofillFactory : () -> DependentComponent {

    // Table and seed from which the names of the reflectively loaded helpers are built
    private val nameBytes: ByteArray? = byteArrayOf()
    private val nameSeed = 11

    // Encoded key schedule used by decode()
    private var keySchedule = intArrayOf()

    /**
     * Each counter and parity pair is rewritten as the other value plus a constant, modulo 128, so
     * stored values stay within 0..127.
     */
    private var decodeCounter = 0
    private var decodeParity = 1
    private var initCounter = 0
    private var initParity = 1
    private var invokeCounter = 0
    private var invokeParity = 1

    init {
        val counter = initParity + 23
        initCounter = counter % 128
        if (counter % 2 != 0) {
            21 / 0
        }
    }

    /**
     * Returns whatever provideAutofill builds and advances invokeCounter and invokeParity around
     * that call.
     */
    override fun invoke(): DependentComponent {
        val counter = invokeParity + 109
        invokeCounter = counter % 128
        val component = provideAutofill()
        val next = invokeCounter + 35
        invokeParity = next % 128
        if (next % 2 == 0) {
            82 / 0
        }
        return component
    }

    /**
     * Only a missing registration leads to the throw, and a found instance of any other type fails
     * the cast to RegisteredDependency.
     */
    fun provideAutofill(): DependentComponent {
        val instance = DependencyRegistry.find(RegisteredDependency::class)
            ?: throw NotImplementedError(
                RegisteredDependency::class.simpleName +
                    decode(intArrayOf(), 27 - MotionEvent.axisFromString("")).intern()
            )
        return DefaultDependentComponent(instance as RegisteredDependency)
    }

    // Decodes an encoded string block by block with the shared key schedule
    private fun decode(encoded: IntArray, length: Int): String {
        val state = CipherState()
        val block = CharArray(4)
        val output = CharArray(encoded.size * 2)

        // The first pass over the schedule only fixes the key count
        val firstSchedule = keySchedule
        val firstPass = IntArray(firstSchedule.size)
        for (position in firstSchedule.indices) {
            val entry = firstSchedule[position]
            firstPass[position] = unwrapping {
                // The helper is looked up by its numeric key, and the load arguments are used only
                // when the cache has no entry for that key.
                val method = ReflectionCache.cached(-774790108) ?: run {
                    val seed: Byte = 0
                    val offset = seed
                    ReflectionCache.load(
                        TextUtils.getOffsetBefore("", 0).toChar(),
                        42 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        5043 - ViewConfiguration.getGlobalActionKeyTimeout().sign,
                        1006259213,
                        false,
                        methodName(seed, offset.toInt(), offset.toShort()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, entry) as Int
            }
            val counter = decodeParity + 73
            decodeCounter = counter % 128
        }

        val keys = IntArray(firstPass.size)
        val secondSchedule = keySchedule
        val secondPass = IntArray(secondSchedule.size)
        var position = 0
        while (position < secondSchedule.size) {
            val counter = decodeCounter + 29
            decodeParity = counter % 128
            val entry = secondSchedule[position]
            // Both branches call the same cached helper on the entry. They differ only in the
            // arguments used to load it on a cache miss and in how position moves.
            if (counter % 2 == 0) {
                secondPass[position] = unwrapping {
                    val method = ReflectionCache.cached(-774790108) ?: run {
                        val seed: Byte = 0
                        val offset = seed
                        ReflectionCache.load(
                            signOf(TypedValue.complexToFloat(0).toDouble()).toChar(),
                            KeyEvent.getDeadChar(0, 0) + 42,
                            signOf(AudioTrack.getMinVolume().toDouble()) + 5042,
                            1006259213,
                            false,
                            methodName(seed, offset.toInt(), offset.toShort()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, entry) as Int
                }
                position = position shr 1
            } else {
                secondPass[position] = unwrapping {
                    val method = ReflectionCache.cached(-774790108) ?: run {
                        val seed: Byte = 0
                        val offset = seed
                        ReflectionCache.load(
                            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            Color.argb(0, 0, 0, 0) + 42,
                            5041 - TextUtils.lastIndexOf("", '0', 0),
                            1006259213,
                            false,
                            methodName(seed, offset.toInt(), offset.toShort()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, entry) as Int
                }
                position++
            }
        }
        System.arraycopy(secondPass, 0, keys, 0, keys.size)

        state.index = 0
        while (state.index < encoded.size) {
            // Each int is split into its high and low 16 bits and then rejoined. An int of
            // 0x00410042 becomes the chars 0x0041 and 0x0042, and then left = 0x00410042 again.
            block[0] = (encoded[state.index] shr 16).toChar()
            block[1] = encoded[state.index].toChar()
            block[2] = (encoded[state.index + 1] shr 16).toChar()
            block[3] = encoded[state.index + 1].toChar()
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code
            BlockMixer.reverse(keys)
            // In each round, left is xored with that round's key and passed through
            // BlockMixer.mix. A reflected helper combines the result with state, the old right
            // becomes left, and the helper's value becomes right.
            for (round in 0 until 16) {
                state.left = state.left xor keys[round]
                val mixed = BlockMixer.mix(state.left)
                val value = unwrapping {
                    val method = ReflectionCache.cached(1241352016) ?: ReflectionCache.load(
                        (TextUtils.getTrimmedLength("") + 13175).toChar(),
                        -16777162 - Color.rgb(0, 0, 0),
                        2166 - signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)),
                        -1546227847,
                        false,
                        "",
                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, state, mixed, state, state) as Int
                }
                state.left = state.right
                state.right = value
            }
            // This swap cancels the exchange made by the last round before the two final keys are
            // xored in.
            val swap = state.left
            state.left = state.right
            state.right = swap
            state.right = state.right xor keys[16]
            state.left = state.left xor keys[17]
            block[0] = (state.left ushr 16).toChar()
            block[1] = state.left.toChar()
            block[2] = (state.right ushr 16).toChar()
            block[3] = state.right.toChar()
            BlockMixer.reverse(keys)
            // Writing at state.index * 2 keeps the two-chars-per-int layout that output was sized
            // for.
            output[state.index * 2] = block[0]
            output[state.index * 2 + 1] = block[1]
            output[state.index * 2 + 2] = block[2]
            output[state.index * 2 + 3] = block[3]
            // Nothing else in this loop changes state.index, so the loop advances only through
            // this helper call on state.
            unwrapping {
                val method = ReflectionCache.cached(-1891696890) ?: run {
                    val seed = (nameSeed and 5).toByte()
                    val offset = (seed - 1).toByte()
                    ReflectionCache.load(
                        ((ViewConfiguration.getScrollBarSize() shr 8) + 6146).toChar(),
                        43 - ExpandableListView.getPackedPositionForChild(0, 0).sign,
                        5659 - Gravity.getAbsoluteGravity(0, 0),
                        1695881007,
                        false,
                        methodName(seed, offset.toInt(), offset.toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, state, state)
            }
        }
        return String(output, 0, length)
    }

    // Reflective failures surface with their underlying cause
    private inline fun <T> unwrapping(block: () -> T): T =
        try {
            block()
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

    /**
     * NaN fails both comparisons and so yields -1.
     */
    private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

    // Builds a helper name from the byte table, one byte per character
    private fun methodName(first: Byte, second: Int, third: Short): String {
        val table = nameBytes
        var position = 4 - third * 2
        var value = first * 3 + 117
        val doubled = second * 2
        val result = ByteArray(1 - doubled)
        val last = 0 - doubled
        val index: Int
        if (table == null) {
            index = 0
            value = last + value
            position++
        } else {
            index = 0
        }
        var current = index
        while (true) {
            result[current] = value.toByte()
            if (current == last) {
                // Masking with 0xff maps bytes above 127 to chars 128..255 rather than negative
                // codes.
                return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
            }
            val step = table!![position]
            current++
            value += step
            position++
        }
    }
}
