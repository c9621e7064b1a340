/*
 * Returns a getTitleColor wrapping a getMediaController instance found through a lookup; otherwise
 * it throws NotImplementedError, whose message ends with text produced by decodeString.
 * decodeString turns an encoded char array into a string by running two reflectively resolved
 * static methods once per character. The init block must run first, because it sets key and
 * nameBytes for decodeString and buildName. The counters are shared mutable state with no
 * synchronization.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

import kotlin.NotImplementedError

object setSecondaryProgress {

    private var nameBytes: ByteArray? = null
    private var nameSeed: Int = 0
    private var key: Long = 0L
    private var decryptCounter: Int = 0
    private var decryptParity: Int = 1
    private var guardCounter: Int = 0
    private var guardParity: Int = 1

    /**
     * Runs once on first access; guardCounter is still 0 here, so guardParity becomes 97.
     */
    init {
        nameBytes = byteArrayOf()
        nameSeed = 245
        initKey()
        val step = guardCounter + 97
        guardParity = step % 128
    }

    @JvmStatic
    fun AcessoBioListener(): getTitleColor {
        // Only a null lookup result reaches the error path below.
        val instance = isHapticFeedbackEnabled.onErrorAcessoBio(getMediaController::class)
        if (instance != null) {
            return getTitleColor(instance as getMediaController)
        }
        val simpleName = getMediaController::class.simpleName
        val out = arrayOfNulls<Any>(1)
        // indexOf finds no '0' in an empty string and returns -1, so the offset passed is 1.
        decodeString("", -TextUtils.indexOf("", '0'), out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    // Decodes an encoded string into out[0], resolving the per-character steps by reflection.
    private fun decodeString(text: String?, offset: Int, out: Array<Any?>) {
        // decryptCounter starts at 0, so the first call computes 109, which is odd and passes the
        // check.
        val step = decryptCounter + 109
        decryptParity = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val chars = text?.toCharArray()
        // Holds the read position in onSystemClosedCameraTimeoutSession and the output position in
        // AcessoBioListener, and goes to the second reflective call on each pass.
        val state = newIntent()
        val result = newIntent.onUserClosedCameraManually(
            key xor 0xb49b19d8221b95a1uL.toLong(),
            chars,
            offset
        )
        // The first four chars act as a repeating mask and are never decoded.
        state.onSystemClosedCameraTimeoutSession = 4
        val next = decryptParity + 21
        decryptCounter = next % 128
        // The body never increments the position, so progress depends on the second invoked method
        // changing it.
        while (state.onSystemClosedCameraTimeoutSession < result.size) {
            state.AcessoBioListener = state.onSystemClosedCameraTimeoutSession - 4
            val index = state.onSystemClosedCameraTimeoutSession
            // Index 6, for example, is XORed with result[2] and gets position 2.
            val mixed = (result[index].code xor result[index % 4].code).toLong()
            val position = state.AcessoBioListener.toLong()
            val keyValue = key
            val decoded: Char
            try {
                var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(661765659)
                if (method == null) {
                    val seed = (nameSeed and 3).toByte()
                    val seedNext = (seed - 1).toByte()
                    // Builds the method only when the lookup by id returns null.
                    method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        (Process.myTid() shr 22) + 43,
                        4491 - (Process.myPid() shr 22),
                        -849717710,
                        false,
                        buildName(seed, seedNext.toShort(), seedNext.toShort()),
                        arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                    )
                }
                decoded = (method as Method).invoke(null, mixed, position, keyValue) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, so the underlying
                // cause is rethrown when present.
                throw e.cause ?: e
            }
            result[index] = decoded
            try {
                var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(588104374)
                if (method == null) {
                    val seed: Byte = 0
                    val seedNext: Byte = seed
                    method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                        ((ViewConfiguration.getTapTimeout() shr 16) + 35722).toChar(),
                        TextUtils.lastIndexOf("", '0', 0) + 48,
                        4362 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        -920245601,
                        false,
                        buildName(seed, seedNext.toShort(), seedNext.toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Drops the four mask chars; a result shorter than four gives a negative count and throws.
        out[0] = String(result, 4, result.size - 4)
    }

    private fun initKey() {
        key = -6444054117128015628L
    }

    // Builds a member name from the byte table; each byte becomes one char with a zero high byte.
    private fun buildName(b: Byte, s: Short, s1: Short): String {
        var index = 4 - s * 4
        val source = nameBytes
        // With s1 of 0 the length is 1, so the loop returns after the first byte without reading
        // source.
        val length = s1 * 4 + 1
        var value = b * 51 + 67
        val bytes = ByteArray(length)
        var pos: Int
        if (source == null) {
            value = index + -value
            index++
            pos = 0
        } else {
            pos = 0
        }
        while (true) {
            val nextPos = pos + 1
            bytes[pos] = value.toByte()
            if (nextPos == length) {
                // Masking with 0xff maps each signed byte to a char in 0..255.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            value += -source!![index]
            index++
            pos = nextPos
        }
    }
}
