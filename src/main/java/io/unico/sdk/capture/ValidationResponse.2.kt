/*
 * Holds a validation response read from JSON by Gson, with five nullable fields: dateTime,
 * endPointValidate and extraBody are public mutable fields, while success and body are read
 * through getters. equals, hashCode and toString all cover the same five fields. Every method also
 * advances the companion's shared stateA/stateB counters, so the parity checks it makes depend on
 * earlier calls on any instance, not only on this object. toString gets its labels from
 * decodeIntoArray, which runs a 16-round loop over two-char blocks and calls methods found by
 * reflection under names built by decodeText. The companion's init block runs initCipher before
 * any of these helpers can read cipherBytes.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class ValidationResponse private constructor(
    @JvmField
    @SerializedName("dateTime")
    var dateTime: String?,
    @SerializedName("success")
    private val success: Boolean?,
    @JvmField
    @SerializedName("endPointValidate")
    var endPointValidate: String?,
    @SerializedName("body")
    private val body: String?,
    @JvmField
    @SerializedName("extraBody")
    var extraBody: String?
) {
    /**
     * Starts with every field null; Gson can call this constructor and then set each field by
     * reflection.
     */
    constructor() : this(null, null, null, null, null)

    fun getSuccess(): Boolean? {
        // stateA is kept in 0..127 by the % 128. For example, with stateB = 1, next is 66 and
        // stateA becomes 66.
        val seq = 2 % 2
        val current = stateB
        val next = current + 65
        stateA = next % 128
        val parity = next % 2
        // The value returned is the private field as it stands, so a response with no "success"
        // key gives null.
        val result = this.success
        val step = current + 15
        stateA = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    fun getBody(): String? {
        val seq = 2 % 2
        // The sum is reduced into stateB before the branch, and the later += 39 works on that
        // reduced value, not on next.
        val next = stateA + 109
        var reduced = next % 128
        stateB = reduced
        val result: String?
        if (next % 2 == 0) {
            result = this.body
            68 / 0
        } else {
            result = this.body
        }

        reduced += 39
        stateA = reduced % 128
        if (reduced % 2 != 0) {
            val trap = 87 / 0
        }

        return result
    }

    override fun equals(other: Any?): Boolean {
        val seq = 2 % 2
        // current is read once and reused below for the type-mismatch step, so that step is based
        // on stateB as it was on entry.
        var current = stateB
        val next = current + 93
        stateA = next % 128
        if (next % 2 != 0) {
            val trap = 2 / 0
            if (this === other) {
                return true
            }
        } else if (this === other) {
            return true
        }

        // The is check also rejects null, so equals(null) returns false after the identity check
        // fails.
        if (other !is ValidationResponse) {
            current += 103
            stateA = current % 128
            val parity = current % 2
            return false
        }

        // Fields are compared in declaration order with Kotlin's null-safe !=, so two nulls count
        // as equal and the first differing field ends the comparison.
        if (this.dateTime != other.dateTime) {
            return false
        } else if (this.success != other.success) {
            val step = stateA + 109
            stateB = step % 128
            val parity = step % 2
            return false
        } else if (this.endPointValidate != other.endPointValidate) {
            return false
        } else if (this.body != other.body) {
            val step = stateB + 79
            stateA = step % 128
            val parity = step % 2
            return false
        } else {
            // Only reached when the first four fields all match, so extraBody alone decides the
            // result here.
            return if (this.extraBody != other.extraBody) false else true
        }
    }

    /**
     * Folds the five fields in the same order equals compares them, multiplying by 31 between
     * fields. When all fields are non-null, the result is (((h(dateTime)*31 + h(success))*31 +
     * h(endPointValidate))*31 + h(body))*31 + h(extraBody), with Int overflow wrapping silently.
     */
    override fun hashCode(): Int {
        val seq = 2 % 2
        val dateTime = this.dateTime
        val dateTimeHash: Int
        if (dateTime == null) {
            val step = stateA + 105
            stateB = step % 128
            if (step % 2 == 0) {
                2 % 5
            }

            dateTimeHash = 0
        } else {
            dateTimeHash = dateTime.hashCode()
        }

        val afterDateTime = dateTimeHash * 31
        val success = this.success
        // A null success adds 0 here, in the same way as a null dateTime or extraBody.
        val afterSuccess = (afterDateTime + (success?.hashCode() ?: 0)) * 31

        val endPointValidate = this.endPointValidate
        val endPointHash: Int
        if (endPointValidate == null) {
            val step = stateB + 37
            stateA = step % 128
            val parity = step % 2
            endPointHash = 0
        } else {
            endPointHash = endPointValidate.hashCode()
        }

        val afterEndPoint = (afterSuccess + endPointHash) * 31
        val body = this.body
        val bodyHash: Int
        if (body == null) {
            val step = stateA + 21
            stateB = step % 128
            bodyHash = if (step % 2 == 0) 1 else 0
        } else {
            bodyHash = body.hashCode()
        }

        val afterBody = (afterEndPoint + bodyHash) * 31
        val extraBody = this.extraBody
        val result = afterBody + (extraBody?.hashCode() ?: 0)
        val step = stateB + 59
        stateA = step % 128
        val parity = step % 2
        return result
    }

    /**
     * Each label comes from decodeIntoArray, which writes its string into slot 0 of a one-element
     * array, and that string is then interned. The fields are joined in the same order as in
     * equals.
     */
    override fun toString(): String {
        val seq = 2 % 2
        val prefixLength = 29 - Process.getGidForName("")
        val prefixOut = arrayOfNulls<Any>(1)
        decodeIntoArray("", prefixLength, prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val dateTime = this.dateTime
        val successLabelLength = ExpandableListView.getPackedPositionGroup(0L) + 10
        val successLabelOut = arrayOfNulls<Any>(1)
        decodeIntoArray("", successLabelLength, successLabelOut)
        val successLabel = (successLabelOut[0] as String).intern()
        // Calling toString on a null Boolean? gives the text "null" rather than throwing, and a
        // null String field turns into "null" during concatenation.
        val successText = this.success.toString()
        val endPointLabelLength = ((Process.getThreadPriority(0) + 20) shr 6) + 19
        val endPointLabelOut = arrayOfNulls<Any>(1)
        decodeIntoArray("", endPointLabelLength, endPointLabelOut)
        val endPointLabel = (endPointLabelOut[0] as String).intern()
        val endPointValidate = this.endPointValidate
        val bodyLabelLength = -16777209 - Color.rgb(0, 0, 0)
        val bodyLabelOut = arrayOfNulls<Any>(1)
        decodeIntoArray("", bodyLabelLength, bodyLabelOut)
        val bodyLabel = (bodyLabelOut[0] as String).intern()
        val body = this.body
        val extraBodyLabelLength = 11 - ExpandableListView.getPackedPositionChild(0L)
        val extraBodyLabelOut = arrayOfNulls<Any>(1)
        decodeIntoArray("", extraBodyLabelLength, extraBodyLabelOut)
        val text = prefix + dateTime + successLabel + successText + endPointLabel + endPointValidate + bodyLabel +
            body + (extraBodyLabelOut[0] as String).intern() + this.extraBody + ""
        val step = stateB + 85
        stateA = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }

        return text
    }

    companion object {
        /**
         * Set by initCipher when the companion is first initialized and read by decodeText as a
         * table of byte steps.
         */
        private var cipherBytes: ByteArray? = null
        private var cipherOffset = 0

        init {
            initCipher()
        }

        // Counters driving the opaque branches in this class.
        private var counterA = 0
        /**
         * These counters are shared by decodeIntoArray only, while stateA and stateB are shared by
         * the instance methods; Kotlin assigns them after the init block above, in the order they
         * appear in the source.
         */
        private var counterB = 1
        private var stateA = 0
        private var stateB = 1

        // Round keys and extra round arguments used by decodeIntoArray.
        private var secondRoundKey: Char = '\uc7b0'
        private var secondRoundArg: Char = '\u0cc9'
        private var firstRoundKey: Char = '\u2a00'
        private var firstRoundArg: Char = '\u2b85'

        /**
         * Must run before decodeText reads cipherBytes; the init block above makes sure of this
         * the first time the class is used.
         */
        private fun initCipher() {
            cipherBytes = byteArrayOf()
            cipherOffset = 248
        }

        /**
         * Decrypts [encoded] two chars at a time in 16 rounds, using round functions looked up
         * by reflection, and stores the first [length] chars as a string in result[0].
         */
        private fun decodeIntoArray(encoded: String?, length: Int, result: Array<Any?>) {
            // Preconditions: encoded must not be null, because chars!! below throws if it is, and
            // its length must be even, because every block reads two chars. length must not exceed
            // the decoded size, or the String constructor at the end throws.
            val seq = 2 % 2
            var counter = counterA
            val next = counter + 9
            counterB = next % 128
            val parity = next % 2
            val chars: CharArray?
            if (encoded != null) {
                counter += 51
                counterB = counter % 128
                if (counter % 2 == 0) {
                    chars = encoded.toCharArray()
                    val trap = 41 / 0
                } else {
                    chars = encoded.toCharArray()
                }
            } else {
                chars = null
            }

            val cursor = DecodeCursor()
            // decoded has one slot for each input char, and each finished block fills two slots at
            // the cursor position.
            val decoded = CharArray(chars!!.size)
            cursor.position = 0
            val block = CharArray(2)

            while (cursor.position < chars.size) {
                val step = counterB + 15
                counterA = step % 128
                val stepParity = step % 2
                block[0] = chars[cursor.position]
                block[1] = chars[cursor.position + 1]
                // The running sum starts here for every block and drops by 40503 per round, so
                // after the 16 rounds it has fallen by 648048 in Int arithmetic.
                var sum = 58224
                var round = 0

                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    // The key is widened to Long and XORed, and the toInt().toChar() narrowing
                    // then keeps only its low 16 bits before they are added to the shifted left
                    // char.
                    val firstMix = (left.code + sum) xor
                        ((left.code shl 4) + (firstRoundKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val firstShift = left.code ushr 5
                    val firstArg = firstRoundArg
                    val newRight: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = firstArg.code
                        args[2] = firstShift
                        args[1] = firstMix
                        args[0] = right.code
                        // The method is looked up by id first, and resolve is called only when
                        // that lookup gives null. Both halves of a round use the same id and
                        // parameter types.
                        var method = MethodResolver.cached(-1909224971)
                        if (method == null) {
                            val nameBase: Byte = 1
                            val nameStart = (-nameBase).toByte()
                            method = MethodResolver.resolve(
                                (Color.rgb(0, 0, 0) + 16777216).toChar(),
                                43 - Drawable.resolveOpacity(0, 0),
                                SystemClock.elapsedRealtime().compareTo(0L) + 4490,
                                1679319516,
                                false,
                                decodeText(nameBase.toInt(), nameStart.toShort(), (nameStart + 1).toByte()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        // This replaces the right char with the method's result, and that new
                        // value then feeds the second half of the same round.
                        newRight = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException, so rethrowing the cause lets callers see the
                        // original exception.
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }

                    block[1] = newRight
                    val currentLeft = block[0]
                    // This mirrors the first half, but uses the new right char, secondRoundKey and
                    // secondRoundArg, and it produces the new left char.
                    val secondMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (secondRoundKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val secondShift = newRight.code ushr 5
                    val secondArg = secondRoundArg
                    val newLeft: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = secondArg.code
                        args[2] = secondShift
                        args[1] = secondMix
                        args[0] = currentLeft.code
                        var method = MethodResolver.cached(-1909224971)
                        if (method == null) {
                            val nameBase: Byte = 1
                            val nameStart = (-nameBase).toByte()
                            method = MethodResolver.resolve(
                                (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                43 - Color.green(0),
                                TextUtils.indexOf("", '0', 0, 0) + 4492,
                                1679319516,
                                false,
                                decodeText(nameBase.toInt(), nameStart.toShort(), (nameStart + 1).toByte()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        newLeft = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }

                    block[0] = newLeft
                    sum -= 40503
                    round++
                }

                // The block is written back at the same position it was read from, before the
                // cursor moves, so the positions in the output line up with those in the input.
                decoded[cursor.position] = block[0]
                decoded[cursor.position + 1] = block[1]
                // Advances the cursor to the next block.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    // The cursor is passed as both arguments. The loop condition depends on this
                    // call moving cursor.position forward.
                    var method = MethodResolver.cached(1750557486)
                    if (method == null) {
                        val nameBase: Byte = 0
                        val nameStart = (nameBase - 1).toByte()
                        method = MethodResolver.resolve(
                            (26079 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                            Process.getElapsedCpuTime().compareTo(0L) + 52,
                            TextUtils.indexOf("", "", 0, 0) + 4589,
                            -2105767161,
                            false,
                            decodeText(nameBase.toInt(), nameStart.toShort(), (nameStart + 1).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }

            // Only the first length chars are kept, so the decoded buffer may be longer than the
            // string returned.
            result[0] = String(decoded, 0, length)
        }

        /**
         * Builds a string of 1 - 3*count bytes, starting from 99 - base and then adding bytes from
         * cipherBytes, read from index start + 5 onward. Each caller passes count = start + 1 = 0,
         * so out holds a single byte, last is 0, and the loop returns on its first pass without
         * reading cipherBytes.
         */
        private fun decodeText(base: Int, start: Short, count: Byte): String {
            var value = 99 - base
            val bytes = cipherBytes
            val scaled = count * 3
            var index = start + 4
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            val position: Int
            if (bytes == null) {
                // If there is no table, the first value depends only on last and index instead of
                // on base.
                value = last + index
                position = 0
            } else {
                position = 0
            }

            var pos = position
            while (true) {
                out[pos] = value.toByte()
                if (pos == last) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }

                // index is advanced before the read, so the first table byte used is at start + 5,
                // not at start + 4.
                index++
                pos++
                value += bytes!![index]
            }
        }
    }
}
