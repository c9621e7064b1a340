/*
 * Holds a server error reply made of a code, a message and details, with Gson filling each private
 * field from the JSON key named in its SerializedName annotation. Callers read code and message
 * through getters, compare and hash instances by all three fields, and get a text form from
 * toString, which joins decoded labels with the field values. Copies come from copy$default, which
 * picks fields from an existing instance by mask bits and builds the result through create. The
 * members share the companion counters flowA and flowB, and toString depends on decode, which
 * calls methodName, which reads the nameData table that the companion init fills first.
 */
package io.unico.internal

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * The constructor is private, so instances come from Gson's reflective creation or from create,
 * and all three fields stay read-only once set.
 */
internal class ErrorResponse private constructor(
    @SerializedName("error_code") private val errorCode: Int?,
    @SerializedName("error_message") private val errorMessage: String?,
    @SerializedName("error_details") private val errorDetails: String?
) {

    /**
     * Returns errorCode unchanged; the surrounding arithmetic only moves flowA, and each write
     * takes a value modulo 128.
     */
    val code: Int?
        get() {
            val base = 2 % 2
            val current = flowB
            val step = current + 99
            flowA = step % 128
            val parity = step % 2
            val integer = errorCode
            val nextStep = current + 5
            flowA = nextStep % 128
            val nextParity = nextStep % 2
            return integer
        }

    /**
     * Returns errorMessage, which is null when the JSON had no error_message; it rewrites flowB
     * and flowA from the current flowA before returning.
     */
    val message: String?
        get() {
            val base = 2 % 2
            val step = flowA + 107
            val state = step % 128
            flowB = state
            val parity = step % 2
            val value = errorMessage
            val nextStep = state + 3
            flowA = nextStep % 128
            if (nextStep % 2 != 0) {
                val trap = 44 / 0
            }
            return value
        }

    override fun equals(other: Any?): Boolean {
        val base = 2 % 2
        val current = flowB
        val step = current + 103
        var state = step % 128
        flowA = state
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        // An identity match returns true at once, before any field is read.
        if (this === other) {
            state += 101
            flowB = state % 128
            val parity = state % 2
            return true
        }
        // Any object that is not an ErrorResponse, null included, returns false.
        if (other !is ErrorResponse) {
            val shifted = current + 35
            flowA = shifted % 128
            if (shifted % 2 != 0) {
                val trap = 61 / 0
            }
            return false
        }
        // Kotlin's != on nullable values is null-safe, so two instances whose fields are all null
        // compare equal.
        if (errorCode != other.errorCode) {
            return false
        }
        if (errorMessage != other.errorMessage) {
            return false
        }
        if (errorDetails != other.errorDetails) {
            return false
        }
        return true
    }

    /**
     * Combines the three field hashes as ((code * 31) + message) * 31 + details, with null
     * counting as 0, so instances equal under equals get the same hash.
     */
    override fun hashCode(): Int {
        val base = 2 % 2
        val step = flowA + 65
        flowB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val integer = errorCode
        var detailsHash = 0
        // Example: code 1, message null and details null give (1 * 31 + 0) * 31 + 0 = 961.
        val codeHash = (integer?.hashCode() ?: 0) * 31
        val text = errorMessage
        val combined = (codeHash + (text?.hashCode() ?: 0)) * 31
        val details = errorDetails
        // Only the null branch steps the counters; a non-null details string adds its own hash
        // instead.
        if (details == null) {
            val nullStep = flowA + 101
            val state = nullStep % 128
            flowB = state
            val nullParity = nullStep % 2
            val nextStep = state + 57
            flowA = nextStep % 128
            val nextParity = nextStep % 2
        } else {
            detailsHash = details.hashCode()
        }
        // Int overflow wraps silently here, which is fine for a hash value.
        return combined + detailsHash
    }

    /**
     * Builds the text by decoding three labels into one-element arrays and placing them before the
     * code, the message and the details in turn.
     */
    override fun toString(): String {
        val base = 2 % 2
        val firstMask = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
        val firstShift = -1 - ImageFormat.getBitsPerPixel(0)
        val first = arrayOfNulls<Any>(1)
        // Each mask and shift is computed from platform calls just before the call and passed to
        // decode as keyMask and tableShift.
        decode(
            "",
            "", firstMask, "\u0000\u0000\u0000\u0000", firstShift, first
        )
        // The decoded label is interned, so equal labels share one String instance.
        val prefix = (first[0] as String).intern()
        // On a null Int?, toString() returns the text "null" rather than throwing.
        val codeText = errorCode.toString()
        val secondMask = (Drawable.resolveOpacity(0, 0) + 12915).toChar()
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val secondShift = -424331316 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
        val second = arrayOfNulls<Any>(1)
        decode(
            "",
            "", secondMask, "\u0000\u0000\u0000\u0000", secondShift, second
        )
        val messageLabel = (second[0] as String).intern()
        val text = errorMessage
        val thirdMask = (36134 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
        val thirdShift = -275697777 - Color.red(0)
        val third = arrayOfNulls<Any>(1)
        decode(
            "",
            "", thirdMask, "\u0000\u0000\u0000\u0000", thirdShift, third
        )
        // String concatenation writes a null message or details as "null", so the result is never
        // null.
        val result = prefix + codeText + messageLabel + text + (third[0] as String).intern() + errorDetails + ""
        val step = flowA + 69
        flowB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * The byte table methodName walks through; initNames sets it.
         */
        private var nameData: ByteArray? = null
        private var nameSeed: Int = 0
        /**
         * Counters that decode updates as it runs, each written modulo 128.
         */
        private var decodeStepA: Int = 0
        private var decodeStepB: Int = 1
        /**
         * Counters shared by every member of the class and updated on each call, each written
         * modulo 128.
         */
        private var flowA: Int = 0
        private var flowB: Int = 1
        /**
         * Masks that decode XORs, each after XOR with the same 64-bit constant, into every output
         * character.
         */
        private var maskLong: Long = 5869414827342897266L
        private var maskInt: Int = 523182194
        private var maskChar: Char = '\uc8d2'

        /**
         * Runs when the companion is first used, so nameData is set before decode or methodName
         * reads it.
         */
        init {
            initNames()
        }

        // Copies the given response, taking each field selected by the mask bits from the source.
        @JvmStatic
        fun `copy$default`(
            path: ErrorResponse,
            errorCode: Int?,
            errorMessage: String?,
            errorDetails: String?,
            mask: Int,
            marker: Any?
        ): ErrorResponse {
            var code = errorCode
            var message = errorMessage
            var details = errorDetails
            val base = 2 % 2
            var current = flowA
            val step = current + 81
            flowB = step % 128
            // The errorCode comes from path only when the counter step is odd as well as bit 1
            // being set; otherwise the passed errorCode is kept.
            if (step % 2 != 0 && (mask and 1) != 0) {
                code = path.errorCode
            }
            // Bit 2 takes errorMessage from path; the steps around it only update flowB.
            if ((mask and 2) != 0) {
                val messageStep = current + 79
                flowB = messageStep % 128
                val messageParity = messageStep % 2
                message = path.errorMessage
                val afterStep = current + 1
                flowB = afterStep % 128
                val afterParity = afterStep % 2
            }
            // Bit 4 takes errorDetails from path; current grows by 15 first, and flowB and flowA
            // are recomputed from it.
            if ((mask and 4) != 0) {
                current += 15
                val state = current % 128
                flowB = state
                val detailsParity = current % 2
                val pathDetails = path.errorDetails
                val afterStep = state + 83
                flowA = afterStep % 128
                if (afterStep % 2 != 0) {
                    val filler = 5 / 4
                }
                details = pathDetails
            }
            // The new instance always goes through create, never straight to the constructor.
            return create(code, message, details)
        }

        private fun create(
            errorCode: Int?,
            errorMessage: String?,
            errorDetails: String?
        ): ErrorResponse {
            val base = 2 % 2
            // Builds the instance first, then updates flowA from flowB before returning it.
            val response = ErrorResponse(errorCode, errorMessage, errorDetails)
            val step = flowB + 21
            flowA = step % 128
            if (step % 2 != 0) {
                val trap = 14 / 0
            }
            return response
        }

        // Decodes an obfuscated string and stores it in result[0].
        private fun decode(
            input: String,
            key: String,
            keyMask: Char,
            table: String,
            tableShift: Int,
            result: Array<Any?>
        ) {
            val base = 2 % 2
            val entryStep = decodeStepB + 33
            decodeStepA = entryStep % 128
            val entryParity = entryStep % 2
            // The key and table are copied into new arrays, so the edits below never touch the
            // caller's strings.
            val tableSource = table.toCharArray()
            val keySource = key.toCharArray()
            val text = input.toCharArray()
            val state = DecoderState()
            val keyLength = keySource.size
            val keyChars = CharArray(keyLength)
            val tableLength = tableSource.size
            val tableChars = CharArray(tableLength)
            System.arraycopy(keySource, 0, keyChars, 0, keyLength)
            System.arraycopy(tableSource, 0, tableChars, 0, tableLength)
            // Only the first key character is XORed with keyMask, and only the third table
            // character is shifted by tableShift.
            keyChars[0] = (keyChars[0].code xor keyMask.code).toChar()
            tableChars[2] = (tableChars[2].code + tableShift).toChar()
            val textLength = text.size
            // The output has one character for each input character, in the same positions.
            val output = CharArray(textLength)
            state.index = 0
            // state.index drives the loop and is read by the reflective calls, so it must only
            // advance at the end of each pass.
            while (state.index < textLength) {
                val loopStep = decodeStepA + 5
                decodeStepB = loopStep % 128
                val loopParity = loopStep % 2
                val tableIndex: Int
                val keyIndex: Int
                try {
                    val indexArgs = arrayOf<Any?>(state)
                    // Each Method is first looked up in ReflectionCache by a fixed id; only when
                    // that gives null is it resolved from computed arguments and a name from
                    // methodName.
                    var indexMethod: Any? = ReflectionCache.lookup(-1546823769)
                    if (indexMethod == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val offset = 2983 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val tag = ((if (currentThreadTimeMillis < -1L) -1
                        else if (currentThreadTimeMillis == -1L) 0 else 1) - 1).toChar()
                        val length = 38 - Color.red(0)
                        val zero = 0.toByte()
                        val seed = zero
                        indexMethod = ReflectionCache.resolve(
                            offset, tag, length, -399894309, false,
                            methodName(zero.toShort(), seed, (seed + 2).toByte().toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // The first call reads state and returns the table index; the second returns
                    // the key index used for both arrays.
                    tableIndex = (indexMethod as Method).invoke(null, *indexArgs) as Int
                    val keyArgs = arrayOf<Any?>(state)
                    var keyMethod: Any? = ReflectionCache.lookup(-1775112230)
                    if (keyMethod == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val offset = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 3224
                        val tag = (58965 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                        val length = KeyEvent.normalizeMetaState(0) + 50
                        val zero = 0.toByte()
                        val seed = zero
                        keyMethod = ReflectionCache.resolve(
                            offset, tag, length, -573136730, false,
                            methodName(zero.toShort(), seed, seed.toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    keyIndex = (keyMethod as Method).invoke(null, *keyArgs) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a thrown error in InvocationTargetException, so the
                    // cause is rethrown when present to surface the original error.
                    throw e.cause ?: e
                }
                // Mixes key character index % 4 with a fixed factor, and passes it with the chosen
                // table character to the call that updates state.
                val keyMix = keyChars[state.index % 4].code * 32718
                val tableChar = tableChars[tableIndex]
                try {
                    val updateArgs = arrayOfNulls<Any>(3)
                    updateArgs[2] = tableChar.code
                    updateArgs[1] = keyMix
                    updateArgs[0] = state
                    var updateMethod: Any? = ReflectionCache.lookup(-959330517)
                    if (updateMethod == null) {
                        val offset = 2759 - TextUtils.getOffsetAfter("", 0)
                        val tag = (63807 - ImageFormat.getBitsPerPixel(0)).toChar()
                        val length = 35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val zero = 0.toByte()
                        val seed = zero
                        updateMethod = ReflectionCache.resolve(
                            offset, tag, length, -1925805993, false,
                            methodName(zero.toShort(), seed, (seed.toInt() or 0x39).toByte().toShort()),
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (updateMethod as Method).invoke(null, *updateArgs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key character at keyIndex, scaled by the same factor, and the table
                // character at tableIndex give the character this call returns.
                val tableMix = keyChars[keyIndex].code * 32718
                val swapChar = tableChars[tableIndex]
                val decoded: Char
                try {
                    val mixArgs = arrayOfNulls<Any>(2)
                    mixArgs[1] = swapChar.code
                    mixArgs[0] = tableMix
                    var mixMethod: Any? = ReflectionCache.lookup(601514534)
                    if (mixMethod == null) {
                        val offset = ExpandableListView.getPackedPositionGroup(0L) + 690
                        val tag = TextUtils.getCapsMode("", 0, 0).toChar()
                        val length = 34 - KeyEvent.normalizeMetaState(0)
                        val zero = 0.toByte()
                        val seed = zero
                        mixMethod = ReflectionCache.resolve(
                            offset, tag, length, 1748839770, false,
                            methodName(zero.toShort(), seed, (seed.toInt() or 7).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    decoded = (mixMethod as Method).invoke(null, *mixArgs) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // That character replaces the table entry at keyIndex, and state.value replaces
                // the key entry there, so later passes see the updated arrays.
                tableChars[keyIndex] = decoded
                keyChars[keyIndex] = state.value
                val position = state.index
                val source = text[state.index]
                // The output character is the new key character XOR the input character, further
                // XORed with the three masks after each is XORed with the shared constant, then
                // narrowed back to a Char.
                output[position] = (((keyChars[keyIndex].code xor source.code).toLong() xor
                        (maskLong xor 0x517459b01f2f2072L) xor
                        (maskInt.toLong() xor 0x517459b01f2f2072L).toInt().toLong() xor
                        (maskChar.code.toLong() xor 0x517459b01f2f2072L).toInt().toChar().code.toLong())).toInt().toChar()
                state.index++
            }
            // The result is stored in slot 0 because decode returns nothing; callers read and cast
            // it from there.
            result[0] = String(output)
        }

        // Builds a reflective member name from the name table.
        private fun methodName(lengthSeed: Short, offsetSeed: Byte, valueSeed: Short): String {
            // Builds bytes one at a time, each the previous value plus the next nameData byte
            // starting at offset, and returns them as an ISO-8859-1 string.
            val data = nameData
            var value = valueSeed + 65
            var offset = offsetSeed * 3 + 4
            // With lengthSeed 0 the length is 1, so the loop stores one byte and returns before
            // reading nameData.
            val length = 1 - lengthSeed * 2
            val bytes = ByteArray(length)
            var count: Int
            // When nameData is null the start value grows by length and offset moves one step;
            // otherwise both stay as computed.
            if (data == null) {
                value += length
                offset++
                count = 0
            } else {
                count = 0
            }
            while (true) {
                val next = count + 1
                bytes[count] = value.toByte()
                if (next == length) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Only reached when more than one byte is needed; each byte adds the table entry
                // to the running value, and the byte cast keeps only its low 8 bits.
                value += data!![offset]
                offset++
                count = next
            }
        }

        /**
         * Called once from the companion init; it sets nameData to an empty array and nameSeed to
         * 209.
         */
        private fun initNames() {
            nameData = byteArrayOf()
            nameSeed = 209
        }
    }
}
