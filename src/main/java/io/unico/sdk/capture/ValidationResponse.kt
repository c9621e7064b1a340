/*
 * Holds a validation result read by Gson, with each field bound to its JSON key through
 * @SerializedName. The no-argument constructor leaves all five fields null for the deserializer to
 * fill. A companion object keeps shared static state: two byte tables with keys, two counters
 * advanced by the text-decoding routine, two counters advanced by the instance members, and four
 * char keys used in the decoding rounds. toString and registerDecodedString build text through
 * decodeString, which resolves its mixing steps through MethodCache and reflection. decodeString
 * and the name builders read these static fields, so the companion init block has to run before
 * them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class ValidationResponse private constructor(
  @SerializedName("dateTime")
  var dateTime: String?,

  @SerializedName("endPointValidate")
  var endPointValidate: String?,

  @SerializedName("success")
  var success: Boolean?,

  @SerializedName("body")
  private val body: String?,

  @SerializedName("extraBody")
  var extraBody: String?
) {

    /**
     * Passes null for every field, giving Gson an instance whose fields it then sets by key.
     */
    constructor() : this(null, null, null, null, null)

    companion object {
        // Table walked by decodeNameA to derive each output byte from the one before it; set by
        // initTablesA.
        private var byteTableA: ByteArray? = null
        private var keyA = 0
        // Table walked by decodeNameB in the same way; set by initTablesB.
        private var byteTableB: ByteArray? = null
        private var keyB = 0

        // Counters advanced by the decoding routines
        private var counterA = 0
        private var counterB = 0

        // Counters advanced by the instance members
        private var guardCounter = 0
        private var guardStep = 0

        private var secondMixKey = '\u0000'
        private var secondRoundKey = '\u0000'
        private var firstMixKey = '\u0000'
        private var firstRoundKey = '\u0000'

        // Runs once, when the companion is first used. Table B is set first, then the decode
        // counters and table A, then the guard counters, and the four char keys last, so later
        // calls to decodeString and both name builders see set values.
        init {
            initTablesB()
            counterA = 0
            counterB = 1
            initTablesA()
            guardCounter = 0
            guardStep = 1
            secondMixKey = '\u1041'
            secondRoundKey = '\u3007'
            firstMixKey = '\u13ea'
            firstRoundKey = '\u6811'
        }

        // Decodes a string with decodeString and builds a method name from byteTableA through
        // decodeNameA. It then reflectively calls that one-String method on a static field of
        // ReflectionTarget, read with get(null), passing the decoded string. The guard counters
        // are advanced mod 128 before and after the call.
        private fun registerDecodedString(l: Long, l1: Long) {
            val step = guardStep + 113
            guardCounter = step % 128
            val target = ReflectionTarget::class.java.getField("").get(null)
            // The press duration is shifted right by 16, so any duration below 65536 ms adds
            // nothing and the length stays 28.
            val length = 28 - (ViewConfiguration.getPressedStateDuration() shr 16)
            val decoded = arrayOfNulls<Any>(1)
            decodeString("", length, decoded)
            val value = (decoded[0] as String).intern()
            val step2 = guardStep + 81
            guardCounter = step2 % 128
            try {
                val args = arrayOf<Any?>(value)
                val table = byteTableA!!
                val first = (table[8] - 1).toByte()
                val second = table[4]
                val name = arrayOfNulls<Any>(1)
                decodeNameA(first.toShort(), second, (second + 1).toByte().toShort(), name)
                // getDeclaredMethod together with isAccessible lets the call reach a non-public
                // method of ReflectionTarget.
                val method = ReflectionTarget::class.java.getDeclaredMethod(name[0] as String, String::class.java)
                method.isAccessible = true
                method.invoke(target, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val step3 = guardCounter + 93
            guardStep = step3 % 128
        }

        // Decodes the encoded text two chars at a time; each char pair runs through 16 rounds of reflectively resolved mixing
        private fun decodeString(encoded: String, length: Int, out: Array<Any?>) {
            val source = encoded.toCharArray()
            val cursor = DecodeCursor()
            val decoded = CharArray(source.size)
            cursor.position = 0
            val block = CharArray(2)
            // Each pass reads two chars, so the encoded text needs an even length; an odd length
            // would index past the end at source[position + 1].
            while (cursor.position < source.size) {
                counterA = (counterB + 89) % 128
                block[0] = source[cursor.position]
                block[1] = source[cursor.position + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so every
                // round mixes in a different value; it stays an Int and is never wrapped into char
                // range.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    counterA = (counterB + 43) % 128
                    val high = block[1]
                    val low = block[0]
                    // The low char plus sum is XORed with the low char shifted left by 4 plus a
                    // key char; toInt().toChar() keeps only the low 16 bits of the Long XOR.
                    val mixed = (low.code + sum) xor
                        ((low.code shl 4) + (firstMixKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shifted = low.code ushr 5
                    val firstResult = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = firstRoundKey.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = high.code
                        // When MethodCache.lookup has nothing for this id, resolve builds the
                        // Method from the computed arguments and a name from decodeNameB.
                        var method = MethodCache.lookup(-1909224971)
                        if (method == null) {
                            val key = Color.argb(0, 0, 0, 0).toChar()
                            val first = 42 - TextUtils.lastIndexOf("", '0', 0)
                            val second = 4491 - Color.alpha(0)
                            val b: Short = 0
                            method = MethodCache.resolve(
                                key, first, second, 1679319516, false,
                                decodeNameB(b, b, (b + 1).toShort()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The first half-round result replaces the high char, and the second
                    // half-round mixes it into the low char, so each round updates both chars in
                    // turn.
                    block[1] = firstResult
                    val low2 = block[0]
                    val mixed2 = (firstResult.code + sum) xor
                        ((firstResult.code shl 4) + (secondMixKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shifted2 = firstResult.code ushr 5
                    val secondResult = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = secondRoundKey.code
                        args[2] = shifted2
                        args[1] = mixed2
                        args[0] = low2.code
                        var method = MethodCache.lookup(-1909224971)
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            // With a positive zoom-controls timeout and a positive max volume, key
                            // is char 0, first is 43 and second is 4491, the same values the first
                            // half-round passes.
                            val key = (1 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar()
                            val first = 43 - Color.red(0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val second = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 4490
                            val b: Short = 0
                            method = MethodCache.resolve(
                                key, first, second, 1679319516, false,
                                decodeNameB(b, b, (b + 1).toShort()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = secondResult
                    sum -= 40503
                    round++
                }
                // After 16 rounds the pair goes back to the offsets it was read from, so decoded
                // keeps the source length.
                decoded[cursor.position] = block[0]
                decoded[cursor.position + 1] = block[1]
                // The cursor is passed as both arguments to the method resolved under id
                // 1750557486. The loop relies on that call to move cursor.position forward, since
                // nothing else in the loop changes it.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = MethodCache.lookup(1750557486)
                    if (method == null) {
                        val key = (TextUtils.indexOf("", "") + 26079).toChar()
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val first = 52 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val second = 4590 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
                        val b: Short = 0
                        method = MethodCache.resolve(
                            key, first, second, -2105767161, false,
                            decodeNameB(b, b, b),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so length must not exceed the decoded size, or
            // the String constructor throws IndexOutOfBoundsException.
            val result = String(decoded, 0, length)
            counterB = (counterA + 45) % 128
            out[0] = result
        }

        // Builds a Latin-1 string of s*2+1 bytes. The first byte is 99 - s2, and each later byte
        // adds the next byteTableB entry to the previous value. With s = 0, as every caller in
        // decodeString passes, the size is 1, so only the first byte is written and the table is
        // never read.
        private fun decodeNameB(s: Short, s1: Short, s2: Short): String {
            var index = 3 - s1 * 3
            val table = byteTableB
            var value = 99 - s2
            val size = s * 2 + 1
            val bytes = ByteArray(size)
            var position = 0
            if (table == null) {
                value = index + value
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                index++
                if (next == size) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value = table!![index] + value
                position = next
            }
        }

        // Builds a Latin-1 string of s*3 + 16 bytes. It starts from 111 - s1*3, and each later
        // byte subtracts the next byteTableA entry plus 2 from the previous value. Table entries
        // are read from index b + 5 onward, because index is incremented before each read.
        private fun decodeNameA(s: Short, b: Byte, s1: Short, out: Array<Any?>) {
            val size = s * 3 + 16
            var index = b + 4
            var value = 111 - s1 * 3
            val table = byteTableA
            val bytes = ByteArray(size)
            var position = 0
            if (table == null) {
                value = value + -index - 2
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                index++
                if (next == size) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value = value + -table!![index] - 2
                position = next
            }
        }

        // Called from the companion init, after the decode counters are set.
        internal fun initTablesA() {
            byteTableA = byteArrayOf()
            keyA = 184
        }

        internal fun initTablesB() {
            byteTableB = byteArrayOf()
            keyB = 124
        }
    }

    /**
     * Returns the private body field and advances the shared guard counters mod 128 around the
     * read.
     */
    fun getBody(): String? {
        val step = guardStep + 95
        guardCounter = step % 128
        val value = body
        val next = guardCounter + 13
        guardStep = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Compares all five fields with Kotlin ==, which handles nulls, so instances holding equal
     * values are equal. The mismatch branches for dateTime and body also advance the shared guard
     * counters.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ValidationResponse) return false
        if (dateTime != o.dateTime) {
            guardStep = (guardCounter + 99) % 128
            return false
        }
        if (endPointValidate != o.endPointValidate) return false
        if (success != o.success) return false
        if (body != o.body) {
            guardCounter = (guardStep + 95) % 128
            return false
        }
        if (extraBody != o.extraBody) return false
        return true
    }

    /**
     * Combines the five fields with the usual multiplier of 31 and uses 0 for a null field, so it
     * agrees with equals; with all fields null the result is 0. The null branches for dateTime,
     * endPointValidate and extraBody also advance the guard counters.
     */
    override fun hashCode(): Int {
        var result = if (dateTime == null) {
            guardCounter = (guardStep + 5) % 128
            0
        } else {
            dateTime.hashCode()
        }
        result = 31 * result + if (endPointValidate == null) {
            guardStep = (guardCounter + 67) % 128
            guardCounter = (guardStep + 111) % 128
            0
        } else {
            endPointValidate.hashCode()
        }
        result = 31 * result + (success?.hashCode() ?: 0)
        result = 31 * result + (body?.hashCode() ?: 0)
        result = 31 * result + if (extraBody == null) {
            guardCounter = (guardStep + 83) % 128
            0
        } else {
            extraBody.hashCode()
        }
        return result
    }

    /**
     * Decodes five labels with decodeString and interleaves them with dateTime, endPointValidate,
     * success, body and extraBody in that order. Each label length comes from a platform value;
     * for example, Color.alpha(0) is 0, which gives 19 for the endpoint label.
     */
    override fun toString(): String {
        val first = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getFadingEdgeLength() shr 16) + 20, first)
        val prefix = (first[0] as String).intern()
        val dateTimeValue = dateTime
        val second = arrayOfNulls<Any>(1)
        decodeString("", 19 - Color.alpha(0), second)
        val endPointLabel = (second[0] as String).intern()
        val endPointValue = endPointValidate
        val third = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getScrollBarSize() shr 8) + 10, third)
        val successLabel = (third[0] as String).intern()
        // A null success gives "null" here rather than throwing, since Kotlin's toString is an
        // extension on Any?.
        val successValue = success.toString()
        val fourth = arrayOfNulls<Any>(1)
        decodeString("", TextUtils.indexOf("", "", 0, 0) + 7, fourth)
        val bodyLabel = (fourth[0] as String).intern()
        val bodyValue = body
        val fifthLength = 12 - TextUtils.getOffsetAfter("", 0)
        val fifth = arrayOfNulls<Any>(1)
        decodeString("", fifthLength, fifth)
        val result = prefix + dateTimeValue + endPointLabel + endPointValue + successLabel + successValue + bodyLabel +
            bodyValue + (fifth[0] as String).intern() + extraBody + ""
        guardCounter = (guardStep + 103) % 128
        return result
    }
}
