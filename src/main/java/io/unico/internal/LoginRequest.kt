/*
 * Holds an optional email/password pair that Gson serializes under the keys "credentials", "email"
 * and "password". Equality and hashing delegate to the nested values. The toString methods decode
 * a prefix through decodeString and append the fields to it. Each companion keeps static counters,
 * branchState and branchToggle, which most methods update modulo 128 without synchronization; none
 * of the returned results depend on them. The outer companion also provides storeSessionCode,
 * which merges two longs into one value and passes it by reflection to SessionRegistry in three
 * steps that run in a fixed order.
 */
package io.unico.internal

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import io.unico.sdk.capture.CharPermuter

/**
 * The field-targeted SerializedName annotation makes Gson read and write the private backing field
 * directly, and credentials may be null in the JSON.
 */
data class LoginRequest(
    @field:SerializedName("credentials")
    private val credentials: Credentials?
) {

    /**
     * Checks identity first, then type, then compares credentials with ==, which is null-safe and
     * calls Credentials.equals; the counter updates never change the Boolean that is returned.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val step = branchState + 45
            branchToggle = step % 128
            return true
        }
        if (other !is LoginRequest) {
            return false
        }
        if (credentials != other.credentials) {
            val step = branchToggle + 83
            branchState = step % 128
            return false
        }
        return true
    }

    /**
     * Null credentials hash to 0 and non-null credentials hash with Credentials.hashCode, so two
     * requests that are equal also hash equally.
     */
    override fun hashCode(): Int {
        val state = branchState
        val step = state + 47
        branchToggle = step % 128
        if (step % 2 == 0) {
            val current = credentials
            val trap = 17 / 0
            if (current == null) {
                branchToggle = (state + 113) % 128
                return 0
            }
        } else if (credentials == null) {
            branchToggle = (state + 113) % 128
            return 0
        }
        return credentials.hashCode()
    }

    override fun toString(): String {
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an Int, so key
        // works out to -16728465 + 16777216 = 48751.
        val key = -16728465 - Color.rgb(0, 0, 0)
        val parts = arrayOfNulls<Any>(1)
        decodeString("",
            key, parts)
        // Appending credentials calls Credentials.toString, or writes "null" when there are none,
        // so the result includes the email and password text.
        val text = (parts[0] as String).intern() + credentials + ""
        val step = branchToggle + 9
        branchState = step % 128
        return text
    }

    /**
     * Both fields are nullable and are serialized under the keys "email" and "password" through
     * their backing fields.
     */
    data class Credentials(
        @field:SerializedName("email")
        private val email: String?,
        @field:SerializedName("password")
        private val password: String?
    ) {

        override fun equals(other: Any?): Boolean {
            val step = branchState + 51
            branchToggle = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            // After the type check, fields are compared in order, email and then password, and the
            // first mismatch returns false.
            if (this === other) {
                return true
            }
            if (other !is Credentials) {
                return false
            }
            if (email != other.email) {
                val next = branchState + 111
                val toggle = next % 128
                branchToggle = toggle
                val after = toggle + 1
                branchState = after % 128
                if (after % 2 != 0) {
                    throw NullPointerException()
                }
                return false
            }
            if (password != other.password) {
                return false
            }
            return true
        }

        /**
         * Combines the fields in the standard data class way: 31 times the email hash plus the
         * password hash, with 0 for null; for example, a null email and a password of "a" give 0 *
         * 31 + 97 = 97.
         */
        override fun hashCode(): Int {
            val step = branchState + 27
            branchToggle = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            val emailValue = email
            var passwordHash = 0
            val emailPart = (emailValue?.hashCode() ?: 0) * 31
            val passwordValue = password
            // A null password keeps passwordHash at 0 and only advances the counter.
            if (passwordValue == null) {
                val next = branchToggle + 41
                branchState = next % 128
            } else {
                passwordHash = passwordValue.hashCode()
            }
            val result = emailPart + passwordHash
            val next = branchToggle + 51
            branchState = next % 128
            return result
        }

        /**
         * Builds prefix + email + separator + password, with both the prefix and the separator
         * produced by decodeString, so the password shows up as plain text in the result.
         */
        override fun toString(): String {
            val prefixKey = -android.os.Process.getGidForName("")
            val prefixParts = arrayOfNulls<Any>(1)
            decodeString("",
                prefixKey, prefixParts)
            val prefix = (prefixParts[0] as String).intern()
            val emailValue = email
            val elapsed = SystemClock.elapsedRealtimeNanos()
            // elapsedRealtimeNanos counts time since boot, so on a running device this sign test
            // almost always gives separatorKey = 1.
            val separatorKey = if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1
            val separatorParts = arrayOfNulls<Any>(1)
            decodeString("", separatorKey, separatorParts)
            val text = prefix + emailValue + (separatorParts[0] as String).intern() + password + ""
            val step = branchToggle + 103
            branchState = step % 128
            return text
        }

        companion object {
            private var classNameBytes: ByteArray? = byteArrayOf()
            private var classNameSeed = 160

            // Counters that only steer the obfuscated control flow.
            private var decodeLow = 0
            private var decodeHigh = 1
            private var branchState = 0
            private var branchToggle = 1
            /**
             * Used in two ways: XORed with a constant to seed CharPermuter, and passed as-is to
             * the per-character reflective step.
             */
            private var decodeKey = -1858103117707451834L

            /**
             * Permutes the input with CharPermuter, then treats the first four characters of the
             * result as a repeating key. Every later character is XORed with key character
             * position % 4 and then replaced by a reflective call. The output leaves out those
             * first four characters, so the permuted array must hold at least four.
             */
            private fun decodeString(text: String, key: Int, out: Array<Any?>) {
                val chars: CharArray
                run {
                    val before = decodeHigh + 5
                    decodeLow = before % 128
                    chars = text.toCharArray()
                    val after = decodeHigh + 103
                    decodeLow = after % 128
                }
                val cipher = CipherState()
                val decoded = CharPermuter.permute(decodeKey xor -0x5e7eaf9c317a7041L, chars, key)
                cipher.position = 4
                // Nothing in this method changes cipher.position, so the loop ends only because
                // the second reflective call advances the shared CipherState.
                while (cipher.position < decoded.size) {
                    val round = decodeLow + 51
                    decodeHigh = round % 128
                    // The offset passed in counts from the first character after the
                    // four-character key, so position 4 has offset 0.
                    cipher.offset = cipher.position - 4
                    val target = cipher.position
                    val mixed = (decoded[cipher.position].code xor decoded[cipher.position % 4].code).toLong()
                    val offset = cipher.offset.toLong()
                    val currentKey = decodeKey
                    val value = try {
                        // The method is looked up in MethodCache by its id; only when no entry is
                        // found is it resolved from arguments that are partly computed through
                        // platform calls.
                        var method = MethodCache.cached(-340906250)
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            method = MethodCache.resolve(
                                (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 205,
                                (Color.rgb(0, 0, 0) + 16803083).toChar(),
                                33 - ExpandableListView.getPackedPositionChild(0L), -1605803638, false, "",
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java)
                            )
                        }
                        (method as Method).invoke(null, mixed, offset, currentKey) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures in InvocationTargetException, so the
                        // underlying cause is rethrown when there is one.
                        throw e.cause ?: e
                    }
                    // target was captured before the calls, so the write goes to the index being
                    // processed even though the next call moves the position.
                    decoded[target] = value
                    try {
                        var method = MethodCache.cached(2000424273)
                        if (method == null) {
                            val first = (ViewConfiguration.getScrollBarSize() shr 8) + 1632
                            val second = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            val minVolume = AudioTrack.getMinVolume()
                            val third = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 61
                            val zero: Byte = 0
                            val same: Byte = zero
                            method = MethodCache.resolve(
                                first, second, third, 1021002285, false,
                                decodeClassName(zero.toShort(), same.toShort(), same),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cipher, cipher)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded, 4, decoded.size - 4)
            }

            /**
             * Builds count * 4 + 1 bytes, decoded as ISO-8859-1. The first byte is seed * 3 + 68,
             * and each later byte adds classNameBytes[position] to the running value, with
             * position starting at 3 - start * 4. For example, the call above passes zeros, which
             * gives size 1 and a single byte of value 68, and no table read happens.
             */
            private fun decodeClassName(start: Short, count: Short, seed: Byte): String {
                var value = seed * 3 + 68
                val bytes = classNameBytes
                var position = 3 - start * 4
                val size = count * 4 + 1
                val result = ByteArray(size)
                var index: Int
                if (bytes == null) {
                    value = position + value
                    index = 0
                } else {
                    index = 0
                }
                while (true) {
                    position++
                    val next = index + 1
                    result[index] = value.toByte()
                    if (next == size) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    value = bytes!![position] + value
                    index = next
                }
            }
        }
    }

    companion object {
        private var classNameBytes: ByteArray? = byteArrayOf()
        private var classNameSeed = 146

        // Counters that only steer the obfuscated control flow.
        private var decodeLow = 0
        private var decodeHigh = 1
        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var methodNameSeed = 9
        private var branchState = 0
        private var branchToggle = 1
        private var decodeKey = -1515790837600045717L

        /**
         * Works in two passes over a CharDecodeState that carries key and position. The first pass
         * maps each character to a long through a reflective call and XORs it with a value derived
         * from decodeKey. The second pass narrows each long to a char.
         */
        private fun decodeString(text: String, key: Int, out: Array<Any?>) {
            val chars = text.toCharArray()
            val state = CharDecodeState()
            state.key = key
            val length = chars.size
            val codes = LongArray(length)
            state.position = 0
            val round = decodeLow + 87
            decodeHigh = round % 128
            while (state.position < chars.size) {
                val index = state.position
                val c = chars[state.position]
                val code = try {
                    var method = MethodCache.cached(369676021)
                    if (method == null) {
                        val first = TextUtils.indexOf("", '0', 0) + 2600
                        val second = (View.getDefaultSize(0, 0) + 63724).toChar()
                        val third = TextUtils.indexOf("", '0') + 52
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        method = MethodCache.resolve(
                            first, second, third, 1575977353, false,
                            decodeClassName(zero.toInt(), minusOne.toShort(), (minusOne + 1).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // codes is written at index, which was captured before the advancing call, so each
                // long stays with the character it came from.
                codes[index] = code xor (decodeKey xor 0x28cec0fb84a5341L)
                try {
                    // The same id, 1105224637, is used by both passes, so the step that advances
                    // the position is shared and can be resolved once and reused.
                    var method = MethodCache.cached(168242369)
                    if (method == null) {
                        val first = Color.red(0) + 1056
                        val second = (KeyEvent.normalizeMetaState(0) + 4323).toChar()
                        val third = 35 - View.MeasureSpec.getMode(0)
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        method = MethodCache.resolve(
                            first, second, third, 1105224637, false,
                            decodeClassName(zero.toInt(), minusOne.toShort(), (-minusOne).toByte().toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            state.position = 0
            while (state.position < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each long, so the upper bits from
                // the XOR are dropped.
                result[state.position] = codes[state.position].toInt().toChar()
                try {
                    var method = MethodCache.cached(168242369)
                    if (method == null) {
                        val elapsed = SystemClock.elapsedRealtimeNanos()
                        val first = (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 1055
                        val second = (4323 - KeyEvent.keyCodeFromString("")).toChar()
                        val third = TextUtils.lastIndexOf("", '0', 0, 0) + 36
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        method = MethodCache.resolve(
                            first, second, third, 1105224637, false,
                            decodeClassName(zero.toInt(), minusOne.toShort(), (-minusOne).toByte().toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val decoded = String(result)
            val next = decodeHigh + 83
            decodeLow = next % 128
            if (next % 2 != 0) {
                val trap = 33 / 0
                out[0] = decoded
                return
            }
            out[0] = decoded
        }

        /** Combines both halves into one value and hands it to [SessionRegistry] by reflection. */
        @JvmStatic
        fun storeSessionCode(low: Long, high: Long) {
            val step = branchToggle + 1
            branchState = step % 128
            // low is not masked before the XOR, so a negative low sign-extends across the upper
            // half; for example, low = 5 and high = 1 give 0x100000005, while low = -1 and high =
            // 0 give -1.
            val code = low xor (high shl 32)
            // Reads the SessionRegistry instance from its public static field AnalysisRequest,
            // which the first reflective call uses as its receiver.
            val registry = SessionRegistry::class.java.getField("AnalysisRequest").get(null)
            val next = branchState + 1
            branchToggle = next % 128
            val bytes = methodNameBytes
            try {
                val first = bytes!![4]
                val negated = (-first).toByte()
                val names = arrayOfNulls<Any>(1)
                // The method name comes from decodeMethodName, with arguments derived from
                // methodNameBytes[4], and is looked up as a public method that takes one Int.
                decodeMethodName((first + 1).toByte().toShort(), negated.toShort(), (negated - 1).toByte().toInt(), names)
                val method = SessionRegistry::class.java.getMethod(names[0] as String, Int::class.java)
                method.isAccessible = true
                method.invoke(registry, 901)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            SessionRegistry::class.java.getField("AnalysisRequest").get(null)
            val value = try {
                // Color.alpha(0) is 0, so the key is 57347; the decoded name is looked up as a
                // static method on java.lang.Long that takes a primitive long and is used to turn
                // code into an object.
                val key = Color.alpha(0) + 57347
                val names = arrayOfNulls<Any>(1)
                decodeString("", key, names)
                val boxing = Long::class.javaObjectType.getMethod((names[0] as String).intern(), Long::class.java)
                boxing.isAccessible = true
                val boxed = boxing.invoke(null, code)
                val constructor = CodedValue::class.java
                    .getDeclaredConstructor(Int::class.java, Long::class.javaObjectType)
                constructor.isAccessible = true
                constructor.newInstance(201, boxed)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            SessionRegistry::class.java.getDeclaredField("setAnalyses").set(null, value)
            // The instance is read again after setAnalyses is assigned, so the final call runs
            // against whatever AnalysisRequest holds at that point.
            val current = SessionRegistry::class.java.getField("AnalysisRequest").get(null)
            try {
                val key = 57346 - ImageFormat.getBitsPerPixel(0)
                val names = arrayOfNulls<Any>(1)
                decodeString("", key, names)
                val boxing = Long::class.javaObjectType.getMethod((names[0] as String).intern(), Long::class.java)
                boxing.isAccessible = true
                val boxed = boxing.invoke(null, code)
                val base = (bytes!![4] + 1).toByte()
                val same: Byte = base
                val methodNames = arrayOfNulls<Any>(1)
                // All three arguments come from the same byte, methodNameBytes[4] + 1, and the
                // decoded name must match a declared method that takes an Int, a Long and a
                // Boolean.
                decodeMethodName(base.toShort(), same.toShort(), same.toInt(), methodNames)
                val method = SessionRegistry::class.java.getDeclaredMethod(
                    methodNames[0] as String, Int::class.java, Long::class.javaObjectType, Boolean::class.java
                )
                method.isAccessible = true
                // Passes the same tag, 201, as the CodedValue, along with the same code value and
                // false.
                method.invoke(current, 201, boxed, false)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Builds count * 2 + 1 bytes starting from seed * 6 + 103; position begins at offset + 4
         * and is incremented before each read, so offset -1 makes the first read index 4. When
         * count is 0, it returns one byte and never touches the table.
         */
        private fun decodeClassName(count: Int, offset: Short, seed: Short): String {
            var value = seed * 6 + 103
            var position = offset + 4
            val bytes = classNameBytes
            val size = count * 2 + 1
            val result = ByteArray(size)
            var index: Int
            if (bytes == null) {
                // When the table is null, the single starting byte becomes position + size
                // instead.
                value = position + size
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                position++
                if (next == size) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value = bytes!![position] + value
                index = next
            }
        }

        /**
         * Builds count * 4 + 11 bytes. The first byte is 103 - base * 4, and each later byte
         * equals the previous one minus the table byte read for it, minus 3, with reads starting
         * at index 14 - offset * 10 and moving forward by one. For example, count 0 gives 11 bytes
         * and reads ten table entries.
         */
        private fun decodeMethodName(base: Short, offset: Short, count: Int, out: Array<Any?>) {
            var value = 103 - base * 4
            val extra = count * 4
            var position = 14 - offset * 10
            val bytes = methodNameBytes
            val result = ByteArray(extra + 11)
            val last = extra + 10
            run fill@{
                var delta: Int
                var index: Int
                if (bytes == null) {
                    // Without a table, byte 0 is not written directly; the loop writes it first,
                    // already reduced by last + 3.
                    delta = last
                    index = 0
                } else {
                    val current = 0
                    result[current] = value.toByte()
                    index = current + 1
                    if (current == last) {
                        return@fill
                    }
                    delta = bytes[position].toInt()
                }
                while (true) {
                    position++
                    value = value + -delta - 3
                    val current = index
                    result[current] = value.toByte()
                    index = current + 1
                    if (current == last) {
                        break
                    }
                    delta = bytes!![position].toInt()
                }
            }
            // The bytes are decoded as ISO-8859-1, which maps each byte to exactly one character.
            out[0] = String(result, Charsets.ISO_8859_1)
        }
    }
}
