/*
 * Supplies a PermissionChecker on demand: the shared instance acts as a zero-argument function
 * whose invoke delegates to createChecker. createChecker asks ServiceLocator for a registered
 * PermissionService and wraps it in a ServicePermissionChecker. When no service is registered, it
 * throws NotImplementedError with a message built from the service's simple name plus text
 * produced by decodeString. decodeString and buildName read tables that the companion's init fills
 * before instance is created, and each per-character step runs through a reflective Method
 * obtained from MethodLoader.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection
import kotlin.math.sign

/**
 * Extending Lambda with arity 0 and implementing Function0 lets instance be passed anywhere a ()
 * -> PermissionChecker factory is expected.
 */
internal class CameraPermissionProvider : Lambda<PermissionChecker>(0), Function0<PermissionChecker> {
    override fun invoke(): PermissionChecker {
        invokeCounter = (invokeSeed + 27) % 128
        val checker = createChecker()
        val step = invokeSeed + 25
        invokeCounter = step % 128
        // invokeSeed starts at 1 and is only read, so step is 26, which is even; the throw is
        // skipped and the checker is returned.
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return checker
    }

    fun createChecker(): PermissionChecker {
        // The lookup is keyed by the KClass of PermissionService, and a null result means nothing
        // is registered for it.
        val service = ServiceLocator.find(Reflection.getOrCreateKotlinClass(PermissionService::class.java)) as PermissionService?
        if (service != null) {
            return ServicePermissionChecker(service)
        }
        val simpleName = Reflection.getOrCreateKotlinClass(PermissionService::class.java).simpleName
        // offset, key and length go straight to decodeString, which reads length chars of
        // encodedChars from offset and mixes key into each one.
        val offset = 92 - (ViewConfiguration.getWindowTouchSlop() shr 8)
        val key = ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 48930).toChar()
        val length = View.MeasureSpec.getSize(0) + 28
        val out = arrayOfNulls<Any>(1)
        decodeString(offset, key, length, out)
        // out[0] holds the String that decodeString stored there, and intern returns the pooled
        // canonical copy of it.
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {
        /**
         * buildName walks this table as running deltas and has its own branch for null.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * decodeKey is passed to the second reflective step for every character, together with the
         * position and key.
         */
        private var decodeKey = 0L
        private var encodedChars = CharArray(0)

        // Bookkeeping counters; they never change a result.
        private var decodeCounter = 0
        private var decodeSeed = 1
        private var initSeed = 0
        private var initCounter = 1
        private var invokeCounter = 0
        private var invokeSeed = 1

        @JvmField
        val instance: CameraPermissionProvider

        /**
         * Both tables are filled before instance is published, so any call reached through
         * instance finds them set.
         */
        init {
            initNameTable()
            initDecodeTables()
            instance = CameraPermissionProvider()
            // initSeed is 0, so step is 7, which is odd, and the ArithmeticException branch is not
            // taken.
            val step = initSeed + 7
            initCounter = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 187
        }

        private fun initDecodeTables() {
            encodedChars = charArrayOf()
            decodeKey = 2533233709144234359L
        }

        // Decodes `length` chars of encodedChars starting at `offset` into out[0];
        // each step goes through methods that MethodLoader resolves by key.
        private fun decodeString(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            // cursor.index is the loop position, and it is shared with the reflective step that
            // receives the cursor.
            val cursor = DecodeCursor()
            val values = LongArray(length)
            cursor.index = 0
            // Nothing in this loop increments cursor.index directly; progress depends on the
            // method under key -1205485504, which is invoked with the cursor at the end of each
            // pass.
            while (cursor.index < length) {
                decodeCounter = (decodeSeed + 69) % 128
                val index = cursor.index
                val encoded = encodedChars[offset + index]
                val charValue = try {
                    // A cached Method is tried first, and MethodLoader.load is called only on a
                    // miss.
                    var method = MethodLoader.cached(-1810219144)
                    if (method == null) {
                        method = MethodLoader.load(
                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            49 - KeyEvent.getDeadChar(0, 0),
                            View.resolveSizeAndState(0, 0, 0) + 6171,
                            2117195601, false, "", arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions from the target method, so the cause is
                    // rethrown to surface the original error, or e itself when there is no cause.
                    throw e.cause ?: e
                }
                // Turns the first step's value into the decoded Long, using the position,
                // decodeKey and key.code.
                val decoded = try {
                    var method = MethodLoader.cached(-695301508)
                    if (method == null) {
                        method = MethodLoader.load(
                            (ExpandableListView.getPackedPositionChild(0L) + 12151).toChar(),
                            56 - ImageFormat.getBitsPerPixel(0),
                            ViewConfiguration.getZoomControlsTimeout().sign + 4190,
                            1017471573, false, buildName(0, 0, 1),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, charValue, index.toLong(), decodeKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = decoded
                try {
                    var method = MethodLoader.cached(-1205485504)
                    if (method == null) {
                        method = MethodLoader.load(
                            Color.alpha(0).toChar(),
                            41 - MotionEvent.axisFromString(""),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 5042,
                            1376659561, false, buildName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodeCounter = (decodeSeed + 17) % 128
            }
            // The second pass narrows each Long to Int and then Char, keeping only the low 16
            // bits; for example, 0x10041 becomes the char with code 0x41.
            val chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                try {
                    var method = MethodLoader.cached(-1205485504)
                    if (method == null) {
                        method = MethodLoader.load(
                            TextUtils.indexOf("", "").toChar(),
                            42 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            5042 - ExpandableListView.getPackedPositionForGroup(0).sign,
                            1376659561, false, buildName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = String(chars)
            // This only moves the bookkeeping counters and never touches out.
            decodeSeed = (decodeCounter + 71) % 128
            out[0] = result
        }

        // Builds a method name from nameBytes; each byte becomes one char.
        private fun buildName(b: Byte, s: Short, s1: Short): String {
            val table = nameBytes
            var value = 116 - s1
            val scaled = s * 4
            var pos = 4 - b * 2
            // With s = 0, scaled and last are 0, so buffer holds a single byte.
            val buffer = ByteArray(1 - scaled)
            val last = 0 - scaled
            var i = -1
            // With no table, value and pos are reseeded from pos and last, so decoding starts from
            // pos.
            if (table == null) {
                val next = pos + 1
                value = pos + last
                pos = next
                i = -1
            }
            while (true) {
                i++
                buffer[i] = value.toByte()
                // For buildName(0, 0, 1), the first pass stores 115 at index 0, which equals last,
                // so it returns a one-char name without reading the table.
                if (i == last) {
                    // Masking with 0xff maps negative bytes to char codes 128 through 255 rather
                    // than sign-extending them.
                    return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xff).toChar() })
                }
                // Each later byte is added to the running value, so the table stores differences
                // between consecutive chars.
                val next = table!![pos]
                pos++
                value = next + value
            }
        }
    }
}
