/*
 * Declares a connection-information contract of four string queries, plus shared string constants
 * and a holder whose static initializer turns encoded literals into interned strings. Loading
 * EncodedStrings runs initNameBytes and initKeys first, then calls decode once per text; decode
 * runs a two-char, sixteen-round Feistel loop whose round and advance steps are Method objects
 * fetched through MethodCache and named by buildName. Every step reads the companion's mutable key
 * and counter fields, so the init order is what gives decode and buildName their inputs. Reading
 * the outer companion's STRINGS is what triggers this initialization.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Implementations answer four string queries about the current network connection; the companion's
 * constants are compile-time strings available without an instance.
 */
public interface ConnectionInfo {

    public fun networkType(): String

    public fun carrierName(): String

    public fun networkSubtype(): String

    public fun ipAddress(): String

    /**
     * The private constructor means the only instance is the one the companion's init block
     * creates.
     */
    public class EncodedStrings private constructor() {

        public companion object {
            /**
             * Set by initNameBytes to a non-null array before buildName ever reads it.
             */
            private var nameBytes: ByteArray? = null
            private var nameMarker: Int = 0
            private var key0: Char = '\u0000'
            private var key1: Char = '\u0000'
            private var key2: Char = '\u0000'
            private var key3: Char = '\u0000'
            /**
             * These counters advance by modular arithmetic on each decode and at the end of init;
             * none of them feeds the decoded text.
             */
            private var decodeCounter: Int = 0
            private var decodeParity: Int = 0
            private var initCounter: Int = 0
            private var initParity: Int = 0
            private var blankText: String? = null
            private var emptyText: String? = null
            private var shortText: String? = null
            private var pairText: String? = null
            private var noValueText: String? = null
            private var noneText: String? = null
            private var codeText: String? = null

            @JvmField
            internal val instance: EncodedStrings

            /**
             * Order matters: initNameBytes prepares buildName's input, and initKeys sets the keys
             * before the seven decode calls below.
             */
            init {
                initNameBytes()
                decodeCounter = 0
                decodeParity = 1
                initCounter = 0
                initParity = 1
                initKeys()

                val out = arrayOfNulls<Any>(1)
                // Each length argument is a small literal adjusted by a platform call; for example
                // makeMeasureSpec(0, 0) is 0, so the third call asks for 2 chars.
                decode("", 6 - MotionEvent.axisFromString(""), out)
                blankText = (out[0] as String).intern()

                val elapsedRealtime = SystemClock.elapsedRealtime()
                val out1 = arrayOfNulls<Any>(1)
                decode("", java.lang.Long.signum(elapsedRealtime) + 1, out1)
                emptyText = (out1[0] as String).intern()

                val out2 = arrayOfNulls<Any>(1)
                decode("", 2 - View.MeasureSpec.makeMeasureSpec(0, 0), out2)
                shortText = (out2[0] as String).intern()

                val out3 = arrayOfNulls<Any>(1)
                decode("", 2 - (ViewConfiguration.getLongPressTimeout() shr 16), out3)
                pairText = (out3[0] as String).intern()

                val out4 = arrayOfNulls<Any>(1)
                decode("", 2 - ExpandableListView.getPackedPositionGroup(0L), out4)
                noValueText = (out4[0] as String).intern()

                val out5 = arrayOfNulls<Any>(1)
                decode("\u7f0d\u6c92\u62b4\u8ec5\u9606\u97e8", 6 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), out5)
                noneText = (out5[0] as String).intern()

                val out6 = arrayOfNulls<Any>(1)
                decode("", 4 - (ViewConfiguration.getLongPressTimeout() shr 16), out6)
                codeText = (out6[0] as String).intern()

                // Created after all texts are decoded, so anything reached through instance sees
                // the fields already filled.
                instance = EncodedStrings()

                // With initCounter at 0, next is 19, which is odd, so the throw branch is not
                // taken on this path.
                val next = initCounter + 19
                initParity = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
            }

