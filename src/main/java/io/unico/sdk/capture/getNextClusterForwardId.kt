/*
 * Holds four strings given at construction and returns each through its own accessor, with
 * equality, hashing and a text form built from all four. The accessors, hashCode and toString each
 * step the companion's shared counterA and counterB by fixed amounts modulo 128, so calls on any
 * instance change state seen by every other instance. toString gets its label text from
 * decodeString, which writes its result into a one-slot array and does its per-character work
 * through methods fetched by reflection. decodeText builds the name text for those lookups from
 * decodeKeys, and decodeSeed sets its arguments; the companion's init sets both before any method
 * runs.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class getNextClusterForwardId(
    userClosed: String,
    acessoBioListener: String,
    systemChanged3: String,
    errorAcessoBio: String
) {

    private val userClosed: String

    private val acessoBioListener: String

    private val systemChanged3: String

    private val errorAcessoBio: String

    /**
     * The `this.` prefix is needed because each constructor parameter has the same name as the
     * property it fills, and each property is assigned exactly once here.
     */
    init {
        this.userClosed = userClosed
        this.acessoBioListener = acessoBioListener
        this.systemChanged3 = systemChanged3
        this.errorAcessoBio = errorAcessoBio
    }

    fun onUserClosedCameraManually(): String {
        val n = 2 % 2
        // Returns userClosed unchanged; the arithmetic only moves the shared counters, adding 27
        // and then 17 to the value read from counterA and writing the results modulo 128 into
        // counterB.
        var counter = counterA
        val n1 = counter + 27
        counterB = n1 % 128
        if (n1 % 2 == 0) {
            throw NullPointerException()
        }
        val value = userClosed
        counter += 17
        counterB = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Returns acessoBioListener, not a field matching the method name. Trace with counterB at its
     * initial 1: n1 = 126, so counterA becomes 126; then n4 = 126 + 71 = 197, so counterB becomes
     * 69.
     */
    fun onSystemChangedTypeCameraTimeoutFaceInference(): String {
        val n = 2 % 2
        val n1 = counterB + 125
        counterA = n1 % 128
        val n2 = counterA
        val n3 = n1 % 2
        val value = acessoBioListener
        val n4 = n2 + 71
        counterB = n4 % 128
        val n5 = n4 % 2
        return value
    }

    /**
     * Returns systemChanged3. The value written to counterB is read back as n2, and n2 + 109
     * modulo 128 becomes the new counterA.
     */
    fun onSystemClosedCameraTimeoutSession(): String {
        val n = 2 % 2
        val n1 = counterA + 29
        counterB = n1 % 128
        val n2 = counterB
        val n3 = n1 % 2
        val value = systemChanged3
        val n4 = n2 + 109
        counterA = n4 % 128
        if (n4 % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Returns errorAcessoBio. Both steps start from the same counterB read, so the second write to
     * counterA (n1 + 19) replaces the first (n1 + 27).
     */
    fun onErrorAcessoBio(): String {
        val n = 2 % 2
        val n1 = counterB
        val n2 = n1 + 27
        counterA = n2 % 128
        val n3 = n2 % 2
        val value = this.errorAcessoBio
        val n4 = n1 + 19
        counterA = n4 % 128
        if (n4 % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    override fun equals(other: Any?): Boolean {
        val n = 2 % 2
        if (this === other) {
            return true
        }
        // Fields are compared in declaration order, and the method returns false at the first
        // mismatch. Only a full match reaches the errorAcessoBio comparison, whose result is
        // returned.
        if (other !is getNextClusterForwardId) {
            return false
        }
        val n1: Int
        // A mismatch on userClosed, or on systemChanged3 after the earlier fields match, bumps a
        // shared counter before falling through to return false. A mismatch on acessoBioListener
        // returns at once.
        if (userClosed != other.userClosed) {
            n1 = counterB + 63
            counterA = n1 % 128
        } else {
            if (acessoBioListener != other.acessoBioListener) {
                return false
            }
            if (systemChanged3 == other.systemChanged3) {
                return errorAcessoBio == other.errorAcessoBio
            }
            n1 = counterA + 43
            counterB = n1 % 128
        }
        val n2 = n1 % 2
        return false
    }

    override fun hashCode(): Int {
        val n = 2 % 2
        val n1 = counterA + 97
        counterB = n1 % 128
        // The formula depends on the parity of counterA + 97. With counterA at 0, n1 = 97 is odd,
        // so the field hashes a, b, c and d combine as ((a*31 + b)*31 + c)*31 + d. Int arithmetic
        // wraps on overflow.
        val result = (
            if (n1 % 2 == 0) {
                ((((userClosed.hashCode() - 34) * acessoBioListener.hashCode()) shl 83) - systemChanged3.hashCode()) / 27
            } else {
                ((userClosed.hashCode() * 31 + acessoBioListener.hashCode()) * 31 + systemChanged3.hashCode()) * 31
            }
            ) + errorAcessoBio.hashCode()
        val n2 = counterA + 51
        counterB = n2 % 128
        if (n2 % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    override fun toString(): String {
        val n = 2 % 2
        val array = arrayOfNulls<Any>(1)
        // Each label is produced by decodeString into a fresh one-element array. If the call
        // returns normally, slot 0 holds a String, which the cast below relies on.
        decodeString(
            -1 - TextUtils.lastIndexOf("", '0', 0, 0),
            ((ViewConfiguration.getScrollBarSize() shr 8) + 33169).toChar(),
            25 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
            array
        )
        // intern returns the canonical String instance for the label text.
        val string = (array[0] as String).intern()
        val userClosed = userClosed
        val array2 = arrayOfNulls<Any>(1)
        decodeString(
            View.getDefaultSize(0, 0) + 25,
            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
            13 - (ViewConfiguration.getEdgeSlop() shr 16),
            array2
        )
        val string2 = (array2[0] as String).intern()
        val acessoBioListener = acessoBioListener
        val complexToFloat = TypedValue.complexToFloat(0)
        val array3 = arrayOfNulls<Any>(1)
        decodeString(
            86 - AndroidCharacter.getMirror('0').code,
            View.MeasureSpec.getSize(0).toChar(),
            6 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
            array3
        )
        val string3 = (array3[0] as String).intern()
        val systemChanged3 = systemChanged3
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val array4 = arrayOfNulls<Any>(1)
        decodeString(
            44 - Gravity.getAbsoluteGravity(0, 0),
            (2260 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
            Drawable.resolveOpacity(0, 0) + 5,
            array4
        )
        val string4 = (array4[0] as String).intern()
        // Output layout: first label, userClosed, second label, acessoBioListener, third label,
        // systemChanged3, fourth label, errorAcessoBio, then a closing parenthesis.
        val result = string + userClosed + string2 + acessoBioListener + string3 + systemChanged3 + string4 + errorAcessoBio + ")"
        val n1 = counterA + 41
        counterB = n1 % 128
        val n2 = n1 % 2
        return result
    }

    companion object {
        /**
         * Passed at argument position 2 to the per-character method in decodeString; set once in
         * init.
         */
        private var decodeMask: Long = 0

        /**
         * Read by decodeText, which adds its bytes one by one to build its output;
         * initDecodeTables gives it an empty array.
         */
        private var decodeKeys: ByteArray? = null

        /**
         * Its low bit sets the seed arguments used to look up the method that takes (close,
         * close).
         */
        private var decodeSeed = 0

        /**
         * counterA and counterB are shared by every instance; methods overwrite them with sums
         * taken modulo 128.
         */
        private var counterA = 0
        private var counterB = 0
        /**
         * Source table for decodeString. The characters are read at offset + index, or at offset
         * shr index on the other branch.
         */
        private var decodedChars = CharArray(0)
        /**
         * The parity of tempIndexB + 67 picks decodeString's branch. The shown code writes only
         * tempIndexA, so tempIndexB stays at its initial 1.
         */
        private var tempIndexA = 0
        private var tempIndexB = 0

        /**
         * Order matters here: initDecodeTables runs after decodeSeed = 0, and its value of 175
         * replaces that 0.
         */
        init {
            decodeSeed = 0
            initDecodeTables()
            tempIndexA = 0
            tempIndexB = 1
            counterA = 0
            counterB = 1
            decodedChars = CharArray(0)
            decodeMask = 7271045470553833047L
        }

        // Decodes a string of the given length from the character table; the per-character
        // work is done by methods resolved through reflection. Invocation failures are unwrapped.
        private fun decodeString(offset: Int, key: Char, length: Int, array: Array<Any?>) {
            val n4 = 2 % 2
            // The AcessoBioListener field of close is the loop index for both passes. It is reset
            // to 0 before each pass.
            val close = maskClose()
            // Holds one Long result per output position until the second pass turns them into
            // chars.
            val longArray = LongArray(length)
            close.AcessoBioListener = 0
            // Nothing in this loop changes close.AcessoBioListener except what the reflective call
            // receiving close does, so that call must advance it for the loop to end.
            while (close.AcessoBioListener < length) {
                val n5 = tempIndexB + 67
                tempIndexA = n5 % 128
                // With tempIndexB at 1, n5 is 68, which is even, so the else branch runs.
                if (n5 % 2 != 0) {
                    val index = close.AcessoBioListener
                    val ch = decodedChars[offset shr index]
                    val code = try {
                        val args = arrayOf<Any?>(ch.code)
                        // Maps the character code to a Long through a Method found by key. If the
                        // lookup yields null, the Method is obtained from
                        // onSystemClosedCameraTimeoutSession with a single Int parameter type.
                        var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1810219144)
                        if (method == null) {
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                View.combineMeasuredStates(0, 0).toChar(),
                                49 - TextUtils.indexOf("", "", 0),
                                6171 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                2117195601,
                                false,
                                "",
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the target. Rethrowing the cause
                        // surfaces the underlying exception, and a Throwable with no cause is
                        // rethrown as-is.
                        throw e.cause ?: e
                    }
                    val mask = decodeMask
                    val decoded = try {
                        // The argument order must match the declared parameter types (Long, Long,
                        // Long, Int): mapped code, position, decodeMask, then the key's char code.
                        val array3 = arrayOfNulls<Any>(4)
                        array3[3] = key.code
                        array3[2] = mask
                        array3[1] = index.toLong()
                        array3[0] = code
                        var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-695301508)
                        if (method == null) {
                            val seed: Byte = 0
                            val seed2: Byte = seed
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                (12150 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                                TextUtils.getOffsetBefore("", 0) + 57,
                                4191 - KeyEvent.getDeadChar(0, 0),
                                1017471573,
                                false,
                                decodeText(seed.toShort(), seed2.toShort(), seed2.toShort()),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *array3) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    longArray[index] = decoded
                    try {
                        // The same close object is passed as both arguments; this call is what
                        // steps the shared index between iterations.
                        val args = arrayOf<Any?>(close, close)
                        var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1205485504)
                        if (method == null) {
                            val seed = (decodeSeed and 1).toByte()
                            val seed2 = (seed - 1).toByte()
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                TextUtils.getOffsetAfter("", 0).toChar(),
                                (ViewConfiguration.getEdgeSlop() shr 16) + 42,
                                (ViewConfiguration.getTapTimeout() shr 16) + 5042,
                                1376659561,
                                false,
                                decodeText(seed.toShort(), seed2.toShort(), seed2.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val index = close.AcessoBioListener
                    // Positions are read sequentially from offset. For example, offset 10 and
                    // index 2 read decodedChars[12].
                    val ch = decodedChars[offset + index]
                    val code = try {
                        val args = arrayOf<Any?>(ch.code)
                        var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1810219144)
                        if (method == null) {
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                (TextUtils.indexOf("", '0') + 1).toChar(),
                                ImageFormat.getBitsPerPixel(0) + 50,
                                ExpandableListView.getPackedPositionGroup(0L) + 6171,
                                2117195601,
                                false,
                                "",
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val mask = decodeMask
                    val decoded = try {
                        val array3 = arrayOfNulls<Any>(4)
                        array3[3] = key.code
                        array3[2] = mask
                        array3[1] = index.toLong()
                        array3[0] = code
                        var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-695301508)
                        if (method == null) {
                            val seed: Byte = 0
                            val seed2: Byte = seed
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                (12150 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                                57 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 4191,
                                1017471573,
                                false,
                                decodeText(seed.toShort(), seed2.toShort(), seed2.toShort()),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *array3) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Each position's result is stored at its own index, so the second pass can
                    // read them back in order.
                    longArray[index] = decoded
                    try {
                        val args = arrayOf<Any?>(close, close)
                        var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1205485504)
                        if (method == null) {
                            val seed = (decodeSeed and 1).toByte()
                            val seed2 = (seed - 1).toByte()
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                41 - MotionEvent.axisFromString(""),
                                5042 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                1376659561,
                                false,
                                decodeText(seed.toShort(), seed2.toShort(), seed2.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Second pass: converts the stored Longs into characters, again advancing through the
            // reflective call on close.
            val charArray = CharArray(length)
            close.AcessoBioListener = 0
            while (close.AcessoBioListener < length) {
                // toInt then toChar keeps the low 16 bits. For example, 0x10041L becomes 65601,
                // then char 0x0041.
                charArray[close.AcessoBioListener] = longArray[close.AcessoBioListener].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(close, close)
                    var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1205485504)
                    if (method == null) {
                        val seed = (decodeSeed and 1).toByte()
                        val seed2 = (seed - 1).toByte()
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            42 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            TextUtils.indexOf("", '0', 0, 0) + 5043,
                            1376659561,
                            false,
                            decodeText(seed.toShort(), seed2.toShort(), seed2.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val n6 = tempIndexB + 11
                tempIndexA = n6 % 128
                val n7 = n6 % 2
            }
            // The result goes into slot 0 of the caller's array instead of being returned.
            array[0] = String(charArray)
        }

        /**
         * Builds a string of 1 - 2*s3 bytes. The first byte is s + 115, and each later byte adds
         * decodeKeys[n] to the running value, with n starting at 4 - 3*s2. For example, s3 = -2
         * gives five bytes.
         */
        private fun decodeText(s: Short, s2: Short, s3: Short): String {
            var n = 4 - s2 * 3
            val length = 1 - s3 * 2
            var n2 = s + 115
            val decodeKeys = decodeKeys
            val byteArray = ByteArray(length)
            var n3: Int
            // With no key table, the start value becomes n + length and the key index moves one
            // place ahead.
            if (decodeKeys == null) {
                n2 = n + length
                n++
                n3 = 0
            } else {
                n3 = 0
            }
            while (true) {
                val n4 = n3 + 1
                byteArray[n3] = n2.toByte()
                if (n4 == length) {
                    // Each byte maps to the char of the same unsigned value.
                    return String(byteArray, Charsets.ISO_8859_1)
                }
                // The Byte key is added to the Int running sum, and toByte keeps only the low 8
                // bits. For example, a sum of 250 is stored as -6.
                n2 += decodeKeys!![n]
                n++
                n3 = n4
            }
        }

        /**
         * Called from the companion init. The 175 it assigns makes decodeSeed and 1 equal 1, so
         * the (close, close) lookups use seed 1 and seed2 0.
         */
        private fun initDecodeTables() {
            decodeKeys = ByteArray(0)
            decodeSeed = 175
        }
    }
}
