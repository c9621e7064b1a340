/*
 * Holds two optional session settings, a face-inference timeout and a session timeout, and exposes
 * them as a two-entry map, as text, and through value-based equals and hashCode. The map keys and
 * the text pieces are not stored as literals: asMap and toString call the companion's decrypt,
 * which reads a slice of a character table, transforms each char through static methods fetched by
 * MethodResolver, and returns the string in a one-element array. methodName builds names handed to
 * that resolver from keyBytes, which the companion init fills in. Several members also rewrite the
 * companion counters, which every instance shares.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * Either value may be null; a null passes through to the map as a null value, to hashCode as 0 and
 * to toString as the text null.
 */
class SessionData(
    private val faceInferenceTimeoutValue: Double?,
    private val sessionTimeout: Long?
) {

    val faceInferenceTimeout: Double?
        get() {
            // The counter writes have no effect on the result, which is always the constructor
            // value unchanged.
            val state = hashStateS
            hashStateO = (state + 53) % 128
            val value = faceInferenceTimeoutValue
            hashStateO = (state + 83) % 128
            return value
        }

    /**
     * Both keys are decoded again on every call, and intern makes repeated calls hand back the
     * same String instances; mapOf keeps insertion order, so the face-inference entry is iterated
     * first.
     */
    fun asMap(): Map<String, Any?> {
        hashStateS = (hashStateO + 63) % 128
        val firstKey = arrayOfNulls<Any>(1)
        // The arguments are offset, key char and length for decrypt, each computed from a platform
        // call instead of written as a constant; the decoded text lands in firstKey[0].
        decrypt(KeyEvent.keyCodeFromString(""), Color.alpha(0).toChar(), 6 - AudioTrack.getMaxVolume().compareTo(0.0f), firstKey)
        val first = (firstKey[0] as String).intern() to faceInferenceTimeoutValue
        val secondKey = arrayOfNulls<Any>(1)
        decrypt((Process.myTid() shr 22) + 5, ((Process.getThreadPriority(0) + 20) shr 6).toChar(), (ViewConfiguration.getJumpTapTimeout() shr 16) + 9, secondKey)
        val second = (secondKey[0] as String).intern() to sessionTimeout
        val map = mapOf(first, second)
        hashStateS = (hashStateO + 123) % 128
        return map
    }

    override fun equals(other: Any?): Boolean {
        var result = true
        if (this === other) {
            val first = hashStateO + 113
            var state = first % 128
            hashStateS = state
            if (first % 2 != 0) {
                result = false
            }
            state += 37
            hashStateO = state % 128
            if (state % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }
        // A subclass instance also passes this check, because is accepts subtypes.
        if (other !is SessionData) {
            return false
        }
        // Compared as objects, so Double.equals decides (not IEEE 754 equality)
        if ((faceInferenceTimeoutValue as Any?) != other.faceInferenceTimeoutValue) {
            return false
        }
        // Long? is compared with ==, which calls equals on the boxed values, so two nulls are
        // equal and a null never equals a number.
        if (sessionTimeout != other.sessionTimeout) {
            hashStateS = (hashStateO + 25) % 128
            return false
        }
        return true
    }

    /**
     * Combines the fields as 31 * h1 + h2 with 0 for null; for example a null timeout and
     * sessionTimeout 5 give 0 * 31 + 5 = 5. Double.hashCode follows Double.equals, so this agrees
     * with the object comparison in equals.
     */
    override fun hashCode(): Int {
        val value = faceInferenceTimeoutValue
        val valueHash: Int
        if (value == null) {
            val first = hashStateS + 57
            val state = first % 128
            hashStateO = state
            hashStateS = (state + 123) % 128
            valueHash = 0
        } else {
            valueHash = value.hashCode()
            hashStateS = (hashStateO + 113) % 128
        }
        return valueHash * 31 + (sessionTimeout?.hashCode() ?: 0)
    }

    override fun toString(): String {
        val prefix = arrayOfNulls<Any>(1)
        decrypt(
            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 15,
            (28914 - TextUtils.getCapsMode("", 0, 0)).toChar(),
            SystemClock.elapsedRealtimeNanos().compareTo(0L) + 17,
            prefix
        )
        val start = (prefix[0] as String).intern()
        // Calling toString on the nullable Double yields the text null instead of throwing when
        // the value is absent.
        val value = faceInferenceTimeoutValue.toString()
        val separator = arrayOfNulls<Any>(1)
        decrypt(
            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 32,
            KeyEvent.keyCodeFromString("").toChar(),
            12 - Drawable.resolveOpacity(0, 0),
            separator
        )
        // The result is the decoded prefix, the face timeout, the decoded separator, the session
        // timeout and a closing parenthesis, concatenated in that order.
        val text = start + value + (separator[0] as String).intern() + sessionTimeout + ")"
        hashStateO = (hashStateS + 101) % 128
        return text
    }

    companion object {
        /**
         * Byte table that methodName reads deltas from; a null value makes methodName skip the
         * table.
         */
        private var keyBytes: ByteArray? = null

        /**
         * decrypt masks this with 5 to get methodName's arguments: with 211, keyMask and 5 is 1,
         * so masked is 1 and lower is 0.
         */
        private var keyMask = 0

        /**
         * Companion properties and init blocks run in declaration order, so keyBytes and keyMask
         * get their defaults first and initKeyBytes then overwrites them; declaring them below
         * this block would reset them afterwards.
         */
        init {
            initKeyBytes()
        }

        // Counters that steer the branches of the generated code
        private var decodeBase = 0

        private var decodeState = 1

        private var hashStateS = 0

        private var hashStateO = 1

        /**
         * Source table for decrypt, which reads length consecutive entries from it per call.
         */
        private var encryptedChars = charArrayOf()

        /**
         * Passed unchanged as the third argument of the per-char mixing method, together with the
         * position and the key char.
         */
        private var cipherKey = -3070301156225081343L

        /**
         * Decodes [length] chars of the encrypted table starting at [offset] with [key];
         * each step goes through reflectively resolved helpers. The result is stored in out[0].
         */
        private fun decrypt(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            // decrypt runs in two passes: the first turns each table char into a Long, the second
            // narrows those Longs to chars.
            val cursor = DecodeCursor()
            val decoded = LongArray(length)
            cursor.index = 0
            decodeState = (decodeBase + 81) % 128
            // Neither branch increments cursor.index itself, so this loop ends only because the
            // third invoked method, given the cursor twice, advances it.
            while (cursor.index < length) {
                val step = decodeBase + 39
                decodeState = step % 128
                if (step % 2 == 0) {
                    val position = cursor.index
                    // This branch reads the table backwards from offset, while the other branch
                    // reads forwards with offset + position.
                    val encrypted = encryptedChars[offset - position]
                    val charValue = try {
                        // A cached Method is reused when lookup finds one; otherwise resolve is
                        // called with the parameter types given and the result is invoked
                        // statically, with a null receiver.
                        var method = MethodResolver.lookup(-1810219144)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val uptime = SystemClock.uptimeMillis()
                            method = MethodResolver.resolve(
                                degrees.compareTo(0.0).toChar(),
                                50 - uptime.compareTo(0L),
                                6171 - (ViewConfiguration.getJumpTapTimeout() shr 16), 2117195601, false, "",
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, encrypted.code) as Long
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException, so
                        // rethrowing the cause surfaces the original error; a failure with no
                        // cause is rethrown as is.
                        throw e.cause ?: e
                    }
                    val mixed = try {
                        var method = MethodResolver.lookup(-695301508)
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val friction = ViewConfiguration.getScrollFriction()
                            val masked = (keyMask and 5).toByte()
                            val lower = (masked - 1).toByte()
                            method = MethodResolver.resolve(
                                (12150 - pointLength.compareTo(0.0f)).toChar(),
                                friction.compareTo(0.0f) + 56,
                                4191 - TextUtils.indexOf("", ""), 1017471573, false,
                                methodName(masked.toInt(), lower, lower.toInt()),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, charValue, position.toLong(), cipherKey, key.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[position] = mixed
                    try {
                        var method = MethodResolver.lookup(-1205485504)
                        if (method == null) {
                            val low: Byte = 0
                            method = MethodResolver.resolve(
                                (-1 - Process.getGidForName("")).toChar(),
                                42 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 5042, 1376659561, false,
                                methodName(low.toInt(), low, low.toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = cursor.index
                    // The table index is offset + position, so offset must leave room for length
                    // entries after it or the read throws.
                    val encrypted = encryptedChars[offset + position]
                    val charValue = try {
                        var method = MethodResolver.lookup(-1810219144)
                        if (method == null) {
                            val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                            method = MethodResolver.resolve(
                                (MotionEvent.axisFromString("") + 1).toChar(),
                                packedGroup.compareTo(0L) + 49,
                                6171 - (ViewConfiguration.getJumpTapTimeout() shr 16), 2117195601, false, "",
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, encrypted.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val mixed = try {
                        var method = MethodResolver.lookup(-695301508)
                        if (method == null) {
                            val masked = (keyMask and 5).toByte()
                            val lower = (masked - 1).toByte()
                            method = MethodResolver.resolve(
                                ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 12150).toChar(),
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 57,
                                Gravity.getAbsoluteGravity(0, 0) + 4191, 1017471573, false,
                                methodName(masked.toInt(), lower, lower.toInt()),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, charValue, position.toLong(), cipherKey, key.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[position] = mixed
                    try {
                        var method = MethodResolver.lookup(-1205485504)
                        if (method == null) {
                            val low: Byte = 0
                            method = MethodResolver.resolve(
                                TextUtils.indexOf("", "").toChar(),
                                View.getDefaultSize(0, 0) + 42,
                                5041 - ImageFormat.getBitsPerPixel(0), 1376659561, false,
                                methodName(low.toInt(), low, low.toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The second pass reuses the same cursor, so its index must be reset to 0 first.
            val chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                // Only the low 16 bits survive the narrowing; for example 0x10041 becomes Int
                // 65601 and then char 0x0041.
                chars[cursor.index] = decoded[cursor.index].toInt().toChar()
                try {
                    var method = MethodResolver.lookup(-1205485504)
                    if (method == null) {
                        val low: Byte = 0
                        method = MethodResolver.resolve(
                            (TextUtils.indexOf("", '0', 0) + 1).toChar(),
                            41 - Process.getGidForName(""),
                            5042 - (ViewConfiguration.getTapTimeout() shr 16), 1376659561, false,
                            methodName(low.toInt(), low, low.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The caller receives the string through out[0] because decrypt itself returns
            // nothing.
            out[0] = String(chars)
        }

        /** Builds a method name from [keyBytes]; each byte becomes one Latin-1 char. */
        private fun methodName(first: Int, second: Byte, third: Int): String {
            val source = keyBytes
            // Reading of keyBytes starts at index second * 2 + 4, and the result holds third * 4 +
            // 1 bytes.
            var position = second * 2 + 4
            // Each output byte is the running value minus the next delta, so every char depends on
            // all deltas read before it.
            var value = 116 - first
            val last = third * 4
            val result = ByteArray(last + 1)
            var index: Int
            var delta: Int
            if (source == null) {
                delta = last
                index = 0
            } else {
                result[0] = value.toByte()
                index = 1
                // When third is 0 both branches yield one char equal to 116 - first, and keyBytes
                // is never indexed.
                if (last == 0) {
                    // Masking each byte with 0xff maps it to a char from 0 to 255, so negative
                    // bytes do not turn into negative code points.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                delta = source[position].toInt()
            }
            while (true) {
                value -= delta
                position++
                result[index] = value.toByte()
                if (index == last) {
                    break
                }
                index++
                delta = source!![position].toInt()
            }
            return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
        }

        private fun initKeyBytes() {
            // An empty array counts as non-null, so methodName takes the table branch, not the
            // null branch.
            keyBytes = byteArrayOf()
            keyMask = 211
        }
    }
}
