/*
 * Unwraps a value from an injected provider and, on success, hands two decoded key strings with
 * related values to a handler, then passes values to a description and to surfaceChanged. Each key
 * is produced by decryptInto, which reads characters from a shared table and transforms them
 * through static methods resolved by reflection. The companion's mutable static counters are
 * shared by every instance and call. A provider failure is returned unchanged, and any exception
 * inside the success path becomes a failed Result.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class setTimeoutSession(
    private val provider: LocaleTypes<accesssetCallBackcp>,
    private val handler: onProvideKeyboardShortcuts,
    private val description: setTaskDescription,
    private val surface: surfaceChanged
) : load {

    /**
     * STATIC_CALL_SEED is never assigned, so entry is always 0 + 27 = 27. That is odd, so the
     * throw is skipped and STATIC_ROLL_INDEX becomes 27.
     */
    override suspend fun onErrorAcessoBio(): Result<String> {
        val entry = STATIC_CALL_SEED + 27
        STATIC_ROLL_INDEX = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        // fold keeps the provider's error as it is. runCatching turns any exception from the cast,
        // the reflective decoding or the downstream calls into Result.failure, so nothing after it
        // runs.
        return provider.onErrorAcessoBio().fold(
            onSuccess = { backcp ->
                runCatching {
                    val firstKey = arrayOfNulls<Any>(1)
                    // Color.argb(0, 0, 0, 0) is 0, so this decode starts at index 0 of CHAR_TABLE.
                    decryptInto(
                        Color.argb(0, 0, 0, 0),
                        (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
                        13 - (KeyEvent.getMaxKeyCode() shr 16),
                        firstKey
                    )
                    // The decoded key is interned before it is paired with backcp's listener
                    // value.
                    handler.onErrorAcessoBio((firstKey[0] as String).intern(), backcp.AcessoBioListener())

                    val secondKey = arrayOfNulls<Any>(1)
                    decryptInto(
                        13 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (23066 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                        Color.alpha(0) + 12,
                        secondKey
                    )
                    // When onUserClosedCameraManually() is empty, or its first entry yields null,
                    // this passes an empty string instead of failing.
                    handler.onErrorAcessoBio(
                        (secondKey[0] as String).intern(),
                        backcp.onUserClosedCameraManually().firstOrNull()?.onErrorAcessoBio().orEmpty()
                    )

                    // These run only after both handler calls succeed, and in this order.
                    description.onSystemChangedTypeCameraTimeoutFaceInference(backcp.onErrorAcessoBio())
                    surfaceChanged.AcessoBioListener(backcp.AcessoBioListener())

                    // Returned as the String that the success Result carries.
                    backcp.AcessoBioListener()
                }
            },
            onFailure = {
                val exit = STATIC_CALL_SEED + 27
                STATIC_ROLL_INDEX = exit % 128
                Result.failure(it)
            },
        )
    }

    private companion object {
        private var STATIC_BLOB: ByteArray? = ByteArray(0)
        private var STATIC_INIT_KEY: Int = 208
        private var STATIC_BLEND_COUNTER: Int = 0
        private var STATIC_ROLL_OFFSET: Int = 1
        private var STATIC_CALL_SEED: Int = 0
        private var STATIC_ROLL_INDEX: Int = 1
        private var CHAR_TABLE: CharArray = CharArray(0)
        private var STATIC_SEED_LONG: Long = -3648347367616224496

        // Decodes outLen characters of CHAR_TABLE, starting at rollingKey, through reflective helpers into out[0].
        private fun decryptInto(rollingKey: Int, decodeArg: Char, outLen: Int, out: Array<Any?>) {
            val position = maskClose()
            val values = LongArray(outLen)
            // position is the only loop counter. Neither loop increments it itself, so each loop
            // ends only if the reflective call taking position as both arguments advances it.
            position.AcessoBioListener = 0
            // With STATIC_ROLL_OFFSET fixed at 1, this stores 8. The in-loop steps store 20 and
            // 90. These values are written and never read here.
            val start = STATIC_ROLL_OFFSET + 7
            STATIC_BLEND_COUNTER = start % 128
            while (position.AcessoBioListener < outLen) {
                val step = STATIC_ROLL_OFFSET + 19
                STATIC_BLEND_COUNTER = step % 128
                val idx = position.AcessoBioListener
                // rollingKey + idx must stay within CHAR_TABLE, or this throws
                // ArrayIndexOutOfBoundsException.
                val base = CHAR_TABLE[rollingKey + idx]

                val firstTransformed = try {
                    val args = arrayOf<Any?>(base.code)
                    // The method is looked up first by numeric id. It is resolved from the extra
                    // arguments only when that lookup returns null.
                    var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1810219144)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar(),
                            49 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            AndroidCharacter.getMirror('0').code + 6123,
                            2117195601, false, "", arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (t: Throwable) { throw t.cause ?: t }

                val widened = idx.toLong()
                val seed = STATIC_SEED_LONG

                val roundTwo = try {
                    val args = arrayOf<Any?>(firstTransformed, widened, seed, decodeArg.code)
                    var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-695301508)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        // All invoked methods are static, since invoke is given a null receiver.
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            (Color.rgb(0, 0, 0) + 16789366).toChar(),
                            57 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 4191,
                            1017471573, false, lookupName(b, b1.toInt(), b1),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (t: Throwable) { throw t.cause ?: t }

                // The Long results are kept until every index is processed, then narrowed in the
                // second pass.
                values[idx] = roundTwo

                try {
                    val args = arrayOf<Any?>(position, position)
                    var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1205485504)
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                            (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 43,
                            (Process.myTid() shr 22) + 5042,
                            1376659561, false, lookupName(b, b1.toInt(), (b1 + 1).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) { throw t.cause ?: t }
            }

            val chars = CharArray(outLen)
            position.AcessoBioListener = 0
            while (position.AcessoBioListener < outLen) {
                val step = STATIC_ROLL_OFFSET + 89
                STATIC_BLEND_COUNTER = step % 128
                // The narrowing keeps only the low 16 bits. For example, 65601L becomes Int 65601
                // and then char code 65601 − 65536 = 65.
                chars[position.AcessoBioListener] = values[position.AcessoBioListener].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(position, position)
                    var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1205485504)
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar(),
                            43 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            Process.getGidForName("") + 5043,
                            1376659561, false, lookupName(b, b1.toInt(), (b1 + 1).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) { throw t.cause ?: t }
            }
            // The result goes out through the one-slot array, and the caller reads it from index
            // 0.
            out[0] = String(chars)
        }

        // Builds a reflective lookup name from the bytes in STATIC_BLOB.
        private fun lookupName(b: Byte, i: Int, b1: Byte): String {
            // Every call here passes b = −1, i = 0 and b1 = 0 or 1. This gives value 115 or 116,
            // index 3, a one-byte buffer and last 0.
            var value = b1 + 115
            val twice = i * 2
            var index = b + 4
            val source = STATIC_BLOB
            val buf = ByteArray(1 - twice)
            val last = 0 - twice
            var pos = 0
            // When the blob is null, the starting byte becomes index + value, for example 3 + 115
            // = 118.
            if (source == null) {
                value = index + value
            }
            while (true) {
                buf[pos] = value.toByte()
                index++
                if (pos == last) {
                    // ISO_8859_1 maps each byte to one character, so the name's length equals the
                    // buffer size.
                    return String(buf, Charsets.ISO_8859_1)
                }
                // For negative i, later bytes are running sums of successive blob bytes. Each sum
                // is truncated to a byte when it is stored.
                value += source!![index]
                pos++
            }
        }
    }
}
