/*
 * Supplies onPictureInPictureRequested instances through a Function0 singleton by asking
 * isHapticFeedbackEnabled for an onPictureInPictureUiStateChanged and wrapping it, or by failing
 * with an error whose message is built at run time. The object's init block fills keyBytes, seed,
 * the char table and longKey before any method can run, and it also sets the counters that invoke
 * and decodeChars step. decodeChars turns char-table entries into text by sending each one through
 * methods it resolves by numeric id. decodeText builds, from keyBytes, some of the name arguments
 * passed to that resolution. The counters are plain shared fields, each updated as a sum modulo
 * 128.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.internal.Reflection

/**
 * Stateless apart from the private fields below, which every call to invoke or decodeChars reads
 * and rewrites.
 */
internal object CaptureSessionProvider: Function0<onPictureInPictureRequested> {
    /**
     * Source bytes that decodeText reads from; init0 sets them to an empty array.
     */
    private var keyBytes: ByteArray? = null
    private var seed: Int = 0
    /**
     * Table that decodeChars indexes by position; initTables replaces it.
     */
    private var charTable: CharArray = CharArray(0)
    /**
     * Mixed into every char that decodeChars produces, as the third argument of the second
     * reflective call.
     */
    private var longKey: Long = 0
    /**
     * Two counters that decodeChars alternates between: each new value is the other plus a
     * constant, reduced modulo 128, so both stay in 0..127 after their first update.
     */
    private var ringIndexA: Int = 0
    private var ringIndexB: Int = 0
    private var stepA: Int = 0
    private var stepB: Int = 0
    private var stepC: Int = 0
    private var stepD: Int = 0

