package io.unico.sdk.capture

import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method
import java.util.Random

object StringDecryptor {
    private var keyTable: ByteArray? = byteArrayOf()
    private val keyOffset: Int = 112
    private var sequenceA: Int = 0
    private var sequenceB: Int = 1
    private var decodeTable: CharArray? = charArrayOf()
    private var keyShift: Int = 1164478323
    private var reverseMode: Boolean = true
    private var forwardFirst: Boolean = true

    @JvmStatic
    fun createInfo(bottom: InfoSource): CaptureInfo {
        val value = bottom.getLabel() ?: run {
            val key = (KeyEvent.getMaxKeyCode() shr 16) + 127
            val buf = arrayOfNulls<Any>(1)
            decryptInto(null, key, null, "", buf)
            (buf[0] as String).intern()
        }

        val onClosed = bottom.getTitle()
        val onUserClosed = bottom.getMessage()
        val onError = InfoType.PRIMARY
        val onTypeChanged = bottom.getDescription()
        val factor = bottom.getHint()

        val firstArgs = arrayOf<Any?>(bottom)
        InfoSource.firstMask *= -346226530
        val mask1 = InfoSource.firstMask
        InfoSource.secondMask *= -768857379
        val mask2 = InfoSource.secondMask
        InfoSource.thirdMask *= -954904054
        val mask3 = InfoSource.thirdMask
        val f1 = InfoSource.dispatch(
            1811392271, Random().nextInt(464113992), firstArgs, -1811392271, mask1, mask2, mask3
        ) as String

        val secondArgs = arrayOf<Any?>(bottom)
        InfoSource.fourthMask *= -777329590
        val mask4 = InfoSource.fourthMask
        val threads = Thread.activeCount()
        InfoSource.fifthMask *= 286047305
        val mask5 = InfoSource.fifthMask
        InfoSource.selectorMask *= -2093857809
        val f2 = InfoSource.dispatch(
            -2099559123, InfoSource.selectorMask, secondArgs, 2099559124, mask4, threads, mask5
        ) as String

        val footer = bottom.getFooter()
        val caption = bottom.getCaption()

        return CaptureInfo(
            value, onClosed, onUserClosed, onError, onTypeChanged, factor,
            f1, f2, footer, caption
        )
    }

    // Decodes into output[0] from the bytes of input, the chars of keyText or the given indices.
    private fun decryptInto(keyText: String?, offset: Int, indices: IntArray?, input: String?, output: Array<Any?>) {
        val start = sequenceA + 15
        sequenceB = start % 128
        val bytes = if (input != null) {
            sequenceA = (sequenceB + 47) % 128
            input.toByteArray(charset("ISO-8859-1"))
        } else {
            null
        }
        val keyChars = if (keyText != null) {
            val step = sequenceA + 37
            sequenceB = step % 128
            keyText.toCharArray()
        } else {
            null
        }

        val state = DecodeState()
        var table = decodeTable

        // Each table entry is mapped through a reflectively loaded method.
        if (table != null) {
            val step = sequenceB + 11
            sequenceA = step % 128
            val length = table.size
            val transformed = CharArray(length)
            for (i in 0 until length) {
                val c = table[i]
                val charValue: Char = try {
                    val args = arrayOf<Any?>(c.code)
                    var method = ReflectionCache.cachedMethod(956828070)
                    if (method == null) {
                        val marker = TextUtils.indexOf("", "").toChar()
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val first = 57 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val second = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 3571
                        val low: Byte = 0
                        val high = (low - 1).toByte()
                        method = ReflectionCache.loadMethod(
                            marker, first, second, -752623217, false,
                            buildKeyString(low.toShort(), high.toInt(), (high + 1).toByte()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                transformed[i] = charValue
            }
            table = transformed
        }

        val shift = keyShift
        val intValue: Int = try {
            val args = arrayOf<Any?>(shift)
            var method = ReflectionCache.cachedMethod(-775266764)
            if (method == null) {
                val marker = (TextUtils.indexOf("", '0') + 1).toChar()
                val first = 42 - KeyEvent.getDeadChar(0, 0)
                val second = TextUtils.indexOf("", "") + 5042
                val low: Byte = 1
                val high = (-low).toByte()
                method = ReflectionCache.loadMethod(
                    marker, first, second, 1004647965, false,
                    buildKeyString(low.toShort(), high.toInt(), (high + 1).toByte()),
                    arrayOf<Class<*>>(Int::class.java)
                )
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        if (forwardFirst) {
            val step = sequenceB + 71
            sequenceA = step % 128
            val chars: CharArray
            if (step % 2 != 0) {
                state.length = bytes!!.size
                chars = CharArray(state.length)
            } else {
                state.length = bytes!!.size
                chars = CharArray(state.length)
            }
            state.index = 0
            while (state.index < state.length) {
                chars[state.index] =
                    (table!![bytes[state.length - 1 - state.index] + offset].code - intValue).toChar()
                // The loaded method advances the state's index.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.cachedMethod(179230874)
                    if (method == null) {
                        val marker = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                        val first = TextUtils.indexOf("", '0', 0) + 61
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        method = ReflectionCache.loadMethod(
                            marker, first,
                            1919 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            -528142157, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = String(chars)
            val end = sequenceB + 9
            sequenceA = end % 128
            output[0] = result
            return
        }

        if (reverseMode) {
            state.length = keyChars!!.size
            val chars = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                chars[state.index] =
                    (table!![keyChars[state.length - 1 - state.index].code - offset].code - intValue).toChar()
                // The loaded method advances the state's index.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.cachedMethod(179230874)
                    if (method == null) {
                        val marker = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        method = ReflectionCache.loadMethod(
                            marker,
                            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 59,
                            TextUtils.indexOf("", '0') + 1919, -528142157, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            output[0] = String(chars)
            return
        }

        state.length = indices!!.size
        val chars = CharArray(state.length)
        state.index = 0
        while (state.index < state.length) {
            val step = sequenceA + 35
            sequenceB = step % 128
            if (step % 2 == 0) {
                chars[state.index] =
                    (table!![indices[(state.length - 1) % state.index] - offset].code shl intValue).toChar()
            } else {
                chars[state.index] =
                    (table!![indices[state.length - 1 - state.index] - offset].code - intValue).toChar()
            }
            state.index++
        }
        output[0] = String(chars)
    }

    // Builds a name from the key table, one byte per step.
    private fun buildKeyString(start: Short, len: Int, second: Byte): String {
        val tbl = keyTable
        var k = start * 4 + 97
        val count = 1 - second * 4
        var idx = len + 4
        val buf = ByteArray(count)
        var i = 0
        if (tbl == null) {
            k = -k + idx
        }
        while (true) {
            idx++
            val next = i + 1
            buf[i] = k.toByte()
            if (next == count) return String(buf, Charsets.ISO_8859_1)
            k = -tbl!![idx] + k
            i = next
        }
    }
}
