/*
 * Holds a capture identifier pair, keyBody and captureId, that Gson can map by those field names,
 * and gives it value equality, a matching hash and a readable text form. toString builds that text
 * by running two fixed fragments through the companion's decode routine and joining them with both
 * fields. decode maps an alphabet through reflectively loaded static methods, then rebuilds each
 * character from the input read back to front. The companion's counters are shared by every
 * instance and are updated by equals, hashCode, toString and decode.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName

import java.lang.reflect.Method

class DocumentXActivity(
    @field:SerializedName("keyBody") private val keyBody: String,
    @field:SerializedName("captureId") private val captureId: String,
) {

    /**
     * Initializers run in textual order, so the init block must stay below decodeTable's
     * declaration; placed above it, the later "= null" initializer would undo initTable's
     * assignment.
     */
    companion object {
        private var decodeTable: ByteArray? = null
        private var tableSeed = 0

        init {
            initTable()
        }

        /**
         * Step counters that every update keeps within 0..127 through the % 128.
         */
        private var decodeFlow = 0
        private var decodeFlowNext = 1
        private var memberFlow = 0
        private var memberFlowNext = 1
        private var alphabet: CharArray? = charArrayOf()
        private var alphabetKey = 1164478337
        /**
         * decode checks useByteInput first and useCharInput second; with both true, the byte path
         * handles every call.
         */
        private var useCharInput = true
        private var useByteInput = true

        // Decodes an encoded string through the alphabet and writes the result to out[0].
        private fun decode(chars: String?, shift: Int, codes: IntArray?, encoded: String?, out: Array<Any?>) {
            // Only a non-null encoded value is turned into bytes; otherwise source stays null and
            // the byte path's bytes!! would throw.
            var source: Any? = encoded
            if (encoded != null) {
                val stepIn = decodeFlow + 5
                decodeFlowNext = stepIn % 128
                source = encoded.toByteArray(charset(""))
                val stepOut = decodeFlowNext + 27
                decodeFlow = stepOut % 128
            }
            val bytes = source as ByteArray?
            val charCodes = chars?.toCharArray()
            // One cursor carries position and length through the loop and is handed to the
            // reflective step call.
            val cursor = DecodeCursor()
            var table = alphabet
            if (table != null) {
                val step = decodeFlow + 13
                decodeFlowNext = step % 128
                val length = table.size
                val mapped = CharArray(length)
                // Each alphabet character passes through a static Int-to-Char method found through
                // ReflectionCache, producing a mapped copy of the same length.
                for (index in 0 until length) {
                    val code = table[index]
                    val value: Char
                    try {
                        val args = arrayOf<Any?>(code.code)
                        // The lookup is served from the cache by id, and ReflectionCache.load is
                        // called only when that id has not been stored yet.
                        var method = ReflectionCache.cached(956828070)
                        if (method == null) {
                            val zeroLength = PointF.length(0.0f, 0.0f)
                            val sign = (if (zeroLength > 0.0f) 1 else if (zeroLength == 0.0f) 0 else -1).toChar()
                            val nameLength = Color.red(0) + 57
                            val offset = 3572 - View.resolveSizeAndState(0, 0, 0)
                            method = ReflectionCache.load(sign, nameLength, offset, -752623217, false,
                                    methodName(0, 0, 1), arrayOf<Class<*>>(Int::class.java))
                        }
                        value = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // The cause is rethrown so the invoked method's own exception surfaces
                        // instead of the reflective wrapper.
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                }
                table = mapped
            }
            // shiftKey comes from alphabetKey through a second reflective Int-to-Int method and is
            // subtracted from every output character.
            val key = alphabetKey
            val shiftKey: Int
            try {
                val args = arrayOf<Any?>(key)
                var method = ReflectionCache.cached(-775266764)
                if (method == null) {
                    val marker = (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                    val nameLength = 42 - View.combineMeasuredStates(0, 0)
                    val zeroFloat = TypedValue.complexToFloat(0)
                    val offset = 5042 - (if (zeroFloat > 0.0f) 1 else if (zeroFloat == 0.0f) 0 else -1)
                    method = ReflectionCache.load(marker, nameLength, offset, 1004647965, false,
                            methodName(0, 0, 0), arrayOf<Class<*>>(Int::class.java))
                }
                shiftKey = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useByteInput) {
                cursor.length = bytes!!.size
                val result = CharArray(cursor.length)
                cursor.position = 0
                while (cursor.position < cursor.length) {
                    // Input is read from its end: with length 3, positions 0, 1, 2 take bytes[2],
                    // bytes[1], bytes[0], and each becomes the table character at byte plus shift,
                    // minus shiftKey.
                    result[cursor.position] = (table!![bytes[cursor.length - 1 - cursor.position] + shift].code
                            - shiftKey).toChar()
                    // This loop never changes cursor.position itself, so it ends only if the
                    // reflective call given the cursor moves it forward.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionCache.cached(179230874)
                        if (method == null) {
                            val marker = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            method = ReflectionCache.load(marker,
                                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 59,
                                    1918 - (android.os.Process.myTid() shr 22), -528142157, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            if (useCharInput) {
                cursor.length = charCodes!!.size
                val result = CharArray(cursor.length)
                cursor.position = 0
                val stepIn = decodeFlowNext + 5
                decodeFlow = stepIn % 128
                while (cursor.position < cursor.length) {
                    // Unlike the byte path, the char path subtracts shift from each character code
                    // before indexing the table.
                    result[cursor.position] = (table!![charCodes[cursor.length - 1 - cursor.position].code - shift].code
                            - shiftKey).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionCache.cached(179230874)
                        if (method == null) {
                            method = ReflectionCache.load((ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                    ExpandableListView.getPackedPositionChild(0L) + 61,
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 1919, -528142157, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val text = String(result)
                val stepOut = decodeFlow + 109
                decodeFlowNext = stepOut % 128
                if (stepOut % 2 == 0) {
                    val trap = 3 / 0
                    out[0] = text
                    return
                }
                out[0] = text
                return
            }
            // With both flags off, the int codes are used, and here the loop advances the cursor
            // itself.
            cursor.length = codes!!.size
            val result = CharArray(cursor.length)
            cursor.position = 0
            while (cursor.position < cursor.length) {
                result[cursor.position] = (table!![codes[cursor.length - 1 - cursor.position] - shift].code
                        - shiftKey).toChar()
                cursor.position++
            }
            out[0] = String(result)
        }

        // Builds a method name from the decode table for the reflective lookups.
        private fun methodName(indexKey: Short, lengthKey: Byte, valueKey: Byte): String {
            // The result holds 1 - 4 * lengthKey bytes; the first is 101 - 4 * valueKey and each
            // later one adds the next decodeTable entry. With lengthKey 0, last is 0, so one byte
            // is written and the method returns before reading the table.
            val table = decodeTable
            val lengthOffset = lengthKey * 4
            var value = 101 - valueKey * 4
            var tableIndex = 4 - indexKey * 3
            val result = ByteArray(1 - lengthOffset)
            val last = 0 - lengthOffset
            var position: Int
            if (table == null) {
                value = last + value
                tableIndex++
                position = 0
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // Masking with 0xFF turns each signed byte into a character code from 0 to
                    // 255.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                }
                value += table!![tableIndex]
                tableIndex++
                position = next
            }
        }

        private fun initTable() {
            decodeTable = byteArrayOf()
            tableSeed = 24
        }
    }

    /**
     * Equal only when both keyBody and captureId match; a different type or any mismatched field
     * gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        val step: Int
        if (other !is DocumentXActivity) {
            step = memberFlow + 13
        } else {
            if (keyBody != other.keyBody) {
                return false
            }
            if (captureId == other.captureId) {
                return true
            }
            step = memberFlow + 21
        }
        memberFlowNext = step % 128
        return false
    }

    override fun hashCode(): Int {
        val stepIn = memberFlowNext + 59
        memberFlow = stepIn % 128
        // Uses the same two fields as equals with the 31 multiplier, so equal objects hash alike.
        val hash = keyBody.hashCode() * 31 + captureId.hashCode()
        val stepOut = memberFlow + 103
        memberFlowNext = stepOut % 128
        return hash
    }

    override fun toString(): String {
        val prefixShift = TextUtils.getOffsetAfter("", 0) + 127
        val prefix = arrayOfNulls<Any>(1)
        decode(null, prefixShift, null, "", prefix)
        val head = (prefix[0] as String).intern()
        val keyBody = this.keyBody
        // Color.rgb(0, 0, 0) is opaque black, -16777216, so separatorShift works out to 127.
        val separatorShift = -16777089 - Color.rgb(0, 0, 0)
        val separator = arrayOfNulls<Any>(1)
        decode(null, separatorShift, null, "", separator)
        // The result is the decoded prefix, keyBody, the decoded separator and captureId, in that
        // order.
        val text = head + keyBody + (separator[0] as String).intern() + captureId + ""
        val step = memberFlow + 51
        memberFlowNext = step % 128
        return text
    }
}
