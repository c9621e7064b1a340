/*
 * Holds a class that implements setAccessibilityDelegate with thirteen injected collaborators,
 * plus a companion that rebuilds strings and method names at run time from its own tables. Its one
 * shown override hands off to the onStop collaborator. The static entry point
 * onUserClosedCameraManually reads the getStateDescription singleton, builds a string argument
 * with decodeString, and builds a method name with decodeMethodName. It then invokes that method
 * reflectively on the singleton. decodeString gets each per-character transform as a reflective
 * Method, keyed by a numeric id, and shares one cursor object across its loop.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Each constructor value is held privately for the object's lifetime, and the shown code reads
 * only onStop.
 */
class addExtraDataToAccessibilityNodeInfo(
    private val onUserClosedCameraManually: setImportantForContentCapture,
    private val onSystemChangedTypeCameraTimeoutFaceInference: isImportantForContentCapture,
    private val onSystemClosedCameraTimeoutSession: setContentCaptureSession,
    private val onErrorAcessoBio: setAccessibilityPaneTitle,
    private val AcessoBioListener: requestRectangleOnScreen,
    private val AskPermissionActivity: hasExplicitFocusable,
    private val onRequestPermissionsResult: hasFocus,
    private val startdefault: hasFocusable,
    private val start: getAccessibilityPaneTitle,
    private val e1: sendAccessibilityEventUnchecked,
    private val setAnalizy: onInitializeAccessibilityEvent,
    private val CameraXBaseActivity: sendAccessibilityEvent,
    private val onStop: announceForAccessibility
) : setAccessibilityDelegate {

    /**
     * The result comes straight from onStop.AcessoBioListener(), which is suspendable, so this
     * must be called from a coroutine.
     */
    override suspend fun onSystemChangedTypeCameraTimeoutFaceInference(): String {
        return onStop.AcessoBioListener()
    }

    companion object {
        /**
         * The init block assigns these tables once, and both name decoders read them when called
         * instead of taking them as parameters.
         */
        private var lookupNameBytes: ByteArray? = null
        private var lookupNameKey = 0
        private var methodNameBytes: ByteArray? = null
        private var methodNameKey = 0
        private var charTable: CharArray? = null

        init {
            lookupNameBytes = byteArrayOf()
            lookupNameKey = 192
            methodNameBytes = byteArrayOf()
            methodNameKey = 92
            charTable = charArrayOf()
        }

        @JvmStatic
        fun onUserClosedCameraManually(first: Long, second: Long) {
            // Reads the static INSTANCE field with a null receiver, which requires
            // getStateDescription to expose a Kotlin object singleton.
            val instance = getStateDescription::class.java.getField("INSTANCE").get(null)
            val decoded = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), "", false, decoded)
            // The decoder writes its output into slot 0 of the holder array, so the cast fails if
            // decoding produced nothing there.
            val argument = (decoded[0] as String).intern()
            rethrowingCause {
                // The seed comes from the fifth entry of methodNameBytes, so that table must hold
                // at least five bytes before this runs.
                val seed = (methodNameBytes!![4] - 1).toByte().toInt()
                val name = arrayOfNulls<Any>(1)
                // Passing the same seed three times fixes the name length (seed * 2 + 16), its
                // start offset and its first byte together.
                decodeMethodName(seed, seed, seed, name)
                // The resolved method must take exactly one String parameter, or getDeclaredMethod
                // throws NoSuchMethodException.
                val method = getStateDescription::class.java.getDeclaredMethod(name[0] as String, String::class.java)
                // Accessibility is forced so that a private method can be invoked.
                method.isAccessible = true
                method.invoke(instance, argument)
            }
        }

        // Reflective failures are rethrown as their underlying cause when there is one.
        private inline fun <T> rethrowingCause(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Reflection wraps the real exception, for example in an
                // InvocationTargetException, and this unwraps one level to restore the underlying
                // exception.
                throw e.cause ?: e
            }

        // Rebuilds a string from the character table: per-character transforms, rotation, reversal and shift.
        private fun decodeString(params: IntArray, mask: String?, reverse: Boolean, result: Array<Any?>) {
            val maskBytes = mask?.toByteArray(Charsets.ISO_8859_1)
            // The cursor object's onSystemChangedTypeCameraTimeoutFaceInference field serves as
            // the loop index below, and a reflective method advances it.
            val cursor = accessgetDorothyActivityCallbackcp()
            // params must hold at least four ints, ordered as offset, length, shift and rotation.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            // When a table is present, each character is mapped through a reflectively obtained
            // single-int method before any slicing happens.
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (index in table.indices) {
                    val character = table[index]
                    decodedTable[index] = rethrowingCause {
                        // The numeric id is looked up first, and the longer builder runs only when
                        // the lookup returns null.
                        val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(928090163)
                            ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                                TextUtils.getOffsetAfter("", 0) + 120,
                                3927 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                -579182566,
                                false,
                                decodeLookupName(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        (method as Method).invoke(null, character.code) as Char
                    }
                }
                table = decodedTable
            }
            var chars = CharArray(length)
            // This copies the window [offset, offset + length) out of the table, which must be
            // long enough or arraycopy throws.
            System.arraycopy(table, offset, chars, 0, length)
            // With no mask the loop is skipped and the raw slice goes on to rotation.
            if (maskBytes != null) {
                val decoded = CharArray(length)
                cursor.onSystemChangedTypeCameraTimeoutFaceInference = 0
                var previous = '\u0000'
                while (cursor.onSystemChangedTypeCameraTimeoutFaceInference < length) {
                    val position = cursor.onSystemChangedTypeCameraTimeoutFaceInference
                    val current = chars[position]
                    // A mask byte of 1 at a position selects one two-argument transform, and any
                    // other value selects the alternative transform.
                    decoded[position] = if (maskBytes[position] == 1.toByte()) {
                        rethrowingCause {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(856258116)
                                ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
                                    45 - packedPositionForGroup.sign,
                                    Drawable.resolveOpacity(0, 0) + 2027,
                                    -652042643,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                                )
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        }
                    } else {
                        rethrowingCause {
                            val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(943679430)
                                ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    TextUtils.getCapsMode("", 0, 0).toChar(),
                                    ExpandableListView.getPackedPositionType(0L) + 84,
                                    252 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    -770404369,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                                )
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        }
                    }
                    // Each output character feeds the next step as previous, so a change at one
                    // position affects every later position.
                    previous = decoded[position]
                    // Advances the cursor.
                    rethrowingCause {
                        // The length of the zero vector is 0, so the when below yields 0 here.
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1063815567)
                            ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                when {
                                    pointLength > 0.0f -> 1
                                    pointLength == 0.0f -> 0
                                    else -> -1
                                }.toChar(),
                                63 - (ViewConfiguration.getEdgeSlop() shr 16),
                                5317 - MotionEvent.axisFromString(""),
                                717004376,
                                false,
                                decodeLookupName(0, 0, 1),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        (method as Method).invoke(null, cursor, cursor)
                    }
                }
                chars = decoded
            }
            // The rotation moves the first rotation characters to the end. For example, with
            // length 5 and rotation 2, split is 3, and "abcde" becomes "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // Rotation must not exceed length, or split goes negative and arraycopy throws.
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val source = chars
                // Reversal reads from the earlier array, so it always runs after the rotation has
                // finished.
                chars = CharArray(length) { source[length - it - 1] }
            }
            if (shift > 0) {
                for (index in 0 until length) {
                    // This subtracts params[2], the same value as shift, from each character code.
                    chars[index] = chars[index] - params[2]
                }
            }
            result[0] = String(chars)
        }

        // Builds a name of (length * 4 + 1) bytes from running differences in lookupNameBytes.
        private fun decodeLookupName(seed: Int, length: Int, base: Int): String {
            // Reading starts at index seed * 3 + 4, and each later byte is the previous value
            // minus the next source byte.
            var position = seed * 3 + 4
            var value = base + 104
            val last = length * 4
            val source = lookupNameBytes
            val bytes = ByteArray(last + 1)
            if (source == null) {
                // This branch negates the start value when no table exists, but the loop still
                // dereferences source unless length is 0.
                value = -value + last
                position++
            }
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                // When length is 0, last is 0, so the method returns after writing only the first
                // byte and never reads source.
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                value = -source!![position] + value
                position++
            }
        }

        // Builds a method name from running sums over methodNameBytes.
        private fun decodeMethodName(seed: Int, start: Int, initial: Int, result: Array<Any?>) {
            // The first byte is initial * 2 + 111, and each later byte adds the next source byte
            // minus 2 to the running value.
            var value = initial * 2 + 111
            // For example, seed 0 gives 16 bytes and seed 1 gives 18 bytes.
            val size = seed * 2 + 16
            val source = methodNameBytes
            // Reading starts at index start * 4 + 4 and advances one byte per output byte after
            // the first.
            var position = start * 4 + 4
            val bytes = ByteArray(size)
            var index = 0
            var step: Int
            if (source == null) {
                step = size
            } else {
                bytes[index++] = value.toByte()
                if (index == size) {
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                step = source[position].toInt()
            }
            while (true) {
                value = value + step - 2
                position++
                bytes[index++] = value.toByte()
                if (index == size) {
                    break
                }
                // Each step is read after its byte is written, so size - 1 source bytes are
                // consumed in total.
                step = source!![position].toInt()
            }
            result[0] = String(bytes, Charsets.ISO_8859_1)
        }
    }

}
