/*
 * Turns a list of liveness action names into OzAction values, checking each name against text
 * produced at run time by two private decoders. The companion's init block sets the key material
 * first, with initKeyBytes and then initKeys, and only then fills the nine keyString fields,
 * because both decoders read cipherKey and the table chars. parseActions switches on each name's
 * hash and confirms the match by comparing it with a decoded string. Both decoders hand per-char
 * work to methods found through ReflectionCache, whose names come from buildKeyString. The Int
 * counters are mutable companion state that every call updates.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.unico.liveness.sdk.core.model.OzAction
import java.lang.reflect.Method
import kotlin.math.sign

class LivenessActionParser {
    companion object {
        /**
         * Set to an empty array by initKeyBytes, so buildKeyString takes its non-null branch and
         * can only index into it when asked for more than one char.
         */
        private var decodeKeyBytes: ByteArray? = null
        /**
         * Set to 255 by initKeyBytes, so the masks 0x33, 0x1f and 0x20 used when building helper
         * names pass through unchanged.
         */
        private var keyMask: Int = 0
        /**
         * Read by decodeStreamString both as the permutation seed, after an XOR, and as the third
         * argument of each per-char call, so initKeys must have run before any decode.
         */
        private var cipherKey: Long = 0
        /**
         * Passed as the fourth argument when the first half of a block is mixed in
         * decodeBlockString.
         */
        private var cipherCharA: Char = 0.toChar()
        private var tableCharA: Char = 0.toChar()
        private var tableCharB: Char = 0.toChar()
        private var tableCharC: Char = 0.toChar()
        /**
         * These six counters are updated modulo 128 on each step. Only decodeState and decodeStep
         * feed the parity checks at the entry and exit of the decoders.
         */
        private var decodeState: Int = 0
        private var decodeStep: Int = 0
        private var initState: Int = 0
        private var initStep: Int = 0
        private var parseState: Int = 0
        private var parseStep: Int = 0

        /**
         * Filled once in the companion init from decodeBlockString output and interned.
         */
        @JvmField
        @Deprecated("")
        var keyString1: String

        @JvmField
        @Deprecated("")
        var keyString2: String

        @JvmField
        @Deprecated("")
        var keyString3: String

        @JvmField
        @Deprecated("")
        var keyString4: String

        @JvmField
        @Deprecated("")
        var keyString5: String

        @JvmField
        @Deprecated("")
        var keyString6: String

        @JvmField
        @Deprecated("")
        var keyString7: String

        @JvmField
        @Deprecated("")
        var keyString8: String

        @JvmField
        @Deprecated("")
        var keyString9: String

        /**
         * The order matters here: keyMask is reset, then initKeyBytes sets it to 255 and creates
         * the key array, and initKeys loads the cipher values before the first decode call below.
         */
        init {
            keyMask = 0
            initKeyBytes()
            decodeState = 0
            decodeStep = 1
            initState = 0
            initStep = 1
            parseState = 0
            parseStep = 1
            initKeys()
            // Color.argb(0, 0, 0, 0) is 0, so this requests the first 17 decoded chars.
            keyString1 = decodeBlockString("", Color.argb(0, 0, 0, 0) + 17).intern()
            keyString2 = decodeBlockString("", 17 - View.MeasureSpec.getMode(0)).intern()
            val threadTime = SystemClock.currentThreadTimeMillis()
            // The sign of the thread CPU time is computed by hand, so a positive time gives 1 + 17
            // = 18 and zero gives 17.
            keyString3 = decodeBlockString(
                "",
                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 17
            ).intern()
            keyString4 = decodeBlockString("", 17 - View.MeasureSpec.getSize(0)).intern()
            keyString5 = decodeBlockString("", 21 - ViewConfiguration.getZoomControlsTimeout().sign).intern()
            keyString6 = decodeBlockString("", ((Process.getThreadPriority(0) + 20) shr 6) + 18).intern()
            keyString7 = decodeStreamString("", KeyEvent.normalizeMetaState(0)).intern()
            keyString8 = decodeStreamString("", ExpandableListView.getPackedPositionForGroup(0).sign).intern()
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            keyString9 = decodeStreamString(
                "",
                if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
            ).intern()
            val next = initStep + 89
            initState = next % 128
        }

        /**
         * Maps each action name to its [OzAction]; returns null as soon as a name is not recognised.
         */
        @JvmStatic
        fun parseActions(str: List<String>): List<OzAction>? {
            // Presized to the input, so an empty list returns an empty list. Output order follows
            // input order.
            val list = ArrayList<OzAction>(str.size)
            for (it in str) {
                val step = parseStep + 93
                parseState = step % 128
                // The hash only selects a candidate. The equality check inside each branch rejects
                // a different string that happens to share that hash, and any failed check or
                // unknown hash returns null for the whole list rather than skipping the entry.
                list.add(
                    when (it.hashCode()) {
                        -946809003 -> {
                            // Kotlin's != compares content with equals, so the intern() calls do
                            // not affect the result.
                            if (it != decodeBlockString("", (Process.myTid() shr 22) + 17).intern()) {
                                return null
                            }
                            OzAction.HeadDown
                        }
                        -946770155 -> {
                            if (it != decodeStreamString("", TextUtils.lastIndexOf("", '0', 0, 0) + 1).intern()) {
                                return null
                            }
                            OzAction.EyeBlink
                        }
                        -946696107 -> {
                            if (it != decodeBlockString("", Drawable.resolveOpacity(0, 0) + 17).intern()) {
                                return null
                            }
                            OzAction.HeadUp
                        }
                        -946580806 -> {
                            if (it != decodeBlockString("", Color.red(0) + 17).intern()) {
                                return null
                            }
                            OzAction.HeadLeft
                        }
                        -946374352 -> {
                            if (it != decodeStreamString("", 48 - AndroidCharacter.getMirror('0').code).intern()) {
                                return null
                            }
                            OzAction.Scan
                        }
                        -209169715 -> {
                            if (it != decodeBlockString(
                                    "",
                                    20 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                                ).intern()
                            ) {
                                // Only this mismatch branch moves parseState again before
                                // returning null. Otherwise it behaves like every other branch.
                                val next = parseStep + 105
                                parseState = next % 128
                                return null
                            }
                            OzAction.OneShot
                        }
                        711734529 -> {
                            if (it != decodeBlockString("", 18 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern()) {
                                return null
                            }
                            OzAction.Blank
                        }
                        726427081 -> {
                            if (it != decodeBlockString(
                                    "",
                                    18 - ExpandableListView.getPackedPositionForGroup(0).sign
                                ).intern()
                            ) {
                                return null
                            }
                            OzAction.HeadRight
                        }
                        727471797 -> {
                            if (it != decodeStreamString("", Color.alpha(0)).intern()) {
                                return null
                            }
                            OzAction.Smile
                        }
                        else -> return null
                    }
                )
            }
            // Reached only if every name matched one of the nine cases.
            return list
        }

        /**
         * Decodes a string with the stream cipher; the decoded text starts after a four-char header.
         */
        private fun decodeStreamString(encoded: String, offset: Int): String {
            // With decodeStep at its initial 1, entry is 104, which is even, so the first call
            // passes this check.
            val entry = decodeStep + 103
            decodeState = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            val state = StreamCipherState()
            // The permuted array keeps a four-char header in chars[0..3] that is used only as an
            // XOR mask. It must therefore hold at least four chars, or the final String
            // constructor gets a negative count.
            val chars = CharPermuter.permute(cipherKey xor 0xb49b19d8221b95a1uL.toLong(), encoded.toCharArray(), offset)
            state.position = 4
            while (state.position < chars.size) {
                val step = decodeState + 47
                decodeStep = step % 128
                // The offset counts from the first payload char, so position 4 gets offset 0 and
                // position 9 gets offset 5.
                state.offset = state.position - 4
                val index = state.position
                // Each payload char is XORed with the header char at position % 4, so position 5
                // uses chars[1] and position 8 uses chars[0].
                val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
                val keyOffset = state.offset.toLong()
                val key = cipherKey
                val decoded = try {
                    // The Method is looked up by a fixed id and resolved only on a miss. It is a
                    // static method taking three longs and returning a Char.
                    var method = ReflectionCache.lookup(661765659)
                    if (method == null) {
                        method = ReflectionCache.resolve(
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            (ViewConfiguration.getEdgeSlop() shr 16) + 43,
                            4491 - TextUtils.getOffsetBefore("", 0),
                            -849717710,
                            false,
                            buildKeyString((keyMask and 0x33).toByte(), 0, 0),
                            arrayOf(Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        )
                    }
                    (method as Method).invoke(null, mixed, keyOffset, key) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps anything the target throws in InvocationTargetException.
                    // Rethrowing the cause surfaces the original exception, and the whole
                    // Throwable is rethrown when there is no cause.
                    throw e.cause ?: e
                }
                // Decoding happens in place, so later positions see the already permuted array and
                // this position is overwritten.
                chars[index] = decoded
                // Advances the cipher state to the next position.
                try {
                    // Nothing else in this loop changes state.position, so termination depends on
                    // this helper moving it forward.
                    var method = ReflectionCache.lookup(588104374)
                    if (method == null) {
                        method = ReflectionCache.resolve(
                            (ExpandableListView.getPackedPositionForChild(0, 0).sign + 35723).toChar(),
                            47 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            Drawable.resolveOpacity(0, 0) + 4362,
                            -920245601,
                            false,
                            buildKeyString(0, 0, 0),
                            arrayOf(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result drops the four header chars.
            val result = String(chars, 4, chars.size - 4)
            val exit = decodeStep + 5
            decodeState = exit % 128
            if (exit % 2 != 0) {
                throw NullPointerException()
            }
            return result
        }

        /**
         * Decodes a string two chars at a time with a 16-round block cipher and keeps the first [length] chars.
         */
        private fun decodeBlockString(encoded: String, length: Int): String {
            val input = encoded.toCharArray()
            val state = BlockCipherState()
            // The input is consumed in pairs through input[index + 1], so an odd-length input
            // fails with an index error on its last block.
            val buffer = CharArray(input.size)
            state.index = 0
            val from = CharArray(2)
            while (state.index < input.size) {
                from[0] = input[state.index]
                from[1] = input[state.index + 1]
                // The running round value starts here and drops by 40503 each round. The second
                // round therefore uses 17721 and the third -22782, and the sequence restarts for
                // every block.
                var outputBytes = 58224
                // Each of the 16 rounds replaces the right half from the left half and then the
                // left half from the new right half, always working in from[0] and from[1].
                for (iCry in 0 until 16) {
                    val step = decodeState + 21
                    decodeStep = step % 128
                    val right = from[1]
                    val left = from[0]
                    // Mixes the left half with the round value and with its own value shifted left
                    // by four, plus a key char derived from tableCharB. The ushr 5 below supplies
                    // the other shifted term to the helper.
                    val leftMix = (left.code + outputBytes) xor
                        ((left.code shl 4) + (tableCharB.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val newRight = try {
                        var method = ReflectionCache.lookup(-1909224971)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                43 - ExpandableListView.getPackedPositionGroup(0L),
                                4491 - ExpandableListView.getPackedPositionForGroup(0).sign,
                                1679319516,
                                false,
                                buildKeyString((keyMask and 0x1f).toByte(), 0, 0),
                                arrayOf(
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                            )
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, cipherCharA.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    from[1] = newRight
                    val oldLeft = from[0]
                    // This is the same mixing applied to the new right half, this time with
                    // tableCharA, and the helper is called with tableCharC instead of cipherCharA.
                    val rightMix = (newRight.code + outputBytes) xor
                        ((newRight.code shl 4) + (tableCharA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft = try {
                        // This uses the same cache id as the first half, so after the first
                        // resolution both calls share one Method.
                        var method = ReflectionCache.lookup(-1909224971)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                                KeyEvent.keyCodeFromString("") + 43,
                                4491 - Color.red(0),
                                1679319516,
                                false,
                                buildKeyString((keyMask and 0x1f).toByte(), 0, 0),
                                arrayOf(
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                            )
                        }
                        (method as Method).invoke(null, oldLeft.code, rightMix, rightShift, tableCharC.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    from[0] = newLeft
                    outputBytes -= 40503
                }
                // Each block writes back to the same two indices it read from, so the output keeps
                // the input's length.
                buffer[state.index] = from[0]
                buffer[state.index + 1] = from[1]
                // Advances the cipher state to the next block.
                try {
                    // state.index changes only through this helper. The while condition ends the
                    // loop only once the helper has advanced it past the input.
                    var method = ReflectionCache.lookup(1750557486)
                    if (method == null) {
                        method = ReflectionCache.resolve(
                            ((Process.myTid() shr 22) + 26079).toChar(),
                            54 - SystemClock.uptimeMillis().sign,
                            4589 - Drawable.resolveOpacity(0, 0),
                            -2105767161,
                            false,
                            buildKeyString((keyMask and 0x20).toByte(), 0, 0),
                            arrayOf(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The length must not exceed the input size, or the String constructor throws. Any
            // chars beyond the length are dropped.
            val result = String(buffer, 0, length)
            // This exit parity check mirrors the one in decodeStreamString.
            val exit = decodeStep + 45
            decodeState = exit % 128
            if (exit % 2 != 0) {
                throw NullPointerException()
            }
            return result
        }

        @JvmStatic
        internal fun initKeys() {
            // These values stay fixed after init. tableCharA and tableCharB are XORed with the
            // same 64-bit constant and truncated to a char before use.
            cipherKey = 8227726674302196485L
            cipherCharA = '\u5ac8'
            tableCharA = '\u7fb4'
            tableCharC = '\ueed2'
            tableCharB = '\ub0c1'
        }

        /**
         * Builds a name from [base] and the running differences in [decodeKeyBytes]; each byte becomes one char.
         */
        private fun buildKeyString(base: Byte, count: Byte, seed: Int): String {
            // With seed 0 the key index starts at 4 and each following char moves it by one. Any
            // count above zero needs at least 4 − 2·seed + 2·count bytes in decodeKeyBytes.
            var value = 4 - seed * 2
            val last = count * 2
            val start = base + 67
            val defaultKey = decodeKeyBytes
            val output = ByteArray(last + 1)
            var delta: Int
            var keyIndex: Int
            var written: Int
            // With no key array, the first byte is 4 − 2·seed − 2·count and the base is ignored.
            if (defaultKey == null) {
                delta = last
                keyIndex = value
                written = 0
            } else {
                keyIndex = value
                value = start
                output[0] = value.toByte()
                written = 1
                // Every call in this class passes count 0. With the array present, each result is
                // therefore a single ISO-8859-1 char whose code is the low byte of base + 67.
                if (last == 0) {
                    return String(output, Charsets.ISO_8859_1)
                }
                delta = defaultKey[keyIndex].toInt()
            }
            while (true) {
                // Each following char is the previous value minus the next key byte, so the array
                // stores differences and not the chars themselves.
                value -= delta
                keyIndex++
                val position = written
                output[position] = value.toByte()
                written = position + 1
                // The array holds count·2 + 1 bytes, and the loop stops once it has written index
                // last.
                if (position == last) {
                    break
                }
                delta = defaultKey!![keyIndex].toInt()
            }
            return String(output, Charsets.ISO_8859_1)
        }

        @JvmStatic
        internal fun initKeyBytes() {
            // The array is empty but not null, so buildKeyString returns right after its first
            // byte whenever count is 0.
            decodeKeyBytes = ByteArray(0)
            keyMask = 255
        }
    }
}
