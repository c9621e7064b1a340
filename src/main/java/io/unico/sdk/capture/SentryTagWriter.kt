/*
 * Sets five Sentry tags on a SentryOptions instance: four come from a TagValuesProvider, with null
 * becoming an empty string, and one is the fixed value given to the constructor. Each tag key is
 * produced at run time by decrypt. decrypt turns a seed into a string by running each character
 * through methods fetched via MethodLookup and xoring the results with a fixed key. The
 * companion's init block sets the decode table and xor key, then decodes five keys into the public
 * tagKey fields, so this setup must finish before any decrypt call. applyTags does not read those
 * fields; it decodes the same seeds again.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.sentry.SentryOptions
import java.lang.reflect.Method

/**
 * Writes the values of a [TagValuesProvider] and a fixed value as tags into Sentry options.
 */
class SentryTagWriter(private val source: TagValuesProvider, private val tagValue: String) {

    /**
     * Each seed is built from a platform value so that it reduces to one tagKey seed: 10289
     * (tagKey4), 45077 (tagKey3), 26347 (tagKey2), 34231 (tagKey1) and 24683 (tagKey0). This holds
     * when the timeouts are below 65536, the touch slop is below 256 and the minimum volume is 0,
     * because those shifts and signs then add nothing.
     */
    fun applyTags(options: SentryOptions) {
        // cursorC and cursorD only ever hold values reduced modulo 128, and they are read only to
        // update each other, so they do not affect the tags written.
        val entry = cursorD + 49
        cursorC = entry % 128
        val values = source.tagValues()
        // One slot is reused by every decrypt call, and each call overwrites result[0], so each
        // key is read out and interned before the next call.
        val result = arrayOfNulls<Any>(1)
        val empty = ""
        decrypt(
            empty,
            (10289 - (ViewConfiguration.getDoubleTapTimeout() shr 16)),
            result
        )
        // A null value is written as an empty tag rather than skipped, so every key is set on each
        // call.
        options.setTag(
            (result[0] as String).intern(),
            values.primaryValue() ?: ""
        )
        // The sign of the minimum volume (−1, 0 or 1) is added to 45077; with a minimum volume of
        // 0 the seed is 45077, the same seed that fills tagKey3.
        val minVolume = AudioTrack.getMinVolume()
        decrypt(
            empty,
            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 45077),
            result
        )
        options.setTag(
            (result[0] as String).intern(),
            values.secondaryValue() ?: ""
        )
        decrypt(
            empty,
            (26347 - (ViewConfiguration.getTouchSlop() shr 8)),
            result
        )
        val thirdKey = (result[0] as String).intern()
        // tertiaryValue follows the same null-to-empty rule, written as an if so that the counter
        // step runs only on the null path.
        var third = values.tertiaryValue()
        if (third == null) {
            val step = cursorC + 69
            cursorD = step % 128
            third = ""
        }
        options.setTag(thirdKey, third)
        decrypt(
            empty,
            (34231 - (ViewConfiguration.getKeyRepeatDelay() shr 16)),
            result
        )
        options.setTag(
            (result[0] as String).intern(),
            values.quaternaryValue() ?: ""
        )
        decrypt(
            empty,
            (Gravity.getAbsoluteGravity(0, 0) + 24683),
            result
        )
        // The constructor's tagValue goes last, under the key from seed 24683, since
        // Gravity.getAbsoluteGravity(0, 0) contributes 0.
        options.setTag((result[0] as String).intern(), tagValue)
        val exit = cursorC + 75
        cursorD = exit % 128
    }

    companion object {
        /**
         * Set by initDecodeTable and read only by decodeBytesToString.
         */
        private var decodeTable: ByteArray? = null
        private var cipherOffset = 0
        /**
         * decrypt combines this with a second constant, so initXorKey must run before the first
         * decrypt; left at 0, every character would be xored with the constant alone.
         */
        private var xorKey: Long = 0
        private var stateA = 0
        private var stateB = 0
        private var cursorA = 0
        private var cursorB = 0
        private var cursorC = 0
        private var cursorD = 0

        /**
         * The five tagKey fields are public and mutable and are filled once by the init block;
         * assigning them from outside does not change what applyTags writes.
         */
        @JvmField
        var tagKey0: String? = null

        @JvmField
        var tagKey1: String? = null

        @JvmField
        var tagKey2: String? = null

        @JvmField
        var tagKey3: String? = null

        @JvmField
        var tagKey4: String? = null

        /**
         * initDecodeTable and initXorKey must run before the first decrypt, so both come ahead of
         * the decoding calls below.
         */
        init {
            initDecodeTable()
            stateA = 0
            stateB = 1
            cursorA = 0
            cursorB = 1
            cursorC = 0
            cursorD = 1
            initXorKey()
            val result = arrayOfNulls<Any>(1)
            val empty = ""
            decrypt(
                empty,
                (24682 + (if (AudioTrack.getMaxVolume() > 0.0f) 1 else if (AudioTrack.getMaxVolume() == 0.0f) 0 else -1)),
                result
            )
            var key = (result[0] as String).intern()
            tagKey0 = key
            decrypt(
                empty,
                (34231 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)),
                result
            )
            key = (result[0] as String).intern()
            tagKey1 = key
            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or −16777216, so the seed works out
            // to −16750869 + 16777216 = 26347.
            decrypt(
                empty,
                (-16750869 - Color.rgb(0, 0, 0)),
                result
            )
            key = (result[0] as String).intern()
            tagKey2 = key
            decrypt(
                empty,
                (45077 + Color.green(0)),
                result
            )
            key = (result[0] as String).intern()
            tagKey3 = key
            decrypt(
                empty,
                (10289 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)),
                result
            )
            key = (result[0] as String).intern()
            tagKey4 = key
            val step = cursorB + 65
            cursorA = step % 128
            if (step % 2 != 0) {
                46 / 0
            }
        }

        /**
         * Called first in the init block, so decodeTable is non-null before decodeBytesToString
         * can run.
         */
        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            cipherOffset = 253
        }

        /**
         * Decodes an obfuscated string with the given seed through reflectively resolved
         * methods and stores the result in out[0].
         */
        private fun decrypt(encoded: String, seed: Int, out: Array<Any?>) {
            stateB = (stateA + 95) % 128
            // The output has one char per input char: the first loop turns each char into a Long,
            // and the second keeps the low 16 bits of each.
            val rawChars = encoded.toCharArray()
            val state = StringDecodeState()
            state.seed = seed
            val decodedChars = LongArray(rawChars.size)
            state.index = 0
            while (state.index < rawChars.size) {
                val idx = state.index
                val codePoint = rawChars[state.index].code
                val value = try {
                    // MethodLookup.cached returns null until a method for this id is available;
                    // load is then given the parameter types the invoke below uses, an int and two
                    // objects.
                    var method = MethodLookup.cached(-404186546)
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val zero: Byte = 0
                        method = MethodLookup.load(
                            (View.resolveSize(0, 0) + 26079).toChar(),
                            KeyEvent.getDeadChar(0, 0) + 53,
                            (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 4588,
                            230912615,
                            false,
                            decodeBytesToString(zero, zero, zero),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, codePoint, state, state) as Long
                } catch (t: Throwable) {
                    // Reflection wraps failures in InvocationTargetException, and rethrowing the
                    // cause passes the invoked method's own exception to the caller.
                    throw t.cause ?: t
                }
                // Each Long is xored with xorKey combined with a fixed 64-bit constant, so
                // changing either value changes every decoded character.
                decodedChars[idx] = value xor (xorKey xor 0xad85e53bf184fd41UL.toLong())
                try {
                    // Only the shared state is passed here, and nothing else in the loop changes
                    // state.index, so the loop ends only if this method advances the index.
                    var method = MethodLookup.cached(1803544494)
                    if (method == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        method = MethodLookup.load(
                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                            52 - Drawable.resolveOpacity(0, 0),
                            Color.green(0) + 2114,
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            val longToString = CharArray(decodedChars.size)
            state.index = 0
            while (state.index < rawChars.size) {
                // toInt().toChar() keeps the low 16 bits of each Long and drops any higher bits
                // left by the xor.
                longToString[state.index] = decodedChars[state.index].toInt().toChar()
                try {
                    // This uses the same method id as the first loop, so once cached the lookup is
                    // reused.
                    var method = MethodLookup.cached(1803544494)
                    if (method == null) {
                        method = MethodLookup.load(
                            ExpandableListView.getPackedPositionType(0L).toChar(),
                            52 - TextUtils.indexOf("", "", 0),
                            2113 - TextUtils.indexOf("", '0'),
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                stateB = (stateA + 89) % 128
            }
            out[0] = String(longToString)
        }

        private fun initXorKey() {
            xorKey = 4296658366841803010
        }

        /**
         * With the all-zero arguments used in decrypt: totalValue 108, doubled 0, pos 3, a
         * one-byte array and last 0. The loop stores one byte and returns on its first pass
         * without reading the table; a null table only changes that byte to −3.
         */
        private fun decodeBytesToString(base: Byte, offset: Byte, length: Byte): String {
            var totalValue = base * 4 + 108
            val doubled = length * 2
            val table = decodeTable
            var pos = 3 - offset * 3
            val stackArray = ByteArray(1 - doubled)
            val last = 0 - doubled
            var stackIdx: Int
            if (table == null) {
                totalValue = last + -pos
                stackIdx = 0
            } else {
                stackIdx = 0
            }
            while (true) {
                pos++
                stackArray[stackIdx] = totalValue.toByte()
                if (stackIdx == last) {
                    // The two-argument java.lang.String constructor takes a high byte, here 0, so
                    // each stored byte becomes one char between 0 and 255.
                    return java.lang.String(stackArray, 0).toString()
                }
                val current = table!![pos]
                stackIdx++
                totalValue += -current
            }
        }
    }
}
