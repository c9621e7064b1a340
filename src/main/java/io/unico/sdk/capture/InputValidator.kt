/*
 * Checks that required capture inputs are not empty and, when one is, sends a CaptureError to the
 * ErrorListener passed to the constructor. validateInputs looks at token, showId and showCode in
 * that order, and checkValues looks at a token and a parameter map; both report through
 * reportError, which builds its messages with decodeString and decodeText. Companion counters
 * flowCounter and flowToggle are stepped modulo 128 on most calls and decide some branches, so
 * results can depend on earlier calls made by any instance. The decoders look up helper methods
 * through MethodCache, call them by reflection and rethrow the callee's own exception when a call
 * fails.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * The listener may be null, in which case reportError sends nothing and only advances the shared
 * counters.
 */
class InputValidator(private val transform: ErrorListener?) {

    /**
     * The return value depends on the branch taken: the empty-token and empty-showCode reports
     * return true, while the showId branch returns true or false by counter parity.
     */
    fun validateInputs(token: String, showId: String, showCode: String): Boolean {
        // Token is checked first and returns at once, so showId and showCode are not examined when
        // the token is empty.
        if (token.isEmpty()) {
            // Shifting the fling velocity right by 16 adds zero for any velocity below 65536,
            // giving a length of 14.
            reportError(decodeString(intArrayOf(), (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 14).intern())
            return true
        }
        val showIdMissing: Boolean
        if (showId.isEmpty()) {
            // An empty showId counts as missing only when flowToggle + 29 is even: with flowToggle
            // 1 the step is 30, so it is missing, flowCounter becomes 30 and flowToggle becomes
            // (30 + 51) % 128 = 81.
            val step = flowToggle + 29
            var next = step % 128
            flowCounter = next
            showIdMissing = step % 2 == 0
            next += 51
            flowToggle = next % 128
        } else {
            showIdMissing = false
        }
        if (showIdMissing) {
            // Continuing the example, flowCounter 30 gives step 31, which is odd, so the report
            // below this branch runs and true is returned.
            val step = flowCounter + 1
            flowToggle = step % 128
            if (step % 2 == 0) {
                // On an even step the length comes from the fling velocity modulo 37 times 67, and
                // false is returned even though an error was sent.
                reportError(decodeString(intArrayOf(), ViewConfiguration.getMinimumFlingVelocity() % 37 * 67).intern())
                return false
            }
            reportError(decodeString(intArrayOf(), 16 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern())
            return true
        }
        val showCodeMissing: Boolean
        if (showCode.isEmpty()) {
            // An empty showCode counts as missing only when flowToggle + 79 is even: with
            // flowToggle 81 the step is 160, so it is missing and flowCounter becomes 32.
            val step = flowToggle + 79
            flowCounter = step % 128
            showCodeMissing = step % 2 == 0
        } else {
            showCodeMissing = false
        }
        if (showCodeMissing) {
            val step = flowToggle + 75
            flowCounter = step % 128
            // TextUtils.indexOf on an empty string finds no '0' and returns -1, so the length here
            // is 33.
            reportError(decodeString(intArrayOf(), 32 - TextUtils.indexOf("", '0')).intern())
            return true
        }
        // Reached when no field was reported, including the cases where an empty field was skipped
        // by counter parity.
        return false
    }

    /**
     * Checks run only when flowCounter + 23 is odd, that is, when flowCounter is even; for example
     * flowCounter 32 gives 55 and the checks run.
     */
    fun checkValues(token: String, params: Map<String, Any>): Boolean {
        val step = flowCounter + 23
        flowToggle = step % 128
        if (step % 2 != 0) {
            if (token.isEmpty()) {
                val next = flowCounter + 15
                flowToggle = next % 128
                // MeasureSpec.getSize(0) is 0, so the shift passed to decodeText is 127.
                reportError(decodeText(127 - View.MeasureSpec.getSize(0), null, null, "").intern())
                return true
            }
            if (params.isEmpty()) {
                val next = flowToggle + 115
                flowCounter = next % 128
                // resolveSizeAndState with size 0, an unspecified spec and no child state yields
                // 0, so the shift is again 127.
                reportError(decodeText(View.resolveSizeAndState(0, 0, 0) + 127, null, null, "").intern())
                return true
            }
            return false
        }
        // Reached when flowCounter is odd, whatever the token and map hold.
        throw NullPointerException()
    }

    /**
     * Sends nothing when the listener is null; in both paths the shared counters are advanced.
     */
    private fun reportError(message: String) {
        val step = flowCounter + 57
        var next = step % 128
        flowToggle = next
        if (transform != null) {
            // The edge slop shifted right by 16 is zero for ordinary values, making the length 27.
            val err = Throwable(decodeString(intArrayOf(), 27 - (ViewConfiguration.getEdgeSlop() shr 16)).intern())
            val code = decodeString(intArrayOf(), 16 - (ViewConfiguration.getTapTimeout() shr 16)).intern()
            // The details text is the caller's message followed by a fixed decoded suffix.
            val details = message + decodeText(Color.red(0) + 127, null, null, "").intern()
            // The listener runs synchronously here, before flowCounter is updated.
            transform.onError(CaptureError(err, ErrorDetails(code, details)))
            val after = flowToggle + 101
            flowCounter = after % 128
            return
        }
        // Null-listener path: only the counters move.
        next += 87
        flowCounter = next % 128
    }

    companion object {
        /**
         * Read by buildName as a run of additive steps and by decodeText for its size; the
         * non-null assertion there throws if this is null.
         */
        private val key_bytes: ByteArray? = byteArrayOf()
        private val keySeed: Int = 249
        /**
         * Stepped modulo 128 inside the decoders; no branch in the shown code reads them.
         */
        private var afm_start: Int = 0
        private var afm_end: Int = 1
        /**
         * Counters whose parity picks branches in validateInputs and checkValues; as companion
         * state they are shared by every instance.
         */
        private var flowCounter: Int = 0
        private var flowToggle: Int = 1
        /**
         * Source of the decodeString key schedule; each entry is passed through a reflective
         * helper first, and at least 18 entries are needed because schedule[16] and schedule[17]
         * are read.
         */
        private var keyInts: IntArray? = intArrayOf()
        /**
         * Lookup table that decodeText indexes; its entries are transformed by a reflective helper
         * on each call.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Passed through a reflective helper to get the offset subtracted from every character
         * decodeText produces.
         */
        private var charShift: Int = 1164478451
        /**
         * decodeText tries its inputs in this order: bytes when useBytes is set, then text
         * characters when useSourceChars is set, then the int codes.
         */
        private var useSourceChars: Boolean = true
        private var useBytes: Boolean = true

        // Decodes int-packed data with a 16-round Feistel cipher over a reflectively transformed key schedule.
        private fun decodeString(data: IntArray, length: Int): String {
            // Holds the block index and the two 32-bit halves; the same object is handed to the
            // reflective round and advance calls.
            val state = FeistelState()
            val block = CharArray(4)
            // Each input int yields two chars, so output is twice the data length.
            val output = CharArray(data.size * 2)
            // This first transformed copy only supplies keyCount; the schedule itself is filled
            // from the second pass below.
            var keys = keyInts
            if (keys != null) {
                val mapped = IntArray(keys.size)
                for (i in keys.indices) {
                    mapped[i] = try {
                        // The helper is looked up by id first and resolved only when that lookup
                        // gives null.
                        var method = MethodCache.cached(-774790108)
                        if (method == null) {
                            val seed: Byte = -1
                            method = MethodCache.resolve(
                                TextUtils.indexOf("", "", 0, 0).toChar(),
                                (ViewConfiguration.getTouchSlop() shr 8) + 42,
                                5043 - SystemClock.elapsedRealtime().compareTo(0L),
                                1006259213, false,
                                buildName(seed, (seed.toInt() and 0x14).toByte(), 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, keys[i]) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps callee failures, so the wrapped cause is rethrown to
                        // surface the helper's own exception.
                        throw e.cause ?: e
                    }
                }
                val next = afm_start + 121
                afm_end = next % 128
                keys = mapped
            }
            // Throws if keyInts is null.
            val keyCount = keys!!.size
            val schedule = IntArray(keyCount)
            var keyCopy = keyInts
            if (keyCopy != null) {
                val next = afm_end + 115
                afm_start = next % 128
                val mapped = IntArray(keyCopy.size)
                for (i in keyCopy.indices) {
                    val step = afm_end + 19
                    afm_start = step % 128
                    mapped[i] = try {
                        var method = MethodCache.cached(-774790108)
                        if (method == null) {
                            val seed: Byte = -1
                            method = MethodCache.resolve(
                                TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f).toChar(),
                                42 - TextUtils.getOffsetBefore("", 0),
                                5041 - TextUtils.indexOf("", '0', 0),
                                1006259213, false,
                                buildName(seed, (seed.toInt() and 0x14).toByte(), 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, keyCopy[i]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                keyCopy = mapped
            }
            // Copies keyCount transformed entries into the working schedule.
            System.arraycopy(keyCopy, 0, schedule, 0, keyCount)
            state.index = 0
            // Each pass consumes two ints; nothing in the body changes state.index except the
            // reflective call at the end, so the loop depends on it to move forward.
            while (state.index < data.size) {
                // Splits two ints into four 16-bit chars: 0x12345678 becomes 0x1234 and 0x5678,
                // and left is rebuilt as 0x12345678; toChar keeps only the low 16 bits, so the
                // arithmetic shift's sign fill does not matter.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockMixer.reverse(schedule)
                // Each round XORs left with a subkey, mixes it, lets the reflective helper compute
                // the new right half, then moves right into left.
                for (round in 0 until 16) {
                    state.left = state.left xor schedule[round]
                    val mixed = BlockMixer.mix(state.left)
                    val result = try {
                        var method = MethodCache.cached(1241352016)
                        if (method == null) {
                            method = MethodCache.resolve(
                                (KeyEvent.getDeadChar(0, 0) + 13175).toChar(),
                                AndroidCharacter.getMirror('0').code + 6,
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 2166,
                                -1546227847, false, "",
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = result
                }
                // Undoes the last round's exchange, then XORs both halves with the two final
                // schedule entries.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor schedule[16]
                state.left = state.left xor schedule[17]
                // ushr splits the halves without sign fill before they are stored as chars.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(schedule)
                // Writes at index times 2, so with index stepping by two the blocks fill output in
                // order.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                try {
                    var method = MethodCache.cached(-1891696890)
                    if (method == null) {
                        val seed: Byte = -1
                        method = MethodCache.resolve(
                            (6147 - android.os.Process.getElapsedCpuTime().compareTo(0L)).toChar(),
                            45 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                            ExpandableListView.getPackedPositionGroup(0L) + 5659,
                            1695881007, false,
                            buildName(seed, (seed.toInt() and 0x17).toByte(), 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept; a length larger than the output makes the
            // String constructor throw.
            val text = String(output, 0, length)
            val next = afm_start + 117
            afm_end = next % 128
            return text
        }

        // Maps each encoded unit through the character table, read back to front.
        private fun decodeText(shift: Int, codes: IntArray?, text: String?, encoded: String?): String {
            // A non-null encoded string is turned into bytes using the charset name given; text
            // and codes are only read by the later branches.
            var source: Any? = encoded
            if (encoded != null) {
                val step = afm_start + 39
                afm_end = step % 128
                source = (encoded as java.lang.String).getBytes("")
            }
            val bytes = source as ByteArray?
            val textChars = text?.toCharArray()
            // Tracks the read position and length, and is passed to the reflective advance call.
            val cursor = CharCursor()
            var table = charTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    val c = table[i]
                    mapped[i] = try {
                        var method = MethodCache.cached(956828070)
                        if (method == null) {
                            val seed: Byte = -1
                            val next = (seed + 1).toByte()
                            method = MethodCache.resolve(
                                (1 - ViewConfiguration.getScrollFriction().compareTo(0.0f)).toChar(),
                                (ViewConfiguration.getTouchSlop() shr 8) + 57,
                                TextUtils.lastIndexOf("", '0', 0) + 3573,
                                -752623217, false,
                                buildName(seed, next, next.toInt()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            // The offset is the charShift value transformed by a reflective helper and is
            // subtracted from every table entry read below.
            val offset = try {
                var method = MethodCache.cached(-775266764)
                if (method == null) {
                    val packedType = ExpandableListView.getPackedPositionType(0L).toChar()
                    val slot = TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 42
                    val green = Color.green(0) + 5042
                    // The key byte count feeds buildName's start byte and count.
                    val size = key_bytes!!.size.toByte()
                    method = MethodCache.resolve(
                        packedType, slot, green,
                        1004647965, false,
                        buildName(-1, size, (size - 4).toByte().toInt()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, charShift) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Input is read back to front: with three bytes, out[0] comes from bytes[2] and out[2]
            // from bytes[0]; each byte plus shift indexes the table, and the entry's code minus
            // offset is the output char.
            if (useBytes) {
                val step = afm_end + 7
                afm_start = step % 128
                cursor.length = bytes!!.size
                val out = CharArray(cursor.length)
                cursor.position = 0
                while (cursor.position < cursor.length) {
                    out[cursor.position] =
                        (table!![bytes[cursor.length - 1 - cursor.position] + shift].code - offset).toChar()
                    // The loop relies on this call to move cursor.position, since nothing else
                    // here increments it.
                    try {
                        var method = MethodCache.cached(179230874)
                        if (method == null) {
                            method = MethodCache.resolve(
                                Drawable.resolveOpacity(0, 0).toChar(),
                                PointF.length(0.0f, 0.0f).compareTo(0.0f) + 60,
                                SystemClock.currentThreadTimeMillis().compareTo(-1L) + 1917,
                                -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }
            // The text branch subtracts shift from each char code instead of adding it.
            if (useSourceChars) {
                cursor.length = textChars!!.size
                val out = CharArray(cursor.length)
                cursor.position = 0
                while (cursor.position < cursor.length) {
                    out[cursor.position] =
                        (table!![textChars[cursor.length - 1 - cursor.position].code - shift].code - offset).toChar()
                    try {
                        var method = MethodCache.cached(179230874)
                        if (method == null) {
                            method = MethodCache.resolve(
                                (android.os.Process.myPid() shr 22).toChar(),
                                TypedValue.complexToFloat(0).compareTo(0.0f) + 60,
                                TextUtils.indexOf("", '0', 0, 0) + 1919,
                                -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }
            // The int-code branch moves the cursor itself rather than through a reflective call.
            cursor.length = codes!!.size
            val out = CharArray(cursor.length)
            cursor.position = 0
            while (cursor.position < cursor.length) {
                val step = afm_start + 39
                afm_end = step % 128
                out[cursor.position] =
                    (table!![codes[cursor.length - 1 - cursor.position] - shift].code - offset).toChar()
                cursor.position++
            }
            return String(out)
        }

        // Builds a lookup name from the key bytes; each byte holds one character (high byte zero).
        private fun buildName(offset: Byte, start: Byte, count: Int): String {
            // Index starts at offset + 4 and the first output byte is start + 97; each later byte
            // adds key_bytes at the next index, read from offset + 5 onward.
            var index = offset + 4
            var value = start + 97
            val doubled = count * 2
            val source = key_bytes
            // The output holds 1 - 2 * count bytes, so count must be zero or negative; count 0
            // gives a single byte equal to start + 97 and reads no key bytes.
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var pos = 0
            // With no key bytes the first value becomes index + last, and any further step then
            // throws on the non-null assertion.
            if (source == null) {
                value = index + last
            }
            while (true) {
                index++
                out[pos] = value.toByte()
                if (pos == last) {
                    // ISO-8859-1 maps each byte to exactly one char, matching the
                    // one-character-per-byte layout.
                    return String(out, Charsets.ISO_8859_1)
                }
                pos++
                value += source!![index]
            }
        }
    }
}
