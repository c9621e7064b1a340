/*
 * Holds the fields of a capture request that Gson reads and writes under the names in each
 * @SerializedName, and builds the text it needs at runtime from encoded data. Two companion
 * routines make strings: decodeString runs sixteen mixing rounds over each pair of chars, and
 * transformChars maps a char table and then may rotate, reverse and shift it. Both call helpers
 * that MethodCache finds by an integer key, resolving them reflectively on a miss, and both
 * rethrow a helper's own exception. Most members also step the shared companion counters stateA to
 * stateF, so every instance changes the same state on each call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Gson-serialized capture request. Text literals are decrypted at runtime
 * through reflectively resolved helpers.
 */
class CaptureRequest private constructor(
    @SerializedName("apiKey")
    private val apiKey: String,

    @SerializedName("packgeName")
    private val packageName: String,

    @SerializedName("language")
    private val language: String,

    @SerializedName("features")
    private val features: List<String>,

    @SerializedName("fingerprint")
    private val fingerprint: String?,

    @SerializedName("detailedFingerprint")
    private val detailedFingerprint: DetailedFingerprint?,

    @SerializedName("detailedDiscoveryFingerprint")
    private val detailedDiscoveryFingerprint: DiscoveryFingerprint?,

    @SerializedName("mobileTech")
    @JvmField
    var mobileTech: String = arrayOfNulls<Any>(1).let { out ->
        decodeString("", Process.getGidForName("") + 8, out)
        (out[0] as String).intern()
    }
) : CapturePayload
{
    // Everything here is static, so all CaptureRequest instances share the key data and the
    // counters.
    companion object
    {
        // decodeLiteral reads this table with bytes!! once it writes its first byte, so only a
        // one-byte result avoids reading it.
        private val keyBytes: ByteArray? = byteArrayOf()

        // Evaluates to 227, and decodeString masks it with 5: 227 and 5 is 1, which gives
        // decodeLiteral(1, 0, 0).
        private const val keySeed = 571 - 344
        // In decodeString, seedC and seedA are XORed with a fixed Long and cut to a char before
        // they are added to the shifted half. seedD and seedB go unchanged to the helper as its
        // fourth argument.
        private var seedA = '\u3687'
        private var seedB = '\u1110'
        private var seedC = '\u714d'
        private var seedD = '\u57de'

        // When this is non-null, transformChars maps every char through a helper and slices the
        // mapped copy. The array itself is never rewritten.
        private var seedChars: CharArray? = charArrayOf()

        // Each update adds a constant to one counter of a pair and stores the sum mod 128 in the
        // other, so written values stay in 0..127. stateA starts at 0, so decodeString's first
        // step is 33, which is odd, and its text path converts the text to chars normally.
        private var stateA = 41508 - 41508
        private var stateB = 1

        // Used only by the companion init: stateD + 91 is 92, so stateC becomes 92.
        private var stateC = 0
        private var stateD = 1

        // stateE starts at 0 and stateF at 18 - 17 = 1. The getters, equals, hashCode and toString
        // keep trading values between these two.
        private var stateE = 0
        private var stateF = 0x12 - 17

        // Companion initializers run in source order, so the key fields and counters above are set
        // before this call to decodeString. The length asked for is 7 plus
        // getMaximumDrawingCacheSize() shifted right by 24.
        @Deprecated(message = "hehe")
        @JvmField
        var legacyText: String = arrayOfNulls<Any>(1).let { out ->
            decodeString("", (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 7, out)
            (out[0] as String).intern()
        }

        init
        {
            // With the initial stateD of 1 the step is 92, which is even, so class setup finishes
            // without throwing.
            val step = stateD + 91
            stateC = step % 128
            if (step % 2 != 0)
            {
                throw NullPointerException()
            }
        }

        // Decrypts the text two chars at a time over 16 rounds; each half-round runs in a resolved helper method.
        private fun decodeString(text: String?, length: Int, out: Array<Any?>)
        {
            val source: Any?
            if (text != null)
            {
                // Starting from stateA = 0 the step is 33. That is odd, so the plain toCharArray
                // below gives the source.
                val step = stateA + 33
                stateB = step % 128
                if (step % 2 == 0)
                {
                    text.toCharArray()
                    throw NullPointerException()
                }
                source = text.toCharArray()
            }
            else
            {
                source = text
            }
            // Each pass of the loop reads chars[index] and chars[index + 1], so the input must
            // hold an even number of chars.
            val chars = source as CharArray
            // The loop body never increments the index. The loop relies on the helper under key
            // 1750557486, which receives this cursor, to move it forward two places.
            val cursor = PairCursor()
            val result = CharArray(chars.size)
            cursor.index = 0
            val pair = CharArray(2)
            val step = stateA + 9
            stateB = step % 128
            while (cursor.index < chars.size)
            {
                pair[0] = chars[cursor.index]
                pair[1] = chars[cursor.index + 1]
                // The round constant starts at 58224 and drops by 40503 after each round. For
                // example, it is 17721 in round two and -22782 in round three.
                var sum = 58224
                var round = 0
                while (round < 16)
                {
                    val right = pair[1]
                    val left = pair[0]
                    // Mixes the left char with the round constant and with its own value shifted
                    // left by 4 plus the seedC key char.
                    val mixed = (left.code + sum) xor
                        ((left.code shl 4) + (seedC.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val keyD = seedD
                    val first = try
                    {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyD.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = right.code
                        // Both half-rounds use key -1909224971 and resolve id 1679319516 with four
                        // Int parameters. They call one helper with (other half, mixed value,
                        // shifted value, key char). The selector, group and slot are computed from
                        // platform calls only when the lookup misses.
                        var method: Any? = MethodCache.lookup(-1909224971)
                        if (method == null)
                        {
                            val selector = TextUtils.indexOf("", "", 0).toChar()
                            val group = 42 - Process.getGidForName("")
                            val uptime = SystemClock.uptimeMillis()
                            val slot = uptime.compareTo(0L) + 4490
                            method = MethodCache.resolve(selector, group, slot, 1679319516, false,
                                decodeLiteral(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                        }
                        (method as Method).invoke(null, *args) as Char
                    }
                    catch (e: Throwable)
                    {
                        // Method.invoke wraps a helper's exception in InvocationTargetException,
                        // so the cause is rethrown to surface the original exception.
                        throw e.cause ?: e
                    }
                    // pair[1] must be stored before the second half runs, because that half mixes
                    // the new right value into pair[0].
                    pair[1] = first
                    val left2 = pair[0]
                    val mixed2 = (first.code + sum) xor
                        ((first.code shl 4) + (seedA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shifted2 = first.code ushr 5
                    val keyB = seedB
                    val second = try
                    {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyB.code
                        args[2] = shifted2
                        args[1] = mixed2
                        args[0] = left2.code
                        var method: Any? = MethodCache.lookup(-1909224971)
                        if (method == null)
                        {
                            val cpuTime = Process.getElapsedCpuTime()
                            val selector = (cpuTime.compareTo(0L) - 1).toChar()
                            val group = Color.blue(0) + 43
                            val slot = 4491 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                            method = MethodCache.resolve(selector, group, slot, 1679319516, false,
                                decodeLiteral(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                        }
                        (method as Method).invoke(null, *args) as Char
                    }
                    catch (e: Throwable)
                    {
                        throw e.cause ?: e
                    }
                    pair[0] = second
                    // The constant changes only after both halves have used it, so both halves of
                    // a round share one value.
                    sum -= 40503
                    round++
                }
                // The pair is written at the current index before the cursor helper runs. Writing
                // after it would land two places too far.
                result[cursor.index] = pair[0]
                result[cursor.index + 1] = pair[1]
                try
                {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method: Any? = MethodCache.lookup(1750557486)
                    if (method == null)
                    {
                        val selector = ((ViewConfiguration.getJumpTapTimeout() shr 16) + 26079).toChar()
                        val group = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 53
                        val slot = 4589 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        // keySeed and 5 gives 1 and the next byte is 0, so the literal comes from
                        // decodeLiteral(1, 0, 0).
                        val seedByte = (keySeed and 5).toByte()
                        val nextByte = (seedByte - 1).toByte()
                        method = MethodCache.resolve(selector, group, slot, -2105767161, false,
                            decodeLiteral(seedByte, nextByte.toInt(), nextByte),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                }
                catch (e: Throwable)
                {
                    throw e.cause ?: e
                }
            }
            // The routine returns through out[0] and keeps only the first length chars. A length
            // larger than the input throws IndexOutOfBoundsException.
            out[0] = String(result, 0, length)
        }

        // params: offset into the char table, length, subtrahend, rotation.
        private fun transformChars(reverse: Boolean, text: String?, params: IntArray, out: Array<Any?>)
        {
            var source: Any? = text
            if (text != null)
            {
                val step = stateA + 23
                stateB = step % 128
                if (step % 2 == 0)
                {
                    text.toByteArray(charset(""))
                    throw NullPointerException()
                }
                source = text.toByteArray(charset(""))
            }
            // When bytes are present they act as one flag per position: a byte of 1 picks helper
            // 856258116, and any other value picks 943679430. The array needs at least length
            // entries.
            val bytes = source as ByteArray?
            val cursor = CharCursor()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var chars = seedChars
            if (chars != null)
            {
                val size = chars.size
                val decoded = CharArray(size)
                // Each table char goes through the one-Int helper under key 928090163, and the
                // mapped copy replaces the table for this call only.
                for (i in 0 until size)
                {
                    val c = chars[i]
                    val value = try
                    {
                        val args = arrayOf<Any?>(c.code)
                        var method: Any? = MethodCache.lookup(928090163)
                        if (method == null)
                        {
                            val selector = (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                            val group = Process.getGidForName("") + 121
                            val slot = TextUtils.lastIndexOf("", '0', 0) + 3928
                            method = MethodCache.resolve(selector, group, slot, -579182566, false,
                                decodeLiteral(6, 0, 0), arrayOf<Class<*>>(Int::class.java))
                        }
                        (method as Method).invoke(null, *args) as Char
                    }
                    catch (e: Throwable)
                    {
                        throw e.cause ?: e
                    }
                    decoded[i] = value
                }
                chars = decoded
            }
            var working = CharArray(length)
            // Copies chars[offset until offset + length], so offset + length must not exceed the
            // table size.
            System.arraycopy(chars, offset, working, 0, length)
            if (bytes != null)
            {
                val mixed = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                while (cursor.index < length)
                {
                    if (bytes[cursor.index].toInt() == 1)
                    {
                        val index = cursor.index
                        val c = working[cursor.index]
                        val value = try
                        {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = c.code
                            var method: Any? = MethodCache.lookup(856258116)
                            if (method == null)
                            {
                                val selector = View.resolveSize(0, 0).toChar()
                                val group = 45 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                                val cpuTime = Process.getElapsedCpuTime()
                                method = MethodCache.resolve(selector, group, 2028 - cpuTime.compareTo(0L),
                                    -652042643, false, "", arrayOf<Class<*>>(Int::class.java, Int::class.java))
                            }
                            (method as Method).invoke(null, *args) as Char
                        }
                        catch (e: Throwable)
                        {
                            throw e.cause ?: e
                        }
                        mixed[index] = value
                    }
                    else
                    {
                        val index = cursor.index
                        val c = working[cursor.index]
                        val value = try
                        {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = c.code
                            var method: Any? = MethodCache.lookup(943679430)
                            if (method == null)
                            {
                                method = MethodCache.resolve((-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                                    TextUtils.indexOf("", '0') + 85,
                                    (ViewConfiguration.getPressedStateDuration() shr 16) + 252, -770404369,
                                    false, "", arrayOf<Class<*>>(Int::class.java, Int::class.java))
                            }
                            (method as Method).invoke(null, *args) as Char
                        }
                        catch (e: Throwable)
                        {
                            throw e.cause ?: e
                        }
                        mixed[index] = value
                    }
                    // Must be read before the cursor helper moves the index, or the next char
                    // would be chained to the wrong value.
                    previous = mixed[cursor.index]
                    // The loop's only progress comes from the helper under key -1063815567, which
                    // receives the cursor.
                    try
                    {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method: Any? = MethodCache.lookup(-1063815567)
                        if (method == null)
                        {
                            val cpuTime = Process.getElapsedCpuTime()
                            val selector = (1 - cpuTime.compareTo(0L)).toChar()
                            val group = (ViewConfiguration.getTapTimeout() shr 16) + 63
                            val slot = 5317 - TextUtils.lastIndexOf("", '0', 0)
                            method = MethodCache.resolve(selector, group, slot, 717004376, false,
                                decodeLiteral(7, 0, 0), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    }
                    catch (e: Throwable)
                    {
                        throw e.cause ?: e
                    }
                }
                working = mixed
            }
            // Rotates left by rotation places. For length 5 and rotation 2, split is 3, so "abcde"
            // becomes "cdeab". rotation must not exceed length.
            if (rotation > 0)
            {
                val copy = CharArray(length)
                System.arraycopy(working, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, working, split, rotation)
                System.arraycopy(copy, rotation, working, 0, split)
            }
            if (reverse)
            {
                val step = stateB + 61
                stateA = step % 128
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length)
                {
                    val inner = stateA + 67
                    stateB = inner % 128
                    val next: Int
                    if (inner % 2 == 0)
                    {
                        reversed[cursor.index] = working[length / cursor.index]
                        next = cursor.index shr 1
                    }
                    else
                    {
                        // On this branch each output slot takes the mirrored position and the
                        // index moves up by one, so "cdeab" becomes "baedc".
                        reversed[cursor.index] = working[length - cursor.index - 1]
                        next = cursor.index + 1
                    }
                    cursor.index = next
                }
                val done = stateA + 107
                stateB = done % 128
                working = reversed
            }
            // Subtracts params[2] from every char, and Char minus Int wraps around in 16 bits. For
            // example, 'd' minus 3 gives 'a'.
            if (shift > 0)
            {
                cursor.index = 0
                while (cursor.index < length)
                {
                    working[cursor.index] = working[cursor.index] - params[2]
                    cursor.index++
                }
            }
            out[0] = String(working)
        }

        // Builds a short name from the key table; bytes map one-to-one to chars.
        private fun decodeLiteral(b: Byte, i: Int, b1: Byte): String
        {
            // result holds 1 - 2*b1 bytes and the loop stops once position reaches -2*b1. With b1
            // = 0 the routine writes the single byte b + 98 and returns before reading the table.
            val bytes = keyBytes
            val doubled = b1 * 2
            var value = b + 98
            var index = 3 - i * 2
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = 0
            if (bytes == null)
            {
                value += -last
            }
            while (true)
            {
                result[position] = value.toByte()
                if (position == last)
                {
                    return String(result, Charsets.ISO_8859_1)
                }
                // The table index starts at 3 - 2*i and is incremented before each read, so the
                // first byte read is at 4 - 2*i. Each byte read is subtracted from the running
                // value.
                index++
                val next = bytes!![index]
                position++
                value += -next
            }
        }
    }

    // From stateE = 0 the step is 59, which is odd, so the key is returned. stateF becomes 59 and
    // stateE becomes (59 + 17) mod 128 = 76.
    fun getApiKey(): String
    {
        val step = stateE + 59
        val mirror = step % 128
        stateF = mirror
        if (step % 2 == 0)
        {
            throw NullPointerException()
        }
        val value = apiKey
        val next = mirror + 17
        stateE = next % 128
        return value
    }

    // Uses stateF read once on entry. After getApiKey, stateF is 59, so the step is 90, which is
    // even, and the next value is 72, also even. packageName is then returned with stateE left at
    // 72.
    fun getPackageName(): String
    {
        val mirror = stateF
        val step = mirror + 31
        stateE = step % 128
        val value: String
        if (step % 2 != 0)
        {
            value = packageName
            val ignored = 59 / 0
        }
        else
        {
            value = packageName
        }
        val next = mirror + 13
        stateE = next % 128
        if (next % 2 != 0)
        {
            throw NullPointerException()
        }
        return value
    }

    // Only moves the counters: stateF takes stateE + 107 mod 128 and stateE takes that plus 49,
    // then the stored language is returned.
    fun getLanguage(): String
    {
        val step = stateE + 107
        val mirror = step % 128
        stateF = mirror
        val value = language
        val next = mirror + 49
        stateE = next % 128
        return value
    }

    // Returns the stored list instance itself, so callers share the same list object.
    fun getFeatures(): List<String>
    {
        val step = stateF + 121
        val mirror = step % 128
        stateE = mirror
        val value = features
        val next = mirror + 85
        stateF = next % 128
        return value
    }

    // Both updates are based on the stateE read on entry, so stateF ends as (stateE + 65) mod 128
    // and the first write is overwritten.
    fun getFingerprint(): String?
    {
        val counter = stateE
        val step = counter + 27
        stateF = step % 128
        val value = fingerprint
        val next = counter + 65
        stateF = next % 128
        return value
    }

    // May return null. The stored value is returned as is.
    fun getDetailedFingerprint(): DetailedFingerprint?
    {
        val mirror = stateF
        val step = mirror + 53
        stateE = step % 128
        val value = detailedFingerprint
        val next = mirror + 113
        stateE = next % 128
        if (next % 2 != 0)
        {
            val ignored = 70 / 0
        }
        return value
    }

    // May return null, like the other discovery data. The counter step uses stateF + 125.
    fun getDetailedDiscoveryFingerprint(): DiscoveryFingerprint?
    {
        val step = stateF + 125
        stateE = step % 128
        val value = detailedDiscoveryFingerprint
        if (step % 2 != 0)
        {
            val ignored = 84 / 0
        }
        return value
    }

    // Compares every constructor field, mobileTech included, in declaration order and stops at the
    // first mismatch. The counters change only when detailedFingerprint or mobileTech differ.
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is CaptureRequest) return false

        if (apiKey != other.apiKey) return false
        if (packageName != other.packageName) return false
        if (language != other.language) return false
        if (features != other.features) return false
        if (fingerprint != other.fingerprint) return false
        if (detailedFingerprint != other.detailedFingerprint)
        {
            val step = stateE + 115
            stateF = step % 128
            if (step % 2 == 0)
            {
                throw NullPointerException()
            }
            return false
        }
        if (detailedDiscoveryFingerprint != other.detailedDiscoveryFingerprint) return false
        if (mobileTech != other.mobileTech)
        {
            val step = stateF + 69
            stateE = step % 128
            return false
        }

        return true
    }

    // Folds the same fields as equals in the same order with the factor 31, so equal requests hash
    // alike. A null nullable field adds 0, and only those null branches step the counters.
    override fun hashCode(): Int
    {
        var result = apiKey.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + features.hashCode()
        val fingerprintHash = if (fingerprint == null)
        {
            val step = stateE + 69
            stateF = step % 128
            0
        }
        else
        {
            fingerprint.hashCode()
        }
        result = 31 * result + fingerprintHash
        val detailedHash = if (detailedFingerprint == null)
        {
            val step = stateE + 51
            stateF = step % 128
            0
        }
        else
        {
            detailedFingerprint.hashCode()
        }
        result = 31 * result + detailedHash
        val discoveryHash = if (detailedDiscoveryFingerprint == null)
        {
            val step = stateE + 105
            stateF = step % 128
            0
        }
        else
        {
            detailedDiscoveryFingerprint.hashCode()
        }
        result = 31 * result + discoveryHash
        result = 31 * result + mobileTech.hashCode()
        return result
    }

    // Joins one decoded piece before each field value, in field order, and ends with mobileTech. A
    // null fingerprint or detail object appears as the text "null", because Kotlin's toString on a
    // null reference and string concatenation both produce that text.
    override fun toString(): String
    {
        val out = arrayOfNulls<Any>(1)
        transformChars(true, "", intArrayOf(), out)
        val beforeApiKey = (out[0] as String).intern()
        val apiKeyValue = apiKey
        val out1 = arrayOfNulls<Any>(1)
        // Each decodeString call here asks for a different length, made from a small constant
        // adjusted by a platform call, so each piece is cut to its own size.
        decodeString("", 14 - (ViewConfiguration.getDoubleTapTimeout() shr 16), out1)
        val beforePackageName = (out1[0] as String).intern()
        val packageNameValue = packageName
        val out2 = arrayOfNulls<Any>(1)
        decodeString("", Color.argb(0, 0, 0, 0) + 11, out2)
        val beforeLanguage = (out2[0] as String).intern()
        val languageValue = language
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val out3 = arrayOfNulls<Any>(1)
        decodeString("", 10 - packedPosition.compareTo(0L), out3)
        val beforeFeatures = (out3[0] as String).intern()
        val featuresText = features.toString()
        val complex = TypedValue.complexToFloat(0)
        val out4 = arrayOfNulls<Any>(1)
        decodeString("", (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 14, out4)
        val beforeFingerprint = (out4[0] as String).intern()
        val fingerprintValue = fingerprint
        val out5 = arrayOfNulls<Any>(1)
        transformChars(true, null, intArrayOf(), out5)
        val beforeDetailedFingerprint = (out5[0] as String).intern()
        val detailedText = detailedFingerprint.toString()
        val out6 = arrayOfNulls<Any>(1)
        transformChars(true, "", intArrayOf(), out6)
        val beforeDiscoveryFingerprint = (out6[0] as String).intern()
        val discoveryText = detailedDiscoveryFingerprint.toString()
        val out7 = arrayOfNulls<Any>(1)
        decodeString("", 12 - ImageFormat.getBitsPerPixel(0), out7)
        val text = beforeApiKey + apiKeyValue + beforePackageName + packageNameValue + beforeLanguage +
            languageValue + beforeFeatures + featuresText + beforeFingerprint + fingerprintValue +
            beforeDetailedFingerprint + detailedText + beforeDiscoveryFingerprint + discoveryText +
            (out7[0] as String).intern() + mobileTech + ""
        // The counters are stepped only after the whole text has been built.
        val step = stateE + 29
        stateF = step % 128
        if (step % 2 == 0)
        {
            throw NullPointerException()
        }
        return text
    }
}
