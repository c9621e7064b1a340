/*
 * Builds a session holder on construction and hands out its content through a suspending call. The
 * constructor gives isHapticFeedbackEnabled a closure that registers a set of factories keyed by
 * class, then defers creation of an isVisibleToUserForAutofill to a lazy initializer from
 * StyleFactory11. resolveContent reads that lazy holder and asks it for an isContentSensitive. The
 * companion object holds static counters that calls bump modulo 128, plus a byte table and four
 * key chars. These feed a sixteen-round, two-char-at-a-time routine that produces the label and
 * one registration key.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

class getExplicitStyle(context: Context) {

    /**
     * The holder is deferred, so it is created on first read rather than while the constructor is
     * still handing over the registrations.
     */
    private val sessionHolderLazy: Lazy<isVisibleToUserForAutofill>

    init {
        // Passes a one-element list whose setHapticFeedbackEnabled wraps a lambda that runs
        // registerFactories with this constructor's context; isHapticFeedbackEnabled decides when
        // that lambda runs.
        isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(
            mutableListOf(setHapticFeedbackEnabled { registerFactories(context) })
        )
        // The StyleFactory11 initializer is not evaluated here; the first sessionHolder read
        // triggers it.
        sessionHolderLazy = lazy(StyleFactory11.onSystemChangedTypeCameraTimeoutFaceInference)
    }

    private val sessionHolder: isVisibleToUserForAutofill
        get() {
            // Each access moves the shared counters without affecting the returned value; for
            // example, with labelRunnerStep at 1, 72 % 128 gives 72 for labelRunnerCounter, then
            // 145 % 128 gives 17 for labelRunnerStep.
            var step = labelRunnerStep + 71
            labelRunnerCounter = step % 128
            // The first read runs the lazy initializer; later reads return the same instance.
            val value = sessionHolderLazy.value
            step = labelRunnerCounter + 73
            labelRunnerStep = step % 128
            return value
        }

    /**
     * Suspends while the lazily created holder produces the content; the counter updates before
     * and after the call do not change what is returned.
     */
    suspend fun resolveContent(): isContentSensitive {
        var step = labelRunnerCounter + 9
        labelRunnerStep = step % 128
        val content = sessionHolder.onSystemClosedCameraTimeoutSession()
        step = labelRunnerCounter + 117
        labelRunnerStep = step % 128
        return content
    }

    companion object {
        /**
         * Byte table read by decodeText; initDecodeTable sets it to an empty array.
         */
        private var decodeBytes: ByteArray? = null

        private var decodeSeed: Int = 0

        /**
         * The four key chars feed the decodeString rounds: A and B go into the shift-add term, and
         * D and C are passed as the last argument to the reflected round step.
         */
        private var keyCharA: Char = '\u0000'

        private var keyCharB: Char = '\u0000'

        private var keyCharC: Char = '\u0000'

        private var keyCharD: Char = '\u0000'

        /**
         * counterA and counterB are private step counters used only by decodeString; counterA is
         * only ever assigned 0, so decodeString's steps start from 0.
         */
        private var counterA: Int = 0

        private var counterB: Int = 1

        private var labelRunnerCheck: Int = 0

        private var labelRunnerSeed: Int = 1

        private var labelRunnerCounter: Int = 0

        private var labelRunnerStep: Int = 1

        @JvmField
        @Deprecated(message = "")
        var label: String

        /**
         * Order matters here: the table and key chars must be set, and the counters reset, before
         * decodeString first runs.
         */
        init {
            initDecodeTable()
            counterA = 0
            counterB = 1
            labelRunnerCheck = 0
            labelRunnerSeed = 1
            labelRunnerCounter = 0
            labelRunnerStep = 1
            initKeyChars()
            // Shifting right by 16 yields 0 for any velocity below 65536, so the length is then
            // 21.
            val length = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 21
            // decodeString returns its result through the first slot of this one-element array.
            val obj = arrayOfNulls<Any>(1)
            decodeString("", length, obj)
            // Interning makes equal strings share one instance.
            label = (obj[0] as String).intern()
            // labelRunnerSeed is 1 at this point, so step is 16, which is even, and the throw
            // branch is skipped.
            val step = labelRunnerSeed + 15
            labelRunnerCheck = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        private fun initDecodeTable() {
            decodeBytes = ByteArray(0)
            decodeSeed = 211
        }

        private fun initKeyChars() {
            keyCharB = '\u838c'
            keyCharC = '\uf11e'
            keyCharA = '\u9c47'
            keyCharD = '\u6037'
        }

        /**
         * Registers each factory under its class: eight calls go through
         * onSystemChangedTypeCameraTimeoutFaceInference, three go through
         * onSystemClosedCameraTimeoutSession, and one keyed call follows. How the two registration
         * methods differ is decided inside isHapticFeedbackEnabled.
         */
        private fun registerFactories(context: Context) {
            // Context is bound to a StyleFactory5 that wraps the constructor's context.
            isHapticFeedbackEnabled.onSystemChangedTypeCameraTimeoutFaceInference(
                Context::class,
                StyleFactory5(context)
            )
            isHapticFeedbackEnabled.onSystemChangedTypeCameraTimeoutFaceInference(
                setLayoutDirection::class,
                LayoutDirectionFactory
            )
            isHapticFeedbackEnabled.onSystemChangedTypeCameraTimeoutFaceInference(
                requestApplyInsets::class,
                StyleFactory6.AcessoBioListener
            )
            isHapticFeedbackEnabled.onSystemChangedTypeCameraTimeoutFaceInference(
                getHandwritingBoundsOffsetLeft::class,
                HandwritingBoundsFactory.onSystemClosedCameraTimeoutSession
            )
            // Registers the same type that sessionHolder holds.
            isHapticFeedbackEnabled.onSystemChangedTypeCameraTimeoutFaceInference(
                isVisibleToUserForAutofill::class,
                SessionStructureFactory.onSystemChangedTypeCameraTimeoutFaceInference_3
            )
            isHapticFeedbackEnabled.onSystemChangedTypeCameraTimeoutFaceInference(
                onInitializeAccessibilityEvent::class,
                EventResolver.onErrorAcessoBio
            )
            isHapticFeedbackEnabled.onSystemChangedTypeCameraTimeoutFaceInference(
                sendAccessibilityEventUnchecked::class,
                StyleFactory10.onUserClosedCameraManually
            )
            isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(
                getNextFocusRightId::class,
                StyleFactory14.onErrorAcessoBio
            )
            isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(
                keyboardNavigationClusterSearch::class,
                StyleFactory15.onSystemClosedCameraTimeoutSession
            )
            isHapticFeedbackEnabled.onSystemChangedTypeCameraTimeoutFaceInference(
                setLayerPaint::class,
                StyleFactory4.AcessoBioListener
            )
            isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(
                isFocusedByDefault::class,
                StyleFactory3.onSystemClosedCameraTimeoutSession
            )
            // As with the label, the shift yields 0 for delays below 65536, so the length is then
            // 21.
            val length = 21 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
            val obj = arrayOfNulls<Any>(1)
            decodeString("", length, obj)
            val key = (obj[0] as String).intern()
            // Unlike the other registrations, this one also passes the produced string as a key.
            isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(
                key,
                setNextFocusRightId::class,
                StyleFactory2.onSystemClosedCameraTimeoutSession
            )
            val step = labelRunnerStep + 5
            labelRunnerCounter = step % 128
        }

        // Decodes the input two chars at a time in 16 rounds; the round steps and the
        // index advance run through methods that are looked up reflectively.
        private fun decodeString(str: String?, i: Int, outs: Array<Any?>) {
            // With counterA at 0, step is 73, which is odd, so no exception is thrown; an even
            // step would throw before any work is done.
            var step = counterA + 73
            counterB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            // The input is consumed in pairs, and paints.AcessoBioListener is the position of the
            // current pair.
            val charArray = str?.toCharArray()
            val paints = initPaints()
            val cArr = CharArray(charArray!!.size)
            paints.AcessoBioListener = 0
            val cArr2 = CharArray(2)
            step = counterA + 77
            counterB = step % 128
            // Nothing inside this loop body changes the index directly, so the loop ends only
            // through the reflected call at the bottom.
            while (paints.AcessoBioListener < charArray.size) {
                cArr2[0] = charArray[paints.AcessoBioListener]
                cArr2[1] = charArray[paints.AcessoBioListener + 1]
                // sum starts at 58224 and drops by 40503 after each round, so round two uses 17721
                // and round three uses -22782.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = cArr2[1]
                    val left = cArr2[0]
                    // Mixes the left char with the running sum and a keyCharA term; toInt keeps
                    // the low 32 bits of the XOR, and toChar keeps the low 16 bits of that.
                    val mixed = (left.code + sum) xor
                        ((left.code shl 4) + (keyCharA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val first = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyCharD.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = right.code
                        // The round method is looked up by an int id and is built through the
                        // reflective factory only when the lookup returns null. Its arguments are
                        // the right char, the mixed value, the shifted value and keyCharD.
                        var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1909224971)
                        if (method == null) {
                            val b: Byte = 0
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                View.resolveSizeAndState(0, 0, 0).toChar(),
                                42 - TextUtils.indexOf("", '0', 0, 0),
                                TextUtils.lastIndexOf("", '0') + 4492,
                                1679319516,
                                false,
                                decodeText(b.toInt(), b, b.toInt()),
                                arrayOf<Class<*>>(
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Unwraps the exception thrown through Method.invoke so callers see the
                        // underlying cause.
                        throw e.cause ?: e
                    }
                    // The right half is replaced first, and the second step is computed from this
                    // new value, so the two halves must be updated in this order.
                    cArr2[1] = first
                    val left2 = cArr2[0]
                    val mixed2 = (first.code + sum) xor
                        ((first.code shl 4) + (keyCharB.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shifted2 = first.code ushr 5
                    // The second step mirrors the first, using keyCharB for the mix and keyCharC
                    // for the reflected call, and updates the left half.
                    val second = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyCharC.code
                        args[2] = shifted2
                        args[1] = mixed2
                        args[0] = left2.code
                        var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1909224971)
                        if (method == null) {
                            val b: Byte = 0
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                View.resolveSizeAndState(0, 0, 0).toChar(),
                                43 - KeyEvent.getDeadChar(0, 0),
                                Color.rgb(0, 0, 0) + 16781707,
                                1679319516,
                                false,
                                decodeText(b.toInt(), b, b.toInt()),
                                arrayOf<Class<*>>(
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cArr2[0] = second
                    sum -= 40503
                    round++
                    step = counterA + 33
                    counterB = step % 128
                }
                // After sixteen rounds, the transformed pair is written back at the same positions
                // in the output buffer.
                cArr[paints.AcessoBioListener] = cArr2[0]
                cArr[paints.AcessoBioListener + 1] = cArr2[1]
                try {
                    val objArr = arrayOfNulls<Any>(2)
                    objArr[1] = paints
                    objArr[0] = paints
                    // A different method id is used here, with two Object parameters, and it
                    // receives the paints object in both slots.
                    var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(1750557486)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val b: Byte = 0
                        val b1 = (b + 1).toByte()
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            (26078 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            16777269 + Color.rgb(0, 0, 0),
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 4588,
                            -2105767161,
                            false,
                            decodeText(b.toInt(), b1, b1 - 1),
                            arrayOf<Class<*>>(
                                Any::class.java,
                                Any::class.java
                            )
                        )
                    }
                    (method as Method).invoke(null, *objArr)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first i chars are kept, so the result can be shorter than the processed
            // buffer.
            outs[0] = String(cArr, 0, i)
        }

        /**
         * Builds size = i2 * 2 + 1 bytes, starting from b + 98, and reads them as ISO-8859-1. With
         * i2 = 0, size is 1, so one byte is written and the method returns before touching the
         * table.
         */
        private fun decodeText(i: Int, b: Byte, i2: Int): String {
            val table = decodeBytes
            var index = 3 - i * 2
            val size = i2 * 2 + 1
            var value = b + 98
            val bArr = ByteArray(size)
            // When the table is null, the starting byte becomes index + size instead.
            if (table == null) {
                value = index + size
            }
            var pos = 0
            while (true) {
                val next = pos + 1
                bArr[pos] = value.toByte()
                // The index is advanced before it is used, so the first table read is at position
                // 4 - i * 2.
                index++
                if (next == size) {
                    return String(bArr, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous value plus the next table entry, truncated to a
                // byte when it is stored.
                value = table!![index] + value
                pos = next
            }
        }
    }
}