            /**
             * Decrypts the encoded text two chars at a time with a 16-round Feistel cipher whose
             * round and advance steps are resolved by reflection, and stores the first [length]
             * chars in out[0].
             */
            private fun decode(encoded: String, length: Int, out: Array<Any?>) {
                // These counter updates change nothing that decode returns.
                decodeParity = (decodeCounter + 29) % 128
                val chars = encoded.toCharArray()
                val state = DecodeState()
                val result = CharArray(chars.size)
                state.position = 0
                val pair = CharArray(2)
                decodeCounter = (decodeParity + 121) % 128
                // The loop never advances state.position itself; it depends on the reflective call
                // at the end of each pass to move it, and it reads two chars per pass, so the
                // input is consumed in pairs.
                while (state.position < chars.size) {
                    pair[0] = chars[state.position]
                    pair[1] = chars[state.position + 1]
                    // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so round
                    // two uses 17721.
                    var sum = 58224
                    for (round in 0 until 16) {
                        val left = pair[0].code
                        val mixedLeft = (left + sum) xor
                            ((left shl 4) + (key0.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                        val newRight = try {
                            // The cached Method is tried first by its numeric id, and resolve is
                            // called only when lookup returns null.
                            var method: Any? = MethodCache.lookup(-1909224971)
                            if (method == null) {
                                method = MethodCache.resolve(
                                    (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                                    43 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    4491 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    1679319516,
                                    false,
                                    buildName(0, 1, 0),
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, pair[1].code, mixedLeft, left ushr 5, key1.code) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps failures in an InvocationTargetException, so the
                            // cause is rethrown to surface the original exception when there is
                            // one.
                            throw e.cause ?: e
                        }
                        // The new right half must be stored before the second half-round, which
                        // reads it back as right.
                        pair[1] = newRight

                        val right = newRight.code
                        val mixedRight = (right + sum) xor
                            ((right shl 4) + (key2.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                        val newLeft = try {
                            var method: Any? = MethodCache.lookup(-1909224971)
                            if (method == null) {
                                // For input 0 the conversion yields 0.0, so the char argument here
                                // is 0, matching the shift-based argument in the first half-round.
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                method = MethodCache.resolve(
                                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                                    42 - TextUtils.indexOf("", '0'),
                                    4491 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    1679319516,
                                    false,
                                    buildName(0, 1, 0),
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, pair[0].code, mixedRight, right ushr 5, key3.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        pair[0] = newLeft
                        sum -= 40503
                    }
                    // After the rounds, the transformed pair is written back at the same positions
                    // it was read from.
                    result[state.position] = pair[0]
                    result[state.position + 1] = pair[1]
                    try {
                        // This second resolved method receives state as both arguments, once per
                        // pair.
                        var method: Any? = MethodCache.lookup(1750557486)
                        if (method == null) {
                            method = MethodCache.resolve(
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 26079).toChar(),
                                53 - TextUtils.getCapsMode("", 0, 0),
                                KeyEvent.normalizeMetaState(0) + 4589,
                                -2105767161,
                                false,
                                buildName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Only the first length chars of the result become the output, so a length shorter
                // than the input trims the result.
                out[0] = String(result, 0, length)
            }

            /**
             * Assigns all four cipher keys; decode produces different text if this has not run.
             */
            @JvmStatic
            internal fun initKeys() {
                key2 = '\ue0c7'
                key3 = '\u67ae'
                key0 = '\ufdcd'
                key1 = '\ue543'
            }

            /** Builds the name passed to the reflective method lookup from [nameBytes]. */
            private fun buildName(seed: Int, start: Byte, offset: Int): String {
                // With seed 0, bytes has one slot and last is 0, so the loop writes one byte and
                // returns before it reads source; buildName(0, 1, 0) writes 98 and buildName(0, 0,
                // 0) writes 99.
                val doubled = seed * 2
                var value = 99 - start
                var index = 4 - offset * 3
                val source = nameBytes
                val bytes = ByteArray(1 - doubled)
                val last = 0 - doubled
                var position = -1
                // After initNameBytes has run, source is non-null, so this branch is skipped.
                if (source == null) {
                    index++
                    value = -value + last
                    position = -1
                }
                while (true) {
                    position++
                    bytes[position] = value.toByte()
                    if (position == last) {
                        // The two-argument String constructor takes 0 as the high byte of every
                        // char, so each byte becomes one char.
                        return java.lang.String(bytes, 0).toString()
                    }
                    val b = source!![index]
                    index++
                    value = -b + value
                }
            }

            @JvmStatic
            internal fun initNameBytes() {
                // Assigns a non-null array, which keeps buildName's null branch unused once this
                // has run.
                nameBytes = byteArrayOf()
                nameMarker = 78
            }
        }
    }

    public companion object {
        public const val NONE: String = ""

        public const val EMPTY: String = ""

        public const val BLANK: String = ""

        public const val WIFI: String = "wifi"

        public const val MOBILE: String = "mobile"

        public const val NO_VALUE: String = ""

        public const val UNKNOWN: String = "unknown"

        /**
         * The first read of this property loads EncodedStrings and runs all the decoding in its
         * init block.
         */
        public val STRINGS: EncodedStrings = EncodedStrings.instance
    }
}
