/*
 * Runs a two-phase permission check. The first phase asks the source for labels under a decoded
 * key and appends each one to the shared results list as a PermissionEntry. The second phase
 * reports another decoded key to the source and lets the resolver turn the collected results into
 * a verdict. Keys come from decryptString, a 16-round pair cipher whose mixing step is a static
 * method found through Reflector; buildKeyString supplies the string that findMethod needs. The
 * companion counters are shared by every instance and advance modulo 128 on each call.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * Loads entries from the source under a decoded key, adds them to the result list,
 * reports the key back to the source and lets the resolver give the verdict.
 */
class SequentialPermissionCheck(
    private val source: PermissionSource,
    private val resolver: PermissionResolver,
    private val results: MutableList<PermissionEntry>
) : PermissionCheck {

    /**
     * Returns false unless the resolver yields a non-null Boolean. Results is appended to and
     * never cleared, so repeated calls accumulate entries.
     */
    override fun check(): Boolean {
        val pad = 2 % 2
        // The counter walks modulo 128: with indexB at 1, step is 20, so indexA becomes 20, parity
        // is 0 and the length-7 branch runs.
        val step = indexB + 19
        indexA = step % 128
        val parity = step % 2
        var verdict = false
        try {
            val key = arrayOfNulls<Any>(1)
            if (parity != 0) {
                decryptString("", 56 - View.MeasureSpec.getMode(0), key)
            } else {
                decryptString("", 7 - View.MeasureSpec.getMode(0), key)
            }
            // A non-String in key[0] throws ClassCastException, which is caught below as a
            // phase-one failure.
            val labels = source.load((key[0] as String).intern())
            if (labels != null) {
                val next = indexA + 75
                indexB = next % 128
                val iterator = labels.iterator()
                if (next % 2 == 0) {
                    val trap = 51 / 0
                }
                while (iterator.hasNext()) {
                    // Each element is cast to String, so a non-String element aborts the check
                    // with false while any entries already added stay in results.
                    val label = iterator.next() as String
                    results.add(PermissionEntry(label))
                }
            }
        } catch (e: Exception) {
            // Verdict is still false here, so every phase-one failure returns false without
            // contacting the resolver.
            return verdict
        }

        try {
            val key = arrayOfNulls<Any>(1)
            decryptString("", 7 - TextUtils.getOffsetBefore("", 0), key)
            source.check((key[0] as String).intern())
            // The resolver sees every entry in results, including those left from earlier calls.
            val resolved = resolver.check(results)
            // A null answer leaves the verdict at false.
            if (resolved != null) {
                verdict = resolved
            }
        } catch (e: Exception) {
            // Any failure keeps the verdict reached so far
        }
        return verdict
    }

    /**
     * This companion state is shared by all instances, so each call to check or decryptString
     * shifts the counters for the others.
     */
    companion object {
        private const val keyOffset = 239
        private var callIndex = 1
        private var charKeyA: Char = '\u0605'
        private var charKeyB: Char = '\u06bc'
        private var charKeyC: Char = '\udb09'
        private var charKeyD: Char = '\u7c01'
        private var cipherKey: ByteArray? = byteArrayOf()
        private var callCounter = 0
        private var indexA = 0
        private var indexB = 1
    }

    /**
     * Decodes encoded two chars at a time and stores the first length chars as a String in out[0].
     * A null encoded fails at the !! with NullPointerException, and an odd input size makes the
     * read at index + 1 go out of bounds.
     */
    private fun decryptString(
        encoded: String?,
        length: Int,
        out: Array<Any?>
    ) {
        val pad = 2 % 2
        val entry = callCounter + 105
        callIndex = entry % 128
        val chars: CharArray?
        if (entry % 2 == 0) {
            val trap = 35 / 0
            chars = encoded?.toCharArray()
        } else {
            chars = encoded?.toCharArray()
        }
        val input = chars!!
        val cursor = DecodeCursor()
        val decoded = CharArray(input.size)
        cursor.index = 0
        val pair = CharArray(2)

        // Only the reflected call at the end of each pass gets the cursor itself, so the loop
        // relies on that call to move cursor.index forward.
        while (cursor.index < input.size) {
            val step = callCounter + 25
            callIndex = step % 128
            val parity = step % 2
            pair[0] = input[cursor.index]
            pair[1] = input[cursor.index + 1]
            // Sum starts at 58224 and drops by 40503 per round, so after 16 rounds it has fallen
            // by 648048 to -589824.
            var sum = 58224
            var round = 0
            // 16 rounds over each pair of chars, each half mixed through a reflected method
            while (round < 16) {
                val right = pair[1]
                val left = pair[0]
                // The left half is mixed with sum and with its own value shifted left by 4 plus a
                // char taken from the low 16 bits of charKeyA xored with a 64-bit constant.
                val mixLeft = (left.code + sum) xor
                        ((left.code shl 4) + (charKeyA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shiftLeft = left.code ushr 5
                val first: Char
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = charKeyB.code
                    args[2] = shiftLeft
                    args[1] = mixLeft
                    args[0] = right.code
                    // A cached Method is looked up by id first; findMethod runs only when that
                    // returns null.
                    var method = Reflector.lookup(-1909224971)
                    if (method == null) {
                        val low: Byte = 0
                        val high = (low + 1).toByte()
                        method = Reflector.findMethod(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                            TextUtils.indexOf("", "", 0, 0) + 43,
                            4491 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            1679319516,
                            false,
                            buildKeyString(low.toShort(), high, (high - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    // Invoking with a null receiver calls a static method. Any exception is
                    // unwrapped to its cause before being rethrown, so callers see the inner
                    // error.
                    first = (method as Method).invoke(null, *args) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }

                // The new value replaces the right half and feeds the second half-step, which
                // mixes it the same way using charKeyC and charKeyD.
                pair[1] = first
                val nextLeft = pair[0]
                val mixRight = (first.code + sum) xor
                        ((first.code shl 4) + (charKeyC.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shiftRight = first.code ushr 5
                val second: Char
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = charKeyD.code
                    args[2] = shiftRight
                    args[1] = mixRight
                    args[0] = nextLeft.code
                    var method = Reflector.lookup(-1909224971)
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val sign = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1).toChar()
                        val low: Byte = 0
                        val high = (low + 1).toByte()
                        method = Reflector.findMethod(
                            sign,
                            42 - MotionEvent.axisFromString(""),
                            4491 - View.getDefaultSize(0, 0),
                            1679319516,
                            false,
                            buildKeyString(low.toShort(), high, (high - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    second = (method as Method).invoke(null, *args) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }

                // The second result becomes the left half, so after each round both halves have
                // been rewritten once.
                pair[0] = second
                sum -= 40503
                round++
            }

            // Decoded chars land at the same positions they were read from, keeping output aligned
            // with input.
            decoded[cursor.index] = pair[0]
            decoded[cursor.index + 1] = pair[1]
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = cursor
                args[0] = cursor
                var method = Reflector.lookup(1750557486)
                if (method == null) {
                    val distance = PointF.length(0.0f, 0.0f)
                    val low: Byte = 0
                    val high = low
                    method = Reflector.findMethod(
                        (26079 - (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1)).toChar(),
                        TextUtils.indexOf("", '0') + 54,
                        TextUtils.getOffsetAfter("", 0) + 4589,
                        -2105767161,
                        false,
                        buildKeyString(low.toShort(), high, high.toInt()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, *args)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        // Length must not exceed decoded.size, or the String constructor throws.
        val text = String(decoded, 0, length)
        val exit = callIndex + 11
        // CallCounter is only updated when decoding finishes, so a thrown error leaves it
        // unchanged.
        callCounter = exit % 128
        val parity = exit % 2
        out[0] = text
    }

    /**
     * Builds a String of 1 - 4 * lengthFactor chars. Every caller here passes lengthFactor 0,
     * which gives one char: with seed 1, value is 99 - 1 = 98; position 0 equals last, so that
     * single byte is returned.
     */
    private fun buildKeyString(keyIndex: Short, seed: Byte, lengthFactor: Int): String {
        var index = 4 - keyIndex * 4
        val key = cipherKey
        val scaled = lengthFactor * 4
        var value = 99 - seed
        val bytes = ByteArray(1 - scaled)
        val last = 0 - scaled
        var position: Int
        // When cipherKey is null, index is folded into value before the first byte is written, and
        // index moves on by one.
        if (key == null) {
            var next = index
            next++
            value = index + value
            index = next
            position = 0
        } else {
            position = 0
        }
        while (true) {
            bytes[position] = value.toByte()
            if (position == last) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            position++
            val next = key!![index]
            index++
            value = next + value
        }
    }
}
