/*
 * Supplies a hasExplicitFocusable on demand by asking isHapticFeedbackEnabled for a
 * setSystemGestureExclusionRects instance and converting it through
 * onProvideContentCaptureStructure. When no instance is found, it throws NotImplementedError whose
 * message is the class's simple name plus text produced by decrypt. The companion holds the shared
 * key fields and parity counters. Its init block runs initTable and initKeys before creating the
 * singleton, because decrypt and decodeName read those fields. decrypt runs a per-character loop
 * whose mixing steps are helper methods resolved and invoked reflectively, and decodeName builds
 * some of their names.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.jvm.functions.Function0

internal class ResolveClassFunction : Function0<hasExplicitFocusable> {
    override fun invoke(): hasExplicitFocusable {
        // With invokeStateB at its initial 1, next is 100, so invokeStateA becomes 100 and the odd
        // branch, which resolves and then throws NullPointerException, is not taken.
        val next = invokeStateB + 99
        invokeStateA = next % 128
        if (next % 2 != 0) {
            onUserClosedCameraManually()
            throw NullPointerException()
        }
        return onUserClosedCameraManually()
    }

    /**
     * The lookup result is cast to setSystemGestureExclusionRects, so any other non-null type
     * raises ClassCastException before conversion.
     */
    fun onUserClosedCameraManually(): hasExplicitFocusable {
        val instance = isHapticFeedbackEnabled.onErrorAcessoBio(setSystemGestureExclusionRects::class)
        if (instance != null) {
            return onProvideContentCaptureStructure(instance as setSystemGestureExclusionRects) as hasExplicitFocusable
        }
        val simpleName = setSystemGestureExclusionRects::class.simpleName
        val shift = ViewConfiguration.getScrollBarFadeDuration() shr 16
        val seed = (ExpandableListView.getPackedPositionType(0L) + 39273).toChar()
        val out = arrayOfNulls<Any>(1)
        // decrypt writes its text into out[0] instead of returning it, and that text is interned
        // before being appended to the simple name.
        decrypt(shift, "", seed, "", "", out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {
        /**
         * Table read by decodeName, set by initTable, and read only when a name longer than one
         * byte is requested.
         */
        private var unscrambleKey: ByteArray? = null
        /**
         * Set to 65 by initTable; decrypt takes its low three bits (65 and 7 = 1) when resolving
         * its second helper.
         */
        private var keyMask = 0
        /**
         * keyValue, keyInt and keyChar are set by initKeys and enter every output char of decrypt
         * as fixed XOR terms.
         */
        private var keyInt = 0
        private var keyValue = 0L
        private var keyChar = '\u0000'
        /**
         * These counters are advanced modulo 128, and their parity selects branches that throw.
         */
        private var decryptStateA = 0
        private var decryptStateB = 0
        private var initStateA = 0
        private var initStateB = 0
        private var invokeStateA = 0
        private var invokeStateB = 0

        @JvmField
        val onSystemClosedCameraTimeoutSession: ResolveClassFunction

        init {
            keyMask = 0
            initTable()
            decryptStateA = 0
            decryptStateB = 1
            initStateA = 0
            initStateB = 1
            invokeStateA = 0
            invokeStateB = 1
            initKeys()
            onSystemClosedCameraTimeoutSession = ResolveClassFunction()
            // With initStateA at 0, next is 93 and initStateB becomes 93; since 93 is odd, the
            // throw is skipped.
            val next = initStateA + 93
            initStateB = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Decodes an obfuscated string into out[0], resolving the helper methods reflectively.
        private fun decrypt(shift: Int, data: String?, seed: Char, mixKey: String?, baseKey: String?, out: Array<Any?>) {
            // On a first call decryptStateA is 0, so parity is 97. A non-null baseKey then gives
            // parity 176 and decryptStateA 48, and the even value avoids the ArithmeticException.
            val step = decryptStateA + 97
            var parity = step % 128
            decryptStateB = parity
            val baseChars: CharArray?
            if (baseKey != null) {
                parity += 79
                decryptStateA = parity % 128
                if (parity % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                baseChars = baseKey.toCharArray()
            } else {
                baseChars = null
            }
            val mixChars: CharArray?
            if (mixKey != null) {
                // Continuing the first-call trace, 48 + 87 = 135 gives decryptStateB 7, and the
                // data branch then sets decryptStateA to 7 + 37 = 44.
                val next = decryptStateA + 87
                decryptStateB = next % 128
                mixChars = mixKey.toCharArray()
            } else {
                mixChars = null
            }
            val dataChars: CharArray?
            if (data != null) {
                val next = decryptStateB + 37
                decryptStateA = next % 128
                dataChars = data.toCharArray()
            } else {
                dataChars = null
            }
            // state carries the loop index in AcessoBioListener and is handed to the reflective
            // helpers.
            val state = setBioMaskView()
            // The !! operators require baseKey, mixKey and data to be non-null here, or
            // NullPointerException is thrown.
            val length = baseChars!!.size
            val base = CharArray(length)
            val mixLength = mixChars!!.size
            val mix = CharArray(mixLength)
            // The loop writes only into these copies, and before it starts only base[0] gets the
            // seed XOR and only mix[2] the shift.
            System.arraycopy(baseChars, 0, base, 0, length)
            System.arraycopy(mixChars, 0, mix, 0, mixLength)
            base[0] = (base[0].code xor seed.code).toChar()
            mix[2] = (mix[2].code + shift).toChar()
            val dataLength = dataChars!!.size
            val result = CharArray(dataLength)
            state.AcessoBioListener = 0
            while (state.AcessoBioListener < dataLength) {
                val first: Int = try {
                    // Each helper is fetched by a numeric id. When that returns null, it is
                    // resolved from a seed char, name length, offset, id, name and parameter
                    // types, then invoked with a null receiver as a static method.
                    var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(1593636688)
                    if (method == null) {
                        val seedChar = TextUtils.indexOf("", "").toChar()
                        val nameLength = View.MeasureSpec.getMode(0) + 35
                        val offset = 4965 - (ViewConfiguration.getScrollBarSize() shr 8)
                        val b: Byte = 0
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            seedChar, nameLength, offset, -1260970119, false,
                            decodeName(b.toInt(), b.toShort(), b.toInt()), arrayOf<Class<*>?>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException, so rethrowing the cause surfaces the target's own
                    // exception.
                    throw e.cause ?: e
                }
                val second: Int = try {
                    var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-2126867306)
                    if (method == null) {
                        val seedChar = (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                        val nameLength = View.MeasureSpec.getMode(0) + 62
                        val offset = 4746 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        // keyMask 65 gives b = 1 and b1 = 0, so decodeName(1, 0, 0) is called, and
                        // a count of 0 returns one byte without reading the table.
                        val b = (keyMask and 7).toByte()
                        val b1 = (b - 1).toByte()
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            seedChar, nameLength, offset, 1796308159, false,
                            decodeName(b.toInt(), b1.toShort(), b1.toInt()), arrayOf<Class<*>?>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // base is indexed by the loop index modulo 4, so it needs at least four chars;
                // that char is multiplied by 32718.
                val scaled = base[state.AcessoBioListener % 4].code * 32718
                val mixChar = mix[first]
                // This call's result is discarded; it receives state, scaled and mix[first], and
                // base[second] is later read from a field of state.
                try {
                    var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(554912296)
                    if (method == null) {
                        val seedChar = (-16754868 - Color.rgb(0, 0, 0)).toChar()
                        val nameLength = TextUtils.getTrimmedLength("") + 46
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        // The offset is 6124 plus the sign of elapsedRealtimeNanos, so it is 6125
                        // whenever that clock is positive.
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            seedChar, nameLength,
                            (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 6124,
                            -885480959, false, "",
                            arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        )
                    }
                    (method as Method).invoke(null, state, scaled, mixChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondScaled = base[second].code * 32718
                // This reads mix[first] again, the same slot as mixChar, before mix[second] is
                // overwritten.
                val secondMixChar = mix[first]
                val mixed: Char = try {
                    var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(881725981)
                    if (method == null) {
                        val seedChar = (53825 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                        val nameLength = 67 - MotionEvent.axisFromString("")
                        val offset = 3859 - (ViewConfiguration.getScrollBarSize() shr 8)
                        val b: Byte = 0
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            seedChar, nameLength, offset, -559547852, false,
                            decodeName(9, b.toShort(), b.toInt()),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        )
                    }
                    (method as Method).invoke(null, secondScaled, secondMixChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // mix[second] and base[second] change before the output char is formed, so later
                // iterations see the new values.
                mix[second] = mixed
                base[second] = state.onSystemChangedTypeCameraTimeoutFaceInference
                val index = state.AcessoBioListener
                val dataChar = dataChars[state.AcessoBioListener]
                // Each output char is base[second] XOR the data char XOR three terms from
                // keyValue, keyInt and keyChar. Those terms stay the same across iterations, and
                // toInt().toChar() keeps the low 16 bits.
                result[index] = (base[second].code.toLong()
                        xor dataChar.code.toLong()
                        xor (keyValue xor 0x43bff2e9dd135d11L)
                        xor (keyInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong()
                        xor (keyChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
                state.AcessoBioListener++
            }
            // The result has exactly as many chars as data.
            out[0] = String(result)
        }

        @JvmStatic
        internal fun initKeys() {
            keyValue = -8780117465469220114L
            keyInt = -585933551
            keyChar = '\u5d11'
        }

        // Builds a method name from the scramble table; each byte becomes one Latin-1 char.
        private fun decodeName(base: Int, count: Short, offset: Int): String {
            // The result has count * 3 + 1 bytes. For decodeName(0, 0, 0), value is 112, position
            // 3 and last 0, so one byte is written and returned before the table is read.
            var value = base + 112
            var position = 3 - offset * 4
            val last = count * 3
            val table = unscrambleKey
            val bytes = ByteArray(last + 1)
            var index = 0
            // Without a table, the first byte comes from position and last instead of base.
            if (table == null) {
                value = position + -last
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to the char with the same code, 0 to 255.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                index++
                value += -table!![position]
            }
        }

        @JvmStatic
        internal fun initTable() {
            // This sets the table that decodeName reads, plus keyMask, whose low three bits feed
            // decrypt's second helper lookup.
            unscrambleKey = byteArrayOf()
            keyMask = 65
        }
    }
}
