/*
 * Builds a CaptureResult from an identifier, a string read from the PreferenceStore, a remote
 * fetch keyed by that string, and a boolean preference that decides where the string ends up. The
 * keys for both preference reads are not literals. resolveName first calls decodeString, which
 * fills a one-slot array through char arithmetic, reflected helper calls, an optional rotation and
 * an optional reversal. decodeString and decodeChunk share companion state, and each reflected
 * Method is taken from MethodResolver's cache when present or resolved on a miss.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * Monta o [CaptureResult] a partir do identificador fornecido, de valores
 * lidos do [PreferenceStore] e do resultado de uma consulta ao [RemoteDataSource].
 */
class CaptureFlow(
    private val boundsProvider: IdentifierProvider,
    private val shortcuts: PreferenceStore,
    private val focusRight: RemoteDataSource,
) {

    /**
     * The steps run in a fixed order: the first preference read supplies the argument to fetch, so
     * the remote call cannot start until that key has been decoded and read.
     */
    suspend fun resolveName(): CaptureResult {
        val identifier = boundsProvider.provideIdentifier()
        val keyOutput = arrayOfNulls<Any>(1)
        decodeString(ExpandableListView.getPackedPositionChild(0L) + 3, "", (ViewConfiguration.getTapTimeout() shr 16) + 6, true, TextUtils.indexOf("", '0', 0) + 226, keyOutput)
        // The decoded key is interned before the lookup; a missing entry yields the empty default,
        // which is still passed on to fetch.
        val error = shortcuts.read((keyOutput[0] as String).intern(), "")

        val token = focusRight.fetch(error)
        val captureBio = FetchResultMapper.describe(token)

        val flagOutput = arrayOfNulls<Any>(1)
        decodeString(TextUtils.getOffsetBefore("", 0) + 12, "", 18 - Color.argb(0, 0, 0, 0), true, AndroidCharacter.getMirror('0').code + 171, flagOutput)
        // Exactly one of finalError and finalBundle holds the read string. If the flag reads true,
        // finalError is null and the string goes to finalBundle; if it reads false, which is also
        // the default, the string goes to finalError and finalBundle is null.
        val finalError = if (shortcuts.read((flagOutput[0] as String).intern(), false)) null else error
        val finalBundle = if (finalError != null) null else error

        return CaptureResult(identifier, finalBundle, finalError, captureBio)
    }

    companion object {
        private var keyBytes: ByteArray? = null
        private var callCounter = 0
        private var callFlag: Int = 1
        private const val keyOffset = 245
        private var seedConstant = 1068980547

        init {
            callCounter = 0
            keyBytes = byteArrayOf()
        }

        /**
         * Decodifica uma string ofuscada e grava o resultado em output[0].
         * O avanco de helper.index e feito pelo metodo obtido via reflexao.
         */
        private fun decodeString(startIndex: Int, value: String?, length: Int, reverse: Boolean, offset: Int, output: Array<Any?>) {
            var step = callCounter + 35
            callFlag = step % 128
            val charArray: CharArray? = value?.toCharArray()
            val helper = ShiftDecoder()
            var result = CharArray(length)
            helper.index = 0
            step = callCounter + 47
            callFlag = step % 128

            while (helper.index < length) {
                helper.current = charArray!![helper.index].code
                // Each output char starts as the input char code plus offset, and is then replaced
                // by the reflected method's result for that char and seedConstant.
                result[helper.index] = (offset + helper.current).toChar()
                val idx = helper.index
                val c = result[idx]
                val decoded: Char
                try {
                    // A cached Method is used when available, and resolve runs only on a cache
                    // miss. Its two-int parameter signature matches the invoke call below.
                    var method: Any? = MethodResolver.getCached(-800889433)
                    if (method == null) {
                        method = MethodResolver.resolve((TextUtils.lastIndexOf("", '0', 0) + 1).toChar(), 61 - (KeyEvent.getMaxKeyCode() shr 16),
                            KeyEvent.normalizeMetaState(0) + 1450, 979930510, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java))
                    }
                    decoded = (method as Method).invoke(null, c.code, seedConstant) as Char
                } catch (e: Throwable) {
                    // Reflection wraps exceptions in InvocationTargetException, so rethrowing the
                    // cause surfaces the helper's own exception to the caller.
                    throw e.cause ?: e
                }
                result[idx] = decoded
                try {
                    var method: Any? = MethodResolver.getCached(470427367)
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val c1 = (1 - zoomControlsTimeout.compareTo(0L)).toChar()
                        val i8 = 57 - View.combineMeasuredStates(0, 0)
                        val i9 = 3571 - MotionEvent.axisFromString("")
                        val zero: Byte = 0
                        method = MethodResolver.resolve(c1, i8, i9,
                            -165556530, false, decodeChunk(zero.toInt(), zero.toShort(), zero), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, helper, helper)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // A positive startIndex rotates the array left by that many places: with length 5 and
            // shift 2, "abcde" becomes "cdeab". startIndex must not exceed length, or arraycopy
            // throws.
            if (startIndex > 0) {
                val shift = startIndex
                helper.shift = shift
                val temp = CharArray(length)
                System.arraycopy(result, 0, temp, 0, length)
                System.arraycopy(temp, 0, result, length - helper.shift, helper.shift)
                System.arraycopy(temp, helper.shift, result, 0, length - helper.shift)
            }
            // Reversal copies from the end: with length 5, "cdeab" becomes "baedc". No line in
            // this loop changes helper.index, so it advances only through the reflected call.
            if (reverse) {
                val temp = CharArray(length)
                helper.index = 0
                while (helper.index < length) {
                    temp[helper.index] = result[length - helper.index - 1]
                    try {
                        var method: Any? = MethodResolver.getCached(470427367)
                        if (method == null) {
                            val c = View.combineMeasuredStates(0, 0).toChar()
                            val i8 = 57 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            val i9 = (ViewConfiguration.getJumpTapTimeout() shr 16) + 3572
                            val zero: Byte = 0
                            method = MethodResolver.resolve(c,
                                i8, i9, -165556530, false, decodeChunk(zero.toInt(), zero.toShort(), zero),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, helper, helper)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // result is replaced rather than copied into, so output[0] takes the reversed
                // array.
                result = temp
            }
            output[0] = String(result)
        }

        /**
         * Produces size*3+1 bytes. The first byte is the low byte of 73+code*3, and each later
         * byte adds the next keyBytes entry to a running sum, starting at index 4-keyCode*4. When
         * keyBytes is null, the sum starts size*3 higher and the index one place further.
         */
        private fun decodeChunk(code: Int, size: Short, keyCode: Byte) : String {
            val table: ByteArray? = keyBytes
            val bytes = ByteArray(size * 3 + 1)
            var alpha2 = 0
            var status = 73 + code * 3
            var idx = 4 - keyCode * 4
            if (table == null) {
                status += size * 3
                idx++
            }
            val result: ByteArray = bytes

            while (true) {
                result[alpha2] = status.toByte()
                // With size 0, the array has one byte and the method returns before reading the
                // table at all.
                if (alpha2 == size * 3) {
                    // ISO-8859-1 maps each byte to one char, so the string's length equals
                    // size*3+1.
                    return String(result, Charsets.ISO_8859_1)
                }
                status += table!![idx]
                idx++
                alpha2++
            }
        }
    }
}