    /**
     * init0 must run before initTables and before anything reads keyBytes, because decodeText
     * depends on keyBytes. Trace: stepB is 0, so temp is 35, stepA becomes 35, and 35 % 2 is 1, so
     * the throw branch is not taken.
     */
    init {
        init0()
        ringIndexB = 1
        ringIndexA = 0
        stepB = 0
        stepA = 1
        stepD = 0
        stepC = 1
        initTables()
        val temp = stepB + 35
        stepA = temp % 128
        if (temp % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Advances stepC from stepD (0 + 61 gives 61 on the first call) before and after delegating,
     * and returns the delegate's result unchanged.
     */
    override fun invoke(): onPictureInPictureRequested {
        val temp0 = 2 % 2
        val first = stepD + 61
        stepC = first % 128
        val firstCheck = first % 2

        val onSystemClosedCameraTimeoutSession: onPictureInPictureRequested =
            onSystemClosedCameraTimeoutSession()

        val temp = stepD + 25
        stepC = temp % 128
        val check = temp % 2
        return onSystemClosedCameraTimeoutSession

    }

    /**
     * Either returns a wrapped instance or throws; it never returns null.
     */
    fun onSystemClosedCameraTimeoutSession(): onPictureInPictureRequested {

        val enabled = isHapticFeedbackEnabled
        // The lookup is keyed by the KClass of onPictureInPictureUiStateChanged, so the branches
        // below depend only on whether that lookup yields an object.
        val o = enabled.onErrorAcessoBio(Reflection.getOrCreateKotlinClass(onPictureInPictureUiStateChanged::class.java))
        // No instance available: the error message is the class's simple name followed by a suffix
        // that decodeChars produces from the platform-derived length, key and index.
        if (o == null) {
            val simpleName: String? = Reflection.getOrCreateKotlinClass(onPictureInPictureUiStateChanged::class.java).simpleName

            val len: Int = 27 - MotionEvent.axisFromString("")
            val key: Int = (ViewConfiguration.getEdgeSlop() shr 16) + 97
            val index: Int = android.os.Process.myPid() shr 22
            val array = arrayOfNulls<Any>(1)


            decodeChars(key, index.toChar(), len, array)
            // simpleName can be null, and string concatenation then yields the text "null" before
            // the suffix.
            val s = simpleName + (array[0] as String).intern()

            throw NotImplementedError(s)
        } else if (o != null) {
            return onPictureInPictureRequested(o as onPictureInPictureUiStateChanged)
        } else {
            val key: Int = android.os.Process.myTid() shr 22
            val len: Int = (TextUtils.indexOf("", '0', 0) + 1).toChar().toInt()
            val index: Int = (ViewConfiguration.getLongPressTimeout() shr 16) + 97
            val array = arrayOfNulls<Any>(1)
            decodeChars(key, len.toChar(), index, array)
            throw NullPointerException((array[0] as String).intern())
        }
    }

    /**
     * Builds a string of [length] chars from the char table, transforming each one through
     * reflectively resolved methods, and stores it in output[0].
     * A failing reflective call rethrows its cause, or itself when it has none.
     */
    private fun decodeChars(input: Int, keyChar: Char, length: Int, output: Array<Any?>) {
        val temp: Int = 2 % 2
        // Shared position counter for both loops below; each reflective call that takes two Any
        // arguments receives this same object twice.
        val obj: maskClose = maskClose()
        val values = LongArray(length)
        obj.AcessoBioListener = 0
        val temp0: Int = ringIndexB + 115
        ringIndexA = temp0 % 128
        val index1: Int = temp0 % 2
        // Neither loop increments obj.AcessoBioListener itself, so reaching length depends on the
        // reflective call that receives obj changing that field.
        while (true) {
            if (obj.AcessoBioListener < length) {
                val temp1: Int = ringIndexA + 57
                ringIndexB = temp1 % 128
                // The parity of ringIndexA + 57 picks the branch. Both branches resolve the same
                // three method ids with the same parameter types; they differ in how they index
                // charTable (input % position here, input + position below) and in how the
                // fallback arguments are written.
                if (temp1 % 2 == 0) {
                    val index2: Int = obj.AcessoBioListener
                    val value1 = charTable[input % index2]
                    val charValue: Long = try {
                        // A method is first requested by id alone; only when that returns null is
                        // it resolved from the full argument list of char, ints, id, flag, name
                        // and parameter types.
                        val function0 = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1810219144) ?: onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
                            49 - Color.green(0),
                            (ViewConfiguration.getTapTimeout() shr 16) + 6171,
                            2117195601,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                        (function0 as Method).invoke(null, value1.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val v1 = index2.toLong()
                    val value2 = longKey
                    val v2 = keyChar.code
                    // Combines the transformed char with the position, longKey and keyChar's code
                    // into one Long per output position.
                    val result: Long = try {
                        val function1 = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-695301508) ?: onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            (12150 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                            TextUtils.getTrimmedLength("") + 57,
                            KeyEvent.normalizeMetaState(0) + 4191,
                            1017471573,
                            false,
                            decodeText(0, 0, 0),
                            arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                        (function1 as Method).invoke(null, charValue, v1, value2, v2) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Stored by position, so the second loop can turn the values into chars in
                    // order.
                    values[index2] = result

                    try {
                        val obj3 = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1205485504) ?: onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 42,
                            TextUtils.indexOf("", "", 0) + 5042,
                            1376659561,
                            false,
                            decodeText(1, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                        (obj3 as Method).invoke(null, obj, obj)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val index2: Int = obj.AcessoBioListener
                    val value1 = charTable[input + index2]
                    val charValue: Long = try {
                        val function0 = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1810219144) ?: onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 49,
                            6170 - TextUtils.indexOf("", '0'),
                            2117195601,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                        (function0 as Method).invoke(null, value1.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val v1 = index2.toLong()
                    val value2 = longKey
                    val v2 = keyChar.code
                    val result: Long = try {
                        val function1 = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-695301508) ?: run {
                            val maxVolume = AudioTrack.getMaxVolume()
                            onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                (12151 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                56 - ExpandableListView.getPackedPositionChild(0L),
                                4191 - View.resolveSize(0, 0),
                                1017471573,
                                false,
                                decodeText(0, 0, 0),
                                arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        }
                        (function1 as Method).invoke(null, charValue, v1, value2, v2) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[index2] = result

                    try {
                        val obj2 = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1205485504) ?: run {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                (-1 - android.os.Process.getGidForName("")).toChar(),
                                43 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                TextUtils.getOffsetBefore("", 0) + 5042,
                                1376659561,
                                false,
                                decodeText(1, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (obj2 as Method).invoke(null, obj, obj)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Moves ringIndexA on from ringIndexB after each position, so the next iteration's
                // branch choice depends on the previous one.
                val temp2: Int = ringIndexB + 63
                ringIndexA = temp2 % 128
                val temp3: Int = temp2 % 2
                if (temp3 != 0) {
                    val check: Int = 4 % 3
                }
                continue
            }
            break
        }
        // The counter is reset to 0 so that the second pass walks the same positions again, from
        // the start.
        val array: CharArray = CharArray(length)
        obj.AcessoBioListener = 0
        while (true) {
            val obj2: maskClose = obj
            if (obj2.AcessoBioListener >= length) {
                break
            }
            // Only the low 16 bits of each Long survive the toInt().toChar() narrowing; for
            // example, 65601 (0x10041) becomes char code 65.
            array[obj2.AcessoBioListener] = values[obj2.AcessoBioListener].toInt().toChar()

            try {
                val obj3 = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1205485504) ?: Color.blue(0).toChar().let {
                    val port = ExpandableListView.getPackedPositionForGroup(0)
                    onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                        it,
                        (if (port < 0L) -1 else if (port == 0L) 0 else 1) + 42,
                        5041 - android.os.Process.getGidForName(""),
                        1376659561,
                        false,
                        decodeText(1, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (obj3 as Method).invoke(null, obj2, obj2)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The caller reads the text from output[0], which must therefore have at least one slot.
        output[0] = String(array)
    }

    /**
     * Runs after init0 from the init block and overwrites any earlier charTable and longKey.
     */
    private fun initTables() {
        charTable = CharArray(0)
        longKey = -4839389905373720457L
    }

    /**
     * Produces length * 3 + 1 bytes. Byte i + 1 is byte i plus the next byte of keyBytes, read
     * from position 4 - offset * 4 onward. The running sum is truncated to a byte each time it is
     * stored.
     */
    private fun decodeText(start: Int, length: Int, offset: Int): String {
        val encryptedData: ByteArray? = keyBytes
        // When length is 0, size is 0, so the loop writes one byte and stops before reading
        // keyBytes at all.
        val size: Int = length * 3
        val decryptedData = ByteArray(size + 1)
        var i: Int = 0
        var key: Int = start + 115
        var index: Int = 3 - offset * 4

        // A null source moves the starting key to index + size instead of start + 115.
        if (encryptedData == null) {
            key = index + size
        }

        while (true) {
            // The byte is written before the exit check, so the last slot (index size) is filled
            // on the final pass.
            decryptedData[i] = key.toByte()
            index++
            if (i == size) {
                break
            }
            // index was already incremented above, so the first byte read is at 3 - offset * 4 +
            // 1.
            val b = encryptedData!![index]
            i++
            key += b
        }

        // Each byte becomes the char with the same low 8 bits
        return String(decryptedData, Charsets.ISO_8859_1)
    }

    /**
     * Must be the first step of the object's init block, because decodeText reads keyBytes.
     */
    private fun init0() {
        keyBytes = ByteArray(0)
        seed = 210
    }


}
