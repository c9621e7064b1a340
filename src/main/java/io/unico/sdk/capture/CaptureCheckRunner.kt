/*
 * Runs a capture check that is gated by a stored preference flag, and saves the check's outcome.
 * runCheck reads a Boolean under a decoded key. When that flag is true and FeatureSupport reports
 * support, startCheck passes the locale and config to the CaptureCheckService. The service
 * callback then sends either a pass/fail result or a reported error into finish, which stores the
 * Boolean under another decoded key and only then calls the caller's onResult. handleError clears
 * that stored value when an error code equals SdkErrorCode.RESET_FLAG. Every preference key and
 * error string comes from decoder routines in the companion and in CallbackDecoder, which call
 * helper methods found through MethodCache and invoked by reflection.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.privora.acessobio_android.onboarding.LocaleTypes
import java.lang.reflect.Method

/**
 * The private constructor takes the three collaborators directly, so callers outside the class can
 * only build an instance through the no-argument constructor, which resolves them from
 * DependencyContainer.
 */
class CaptureCheckRunner private constructor(
    private val preferenceStore: PreferenceStore,
    private val errorReporter: ErrorReporter,
    private val checkService: CaptureCheckService
) : CaptureCheck {

    /**
     * Resolves the preference store, then the error reporter, then the check service. The first
     * one DependencyContainer cannot supply throws NotImplementedError, so no instance is created
     * unless all three resolve.
     */
    constructor() : this(resolvePreferenceStore(), resolveErrorReporter(), resolveCheckService())

    /**
     * Chooses between running the service check and reporting success at once. The key read here
     * is decoded from base numbers 173 and 15, while finish and handleError build their key from
     * 187 and 21. A missing stored value falls back to the default false, which skips the service
     * check.
     */
    override fun runCheck(
        localeType: LocaleTypes,
        config: CheckConfig,
        onResult: (Boolean) -> Unit
    ) {
        val ignored = 2 % 2
        // flowHigh becomes (flowLow + 45) mod 128. flowLow and flowHigh live in the companion, so
        // every instance shares them. If no method has changed flowLow since class load, 0 + 45
        // gives 45.
        val step = flowLow + 45
        flowHigh = step % 128
        val parity = step % 2
        val store = preferenceStore
        // uptimeMillis counts from boot, so in practice it is positive and compareTo(0L) returns
        // 1. That makes the key offset 173 - 1 = 172.
        val uptime = SystemClock.uptimeMillis()
        val keyOffset = 173 - uptime.compareTo(0L)
        // The key character and length are a high-bit shift of a platform value and a fixed base
        // of 15 minus another shifted value.
        val keyChar = (ViewConfiguration.getTouchSlop() shr 8).toChar()
        val keyLength = 15 - (ViewConfiguration.getTapTimeout() shr 16)
        // decodeString returns nothing and writes its string into out[0]. The cast to String below
        // depends on that slot having been filled.
        val out = arrayOfNulls<Any>(1)
        decodeString(keyOffset, keyChar, keyLength, out)
        // Both conditions must hold for the service check to run. Because && short-circuits,
        // FeatureSupport.isSupported() is called only when the stored flag is true.
        if (store.getBoolean((out[0] as String).intern(), false)!! && FeatureSupport.isSupported()) {
            val startStep = flowHigh + 89
            flowLow = startStep % 128
            val startParity = startStep % 2
            // onResult is not called directly in this branch. It is reached later through the
            // callback that startCheck hands to the service, which ends in finish.
            startCheck(localeType, config, onResult)
            val endStep = flowHigh + 103
            flowLow = endStep % 128
            val endParity = endStep % 2
            return
        }
        // When the flag is off or the feature is unsupported, the check counts as passed: true is
        // stored and reported without contacting the service.
        finish(true, onResult)
    }

    // Stores the outcome under the decoded preference key and reports it to the caller.
    private fun finish(result: Boolean, onResult: (Boolean) -> Unit) {
        val ignored = 2 % 2
        val step = flowLow + 39
        flowHigh = step % 128
        val parity = step % 2
        val store = preferenceStore
        // The key offset adds the high bits of the jump-tap timeout to 187. MeasureSpec.getSize(0)
        // masks 0 to 0, so the key character on the next line is 49050.
        val keyOffset = (ViewConfiguration.getJumpTapTimeout() shr 16) + 187
        val keyChar = (49050 - View.MeasureSpec.getSize(0)).toChar()
        val keyLength = (ViewConfiguration.getScrollBarSize() shr 8) + 21
        val out = arrayOfNulls<Any>(1)
        decodeString(keyOffset, keyChar, keyLength, out)
        // The result is written before onResult runs. A caller that reads the preference inside
        // its callback therefore already sees the new value.
        store.putBoolean((out[0] as String).intern(), result)
        onResult(result)
        val endStep = flowLow + 73
        flowHigh = endStep % 128
        if (endStep % 2 == 0) {
            throw NullPointerException()
        }
    }

    private fun startCheck(
        localeType: LocaleTypes,
        config: CheckConfig,
        onResult: (Boolean) -> Unit
    ) {
        val ignored = 2 % 2
        // The service receives the locale and config unchanged, with false and null in its third
        // and fourth arguments. Both callback methods end in finish, so onResult is reached
        // whether the service completes or fails.
        checkService.execute(
            localeType,
            config,
            false,
            null,
            object : CheckCallback {
                // A completed check stores and reports result.isPassed(). A check that completes
                // but does not pass is therefore recorded as false, the same value a service
                // failure records.
                override fun onCompleted(result: CheckResult) {
                    val callbackIgnored = 2 % 2
                    // The callbacks update the counters kept in CallbackDecoder, not the
                    // companion's flowLow and flowHigh, so the two counter pairs change
                    // independently.
                    val step = CallbackDecoder.callbackFlowLow + 93
                    CallbackDecoder.callbackFlowHigh = step % 128
                    val parity = step % 2
                    finish(result.isPassed(), onResult)
                    val endStep = CallbackDecoder.callbackFlowHigh + 13
                    CallbackDecoder.callbackFlowLow = endStep % 128
                    val endParity = endStep % 2
                }

                // A service failure is first sent to errorReporter and then recorded as false
                // through finish. The caller still gets onResult(false), just as when a check does
                // not pass.
                override fun onFailure(error: ErrorInfo) {
                    val callbackIgnored = 2 % 2
                    val reporter = errorReporter
                    val message = error.errorMessage()
                    // The Throwable captures its stack trace when it is constructed here, so the
                    // reported cause points at this callback, with the service's error message as
                    // its text.
                    val cause = Throwable(message)
                    val firstData = intArrayOf()
                    val firstOut = arrayOfNulls<Any>(1)
                    CallbackDecoder.decodeText(firstData, "", false, firstOut)
                    val first = (firstOut[0] as String).intern()
                    val secondData = intArrayOf()
                    val secondOut = arrayOfNulls<Any>(1)
                    CallbackDecoder.decodeText(secondData, null, true, secondOut)
                    val second = (secondOut[0] as String).intern()
                    // The two strings decoded just above form the context pair attached to the
                    // reported event. The first call passes an empty source and no reversal; the
                    // second passes a null source, which skips the mask pass, and asks for
                    // reversal.
                    val context = ErrorContext(first, second)
                    reporter.report(ErrorEvent(cause, context))
                    // Recording false after reporting means a failed service call overwrites any
                    // earlier true stored under the result key.
                    finish(false, onResult)
                    val step = CallbackDecoder.callbackFlowLow + 67
                    CallbackDecoder.callbackFlowHigh = step % 128
                    val parity = step % 2
                }
            })
        val step = flowHigh + 103
        flowLow = step % 128
        val parity = step % 2
    }

    /**
     * Clears the stored result when the error's code equals SdkErrorCode.RESET_FLAG; any other
     * code leaves the preference untouched. errorCode() goes through Integer.parseInt, so a code
     * that is not a decimal integer throws NumberFormatException before any comparison.
     */
    override fun handleError(error: ErrorInfo) {
        val ignored = 2 % 2
        val step = flowHigh + 13
        flowLow = step % 128
        // The labeled run block lets a non-matching code jump to its end with return@reset. That
        // skips the preference write but still runs the counter update that follows the block.
        run reset@{
            if (step % 2 != 0) {
                val code = Integer.parseInt(error.errorCode())
                val expected = SdkErrorCode.RESET_FLAG.value()
                val trap = 91 / 0
                if (code != expected) {
                    return@reset
                }
            } else {
                if (Integer.parseInt(error.errorCode()) != SdkErrorCode.RESET_FLAG.value()) {
                    return@reset
                }
            }
            val store = preferenceStore
            // The key uses the same base numbers as finish (187, 49050 and 21), with
            // getPackedPositionGroup(0L) and Color.blue(0) in place of the terms finish uses.
            val keyOffset = 187 - ExpandableListView.getPackedPositionGroup(0L)
            // Color.blue(0) takes the low byte of 0, which is 0, so the key character here is
            // 49050, matching finish.
            val keyChar = (49050 - Color.blue(0)).toChar()
            val keyLength = (ViewConfiguration.getScrollBarSize() shr 8) + 21
            val out = arrayOfNulls<Any>(1)
            decodeString(keyOffset, keyChar, keyLength, out)
            // False is written rather than the key being removed, so later reads get an explicit
            // false instead of the getBoolean default.
            store.putBoolean((out[0] as String).intern(), false)
        }
        val endStep = flowHigh + 111
        flowLow = endStep % 128
        if (endStep % 2 != 0) {
            throw NullPointerException()
        }
    }

    // String tables used by the check callback.
    private object CallbackDecoder {
        /**
         * Source bytes for decodeMethodName. initMaskData sets this to an empty array during
         * object init, and nothing in this object sets it back to null.
         */
        private var maskBytes: ByteArray? = null
        /**
         * Seed whose low bit feeds decodeMethodName. init first sets it to 0, and initMaskData
         * then overwrites it with 23, whose low bit is 1.
         */
        private var maskSeed = 0
        /**
         * Counters that decodeText rewrites modulo 128 as it runs. They are private to this object
         * and separate from the companion's counters.
         */
        private var textFlowLow = 0
        private var textFlowHigh = 0
        /**
         * Counters that the anonymous callback in startCheck updates. They are not private, which
         * lets that callback, living outside this object, write to them.
         */
        var callbackFlowLow = 0
        var callbackFlowHigh = 0
        /**
         * Table that decodeText copies its characters from. When it is non-null, each entry is
         * first mapped through a reflective helper into a new array.
         */
        private var tableChars: CharArray? = null

        /**
         * Order matters: maskSeed is zeroed before initMaskData runs, so the 23 set there is the
         * value that remains. tableChars is assigned last.
         */
        init {
            maskSeed = 0
            initMaskData()
            textFlowLow = 0
            textFlowHigh = 1
            callbackFlowLow = 0
            callbackFlowHigh = 1
            tableChars = charArrayOf()
        }

        // Decodes an obfuscated string described by data and source into out[0].
        fun decodeText(data: IntArray, source: String?, reverse: Boolean, out: Array<Any?>) {
            val ignored = 2 % 2
            val step = textFlowHigh + 43
            textFlowLow = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            // The source string's bytes choose a helper for each position: a byte equal to 1 picks
            // the helper at cache id 856258116, and any other value picks the one at 943679430. A
            // null source skips that whole pass.
            val mask = source?.toByteArray(charset(""))
            val cursor = CursorState()
            // data is read by position as four ints: the start index in the table, the character
            // count, a shift amount that also turns the final pass on when positive, and a
            // rotation count.
            val start = data[0]
            val count = data[1]
            val shiftFlag = data[2]
            val rotation = data[3]
            var table = tableChars
            // Each table entry is mapped one-to-one through the helper at cache id 928090163 into
            // a new array. tableChars itself is not replaced, so every call repeats this mapping.
            if (table != null) {
                val tableLength = table.size
                val converted = CharArray(tableLength)
                for (index in 0 until tableLength) {
                    val encoded = table[index]
                    val value = try {
                        val args = arrayOf<Any?>(encoded.code)
                        // A null result from MethodCache.get leads to a load call with the loader
                        // arguments, parameter types and a name from decodeMethodName. The
                        // returned Method is then invoked with a null receiver, as a static
                        // method.
                        var method = MethodCache.get(928090163)
                        if (method == null) {
                            val loaderKey = (android.os.Process.myTid() shr 22).toChar()
                            val loaderStart = 119 - TextUtils.indexOf("", '0')
                            val loaderEnd = 3927 - Color.red(0)
                            val seedByte = (maskSeed and 1).toByte()
                            val lengthByte = (seedByte - 1).toByte()
                            method = MethodCache.load(
                                loaderKey, loaderStart, loaderEnd, -579182566, false,
                                decodeMethodName(seedByte.toShort(), lengthByte, lengthByte),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps anything the helper throws in
                        // InvocationTargetException. Rethrowing the cause lets callers see the
                        // helper's own exception, while other failures, such as a bad cast, pass
                        // through unchanged.
                        throw e.cause ?: e
                    }
                    converted[index] = value
                }
                val tableStep = textFlowHigh + 107
                textFlowLow = tableStep % 128
                val tableParity = tableStep % 2
                table = converted
            }
            var chars = CharArray(count)
            // count characters are copied starting at start. If start + count runs past the table,
            // arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(table, start, chars, 0, count)
            if (mask != null) {
                val maskStep = textFlowLow + 81
                textFlowHigh = maskStep % 128
                val unmasked: CharArray
                var previous: Char
                if (maskStep % 2 == 0) {
                    unmasked = CharArray(count)
                    cursor.position = 0
                    previous = '\u0001'
                } else {
                    unmasked = CharArray(count)
                    cursor.position = 0
                    previous = '\u0000'
                }
                // The loop never increments cursor.position itself. Progress comes only from the
                // helper at cache id -1063815567, which is handed the cursor in both argument
                // slots at the end of each iteration.
                while (cursor.position < count) {
                    // mask is indexed by the same position as chars, so the source's bytes must
                    // number at least count.
                    if (mask[cursor.position].toInt() == 1) {
                        val position = cursor.position
                        val current = chars[cursor.position]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = MethodCache.get(856258116)
                            if (method == null) {
                                val loaderKey = (TextUtils.lastIndexOf("", '0') + 1).toChar()
                                val loaderStart = 45 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                                method = MethodCache.load(
                                    loaderKey,
                                    loaderStart,
                                    2027 - groupPosition.compareTo(0L), -652042643, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        unmasked[position] = value
                    } else {
                        val position = cursor.position
                        val current = chars[cursor.position]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = MethodCache.get(943679430)
                            if (method == null) {
                                method = MethodCache.load(
                                    (android.os.Process.myPid() shr 22).toChar(),
                                    83 - ImageFormat.getBitsPerPixel(0),
                                    251 - ImageFormat.getBitsPerPixel(0), -770404369, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        unmasked[position] = value
                    }
                    // The freshly written output, not the input, becomes previous. Changing one
                    // character therefore changes every character produced after it.
                    previous = unmasked[cursor.position]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = MethodCache.get(-1063815567)
                        if (method == null) {
                            val loaderKey = (android.os.Process.myTid() shr 22).toChar()
                            val loaderStart = 63 - Color.alpha(0)
                            val loaderEnd = TextUtils.indexOf("", '0') + 5319
                            val zero: Byte = 0
                            val nameLength: Byte = zero
                            method = MethodCache.load(
                                loaderKey, loaderStart, loaderEnd, 717004376, false,
                                decodeMethodName(zero.toShort(), nameLength, nameLength),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The unmasked array replaces chars, so rotation, reversal and shifting below all
                // act on the chained output.
                chars = unmasked
            }
            // Rotation moves the first rotation characters to the end. With count 5 and rotation
            // 2, 'abcde' becomes 'cdeab': copy[0..1] lands at index 3 and copy[2..4] at index 0.
            if (rotation > 0) {
                val copy = CharArray(count)
                System.arraycopy(chars, 0, copy, 0, count)
                val split = count - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation. With the same example and reverse set, 'cdeab' becomes
            // 'baedc'.
            if (reverse) {
                val reversed = CharArray(count)
                cursor.position = 0
                while (cursor.position < count) {
                    val loopStep = textFlowHigh + 93
                    textFlowLow = loopStep % 128
                    val loopParity = loopStep % 2
                    reversed[cursor.position] = chars[count - cursor.position - 1]
                    cursor.position++
                }
                chars = reversed
            }
            // A positive data[2] turns on a final adjustment of each character by that same
            // amount. The subtracting branch turns 'e' (101) with amount 2 into 'c' (99); the
            // other branch shifts the code right by that many bits.
            if (shiftFlag > 0) {
                val shiftStep = textFlowHigh + 71
                textFlowLow = shiftStep % 128
                cursor.position = if (shiftStep % 2 != 0) 1 else 0
                while (cursor.position < count) {
                    val loopStep = textFlowLow + 55
                    textFlowHigh = loopStep % 128
                    val next: Int
                    if (loopStep % 2 == 0) {
                        chars[cursor.position] = (chars[cursor.position].code shr data[2]).toChar()
                        next = cursor.position - 1
                    } else {
                        chars[cursor.position] = (chars[cursor.position].code - data[2]).toChar()
                        next = cursor.position + 1
                    }
                    cursor.position = next
                }
            }
            // The result goes into out[0], where both callers cast it to String and intern it.
            out[0] = String(chars)
        }

        // Builds the name of a reflectively loaded helper method.
        private fun decodeMethodName(seed: Short, offset: Byte, length: Byte): String {
            // Builds size = length * 4 + 1 bytes. The first byte is 105 - seed, and each later
            // byte subtracts the next source byte from the running value, starting at index offset
            // * 3 + 4. Both callers here pass length 0 (decodeText derives it as 1 - 1 from
            // maskSeed's low bit), so size is 1 and only the first byte is written.
            var value = 105 - seed
            var index = offset * 3 + 4
            val size = length * 4 + 1
            val source = maskBytes
            val result = ByteArray(size)
            var position: Int
            // With a null source the starting value is lowered by size and the index moves one
            // step further. The bytes are read as ISO-8859-1, so each byte becomes exactly one
            // char.
            if (source == null) {
                position = 0
                value += -size
                index++
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                if (++position == size) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // source is dereferenced only when size is greater than 1, because the return
                // check comes before this read.
                value += -source!![index]
                index++
            }
        }

        /**
         * Leaves maskBytes non-null, so decodeMethodName takes its non-null branch for every call
         * after object init.
         */
        private fun initMaskData() {
            maskBytes = byteArrayOf()
            maskSeed = 23
        }
    }

    /**
     * Static state shared by every instance: decoder tables and keys, the counters that the
     * instance methods rewrite, and two strings decoded once when the class is first initialized.
     */
    companion object {
        /**
         * Source bytes for decodeName. initNameData sets this to an empty array before anything
         * else in the companion init runs.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Integer key that decodeShifted passes with each character to the helper at cache id
         * -800889433.
         */
        private var charKey = 0
        /**
         * Table that decodeString reads by offset plus position. It is lateinit, so reading it
         * before initKeys assigns it throws UninitializedPropertyAccessException.
         */
        private lateinit var encodedChars: CharArray
        /**
         * Seed that decodeString passes with each position to the mixing helper at cache id
         * -695301508.
         */
        private var longKey = 0L
        private var decodeFlowLow = 0
        private var decodeFlowHigh = 0
        private var initFlowLow = 0
        private var initFlowHigh = 0
        /**
         * Counters that runCheck, finish, startCheck and handleError rewrite modulo 128. Every
         * CaptureCheckRunner instance shares them.
         */
        private var flowLow = 0
        private var flowHigh = 0

        /**
         * Decoded once in the companion init from base offset 208 and length 14. Being lateinit,
         * it is set only if that decode finishes.
         */
        @Deprecated("")
        lateinit var primaryText: String

        /**
         * Decoded in the companion init right after primaryText, from base offset 222 and length
         * 16.
         */
        @Deprecated("")
        lateinit var secondaryText: String

        /**
         * Order matters here. initKeys must run before either decodeString call, because
         * decodeString reads encodedChars and longKey. initNameData runs first, so nameBytes is
         * ready for any decodeName call those decodes make.
         */
        init {
            initNameData()
            decodeFlowLow = 0
            decodeFlowHigh = 1
            initFlowLow = 0
            initFlowHigh = 1
            flowLow = 0
            flowHigh = 1
            initKeys()
            // Each argument is a fixed base with a term from a platform call added or subtracted.
            // The arguments equal the bases 208, 20272 and 14 whenever those terms are zero.
            val firstOffset = 208 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
            val firstKey = (20272 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
            val firstLength = 14 - TextUtils.getOffsetAfter("", 0)
            val firstOut = arrayOfNulls<Any>(1)
            decodeString(firstOffset, firstKey, firstLength, firstOut)
            primaryText = (firstOut[0] as String).intern()
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // The sign of the converted degrees becomes -1, 0 or 1 and is subtracted from 222.
            // Zero quarter-seconds convert to 0.0 degrees, so the offset stays 222.
            val secondOffset = 222 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
            val secondKey = (Gravity.getAbsoluteGravity(0, 0) + 17282).toChar()
            // Thread priorities range from -20 to 19. Adding 20 gives 0 to 39, and shifting right
            // by 6 gives 0, so the length stays 16.
            val secondLength = 16 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
            val secondOut = arrayOfNulls<Any>(1)
            decodeString(secondOffset, secondKey, secondLength, secondOut)
            secondaryText = (secondOut[0] as String).intern()
            val step = initFlowLow + 115
            initFlowHigh = step % 128
            val parity = step % 2
        }

        /**
         * Asks DependencyContainer for a PreferenceStore. On null it throws NotImplementedError,
         * whose message is the class's simple name followed by a decoded suffix. A non-null result
         * is cast with as, which throws ClassCastException if the container returns a different
         * type.
         */
        private fun resolvePreferenceStore(): PreferenceStore {
            val resolved = DependencyContainer.resolve(PreferenceStore::class)
            if (resolved == null) {
                val simpleName = PreferenceStore::class.simpleName
                val pointLength = PointF.length(0.0f, 0.0f)
                // PointF.length(0, 0) is 0, so its sign adds nothing and the length is 28.
                val length = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 28
                val rotation = 24 - TextUtils.getOffsetAfter("", 0)
                val maxVolume = AudioTrack.getMaxVolume()
                // AudioTrack.getMaxVolume() is positive, so its sign adds 1 and the offset is 252.
                val offset = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 251
                val out = arrayOfNulls<Any>(1)
                decodeShifted(false, length, rotation, offset, "", out)
                throw NotImplementedError(simpleName + (out[0] as String).intern())
            }
            return resolved as PreferenceStore
        }

        /**
         * Follows the same pattern as resolvePreferenceStore, for ErrorReporter. Only the way each
         * decode argument is computed differs.
         */
        private fun resolveErrorReporter(): ErrorReporter {
            val resolved = DependencyContainer.resolve(ErrorReporter::class)
            if (resolved == null) {
                val simpleName = ErrorReporter::class.simpleName
                val maxVolume = AudioTrack.getMaxVolume()
                // A positive maximum volume makes the length 27 + 1 = 28.
                val length = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 27
                val rotation = 24 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                val offset = 252 - (android.os.Process.myPid() shr 22)
                val out = arrayOfNulls<Any>(1)
                decodeShifted(false, length, rotation, offset, "", out)
                throw NotImplementedError(simpleName + (out[0] as String).intern())
            }
            return resolved as ErrorReporter
        }

        /**
         * Follows the same pattern again, for CaptureCheckService. A failure here happens after
         * the other two resolvers have already succeeded.
         */
        private fun resolveCheckService(): CaptureCheckService {
            val resolved = DependencyContainer.resolve(CaptureCheckService::class)
            if (resolved == null) {
                val simpleName = CaptureCheckService::class.simpleName
                val length = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 28
                val scrollFriction = ViewConfiguration.getScrollFriction()
                // ViewConfiguration.getScrollFriction() is positive, so the rotation is 23 + 1 =
                // 24.
                val rotation = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 23
                val offset = TextUtils.indexOf("", "", 0, 0) + 252
                val out = arrayOfNulls<Any>(1)
                decodeShifted(false, length, rotation, offset, "", out)
                throw NotImplementedError(simpleName + (out[0] as String).intern())
            }
            return resolved as CaptureCheckService
        }

        // Decodes an obfuscated string from the encoded table into out[0].
        private fun decodeString(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            val ignored = 2 % 2
            val state = IndexState()
            // values holds one mixed Long per position from the first pass. The second pass turns
            // these into the output characters.
            val values = LongArray(length)
            state.index = 0
            // First pass: for each position, the encoded character is mapped to a Long by the
            // helper at cache id -1810219144, then mixed with the position, longKey and key.code
            // by the helper at -695301508. state.index advances only through the helper at
            // -1205485504, which receives the state object in both slots.
            while (state.index < length) {
                val step = decodeFlowHigh + 23
                decodeFlowLow = step % 128
                if (step % 2 != 0) {
                    val position = state.index
                    val encoded = encodedChars[offset / position]
                    val mapped = try {
                        val args = arrayOf<Any?>(encoded.code)
                        var method = MethodCache.get(-1810219144)
                        if (method == null) {
                            val loaderKey = (48 - AndroidCharacter.getMirror('0').code).toChar()
                            val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = MethodCache.load(
                                loaderKey,
                                50 - actionKeyTimeout.compareTo(0L),
                                6171 - TextUtils.getOffsetAfter("", 0), 2117195601, false, "",
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val index = position.toLong()
                    val seed = longKey
                    val mixed = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = seed
                        args[1] = index
                        args[0] = mapped
                        var method = MethodCache.get(-695301508)
                        if (method == null) {
                            val loaderKey = (KeyEvent.getModifierMetaStateMask().toByte() + 12151).toChar()
                            val loaderStart = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 57
                            val loaderEnd = 4191 - View.MeasureSpec.getMode(0)
                            val zero: Byte = 0
                            method = MethodCache.load(
                                loaderKey, loaderStart,
                                loaderEnd, 1017471573, false, decodeName(42, zero, zero.toShort()),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = mixed
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.get(-1205485504)
                        if (method == null) {
                            val loaderKey = KeyEvent.normalizeMetaState(0).toChar()
                            val loaderStart = TextUtils.indexOf("", '0') + 43
                            val loaderEnd = 5041 - android.os.Process.getGidForName("")
                            val zero: Byte = 0
                            method = MethodCache.load(
                                loaderKey, loaderStart,
                                loaderEnd, 1376659561, false, decodeName(43, zero, zero.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = state.index
                    // Reads encodedChars at offset + position, so offset + length must fit within
                    // the table. Otherwise the read throws ArrayIndexOutOfBoundsException.
                    val encoded = encodedChars[offset + position]
                    val mapped = try {
                        val args = arrayOf<Any?>(encoded.code)
                        var method = MethodCache.get(-1810219144)
                        if (method == null) {
                            val loaderKey = View.combineMeasuredStates(0, 0).toChar()
                            val loaderStart = TextUtils.getOffsetBefore("", 0) + 49
                            val minVolume = AudioTrack.getMinVolume()
                            method = MethodCache.load(
                                loaderKey, loaderStart,
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 6171,
                                2117195601, false, "",
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val index = position.toLong()
                    val seed = longKey
                    val mixed = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = seed
                        args[1] = index
                        args[0] = mapped
                        var method = MethodCache.get(-695301508)
                        if (method == null) {
                            val loaderKey = (TextUtils.indexOf("", '0', 0) + 12151).toChar()
                            val loaderStart = TextUtils.indexOf("", "", 0, 0) + 57
                            val loaderEnd = 4191 - TextUtils.indexOf("", "", 0)
                            val zero: Byte = 0
                            method = MethodCache.load(
                                loaderKey, loaderStart,
                                loaderEnd, 1017471573, false, decodeName(42, zero, zero.toShort()),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = mixed
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.get(-1205485504)
                        if (method == null) {
                            val loaderKey = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                            val loaderStart = 42 - (KeyEvent.getMaxKeyCode() shr 16)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val loaderEnd = 5043 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            val zero: Byte = 0
                            method = MethodCache.load(
                                loaderKey, loaderStart,
                                loaderEnd, 1376659561, false, decodeName(43, zero, zero.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Second pass keeps the low 16 bits of each mixed Long by applying toInt and then
            // toChar. For example, 65601 (0x10041) becomes 0x41.
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val step = decodeFlowHigh + 73
                decodeFlowLow = step % 128
                if (step % 2 != 0) {
                    chars[state.index] = values[state.index].toInt().toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.get(-1205485504)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val loaderKey = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                            val loaderStart = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 42
                            val realtime = SystemClock.elapsedRealtime()
                            val loaderEnd = realtime.compareTo(0L) + 5041
                            val zero: Byte = 0
                            method = MethodCache.load(
                                loaderKey,
                                loaderStart, loaderEnd, 1376659561, false, decodeName(43, zero, zero.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                chars[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = MethodCache.get(-1205485504)
                    if (method == null) {
                        val realtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val loaderKey = (realtimeNanos.compareTo(0L) - 1).toChar()
                        val loaderStart = MotionEvent.axisFromString("") + 43
                        val loaderEnd = ExpandableListView.getPackedPositionGroup(0L) + 5042
                        val zero: Byte = 0
                        method = MethodCache.load(
                            loaderKey,
                            loaderStart, loaderEnd, 1376659561, false, decodeName(43, zero, zero.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        // Decodes a shifted, optionally rotated and reversed string into out[0].
        private fun decodeShifted(
            reverse: Boolean,
            length: Int,
            rotation: Int,
            offset: Int,
            source: String?,
            out: Array<Any?>
        ) {
            val ignored = 2 % 2
            val step = decodeFlowHigh + 87
            decodeFlowLow = step % 128
            val parity = step % 2
            // input must hold at least length characters. Each output character starts as offset
            // plus the input code: offset 252 with input code 10 gives 262, which the helper at
            // cache id -800889433 then maps together with charKey.
            val input = source?.toCharArray()
            val state = ShiftState()
            var decoded = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val loopStep = decodeFlowLow + 15
                decodeFlowHigh = loopStep % 128
                val loopParity = loopStep % 2
                // state.current keeps the raw input character of the current position, so the
                // mapping helper and the index helper can both see it through the state object.
                state.current = input!![state.index]
                decoded[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val encoded = decoded[position]
                // charKey is read on every iteration rather than once before the loop, so it
                // always reflects the value initKeys assigned.
                val keyValue = charKey
                val mapped = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = keyValue
                    args[0] = encoded.code
                    var method = MethodCache.get(-800889433)
                    if (method == null) {
                        val realtime = SystemClock.elapsedRealtime()
                        method = MethodCache.load(
                            (realtime.compareTo(0L) - 1).toChar(), 61 - View.resolveSize(0, 0),
                            1450 - View.MeasureSpec.makeMeasureSpec(0, 0), 979930510, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[position] = mapped
                // The helper at cache id 470427367 receives the state in both slots. It is the
                // only thing that moves state.index, so the loop ends only if it advances the
                // index.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = MethodCache.get(470427367)
                    if (method == null) {
                        val loaderKey = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val loaderStart = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 57
                        val loaderEnd = 3572 - View.resolveSize(0, 0)
                        val zero: Byte = 0
                        val nameLength: Byte = zero
                        method = MethodCache.load(
                            loaderKey, loaderStart,
                            loaderEnd, -165556530, false, decodeName(zero.toInt(), nameLength, nameLength.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val endStep = decodeFlowHigh + 67
                decodeFlowLow = endStep % 128
                val endParity = endStep % 2
            }
            // Rotation works as in decodeText: with length 5 and rotation 2, 'abcde' becomes
            // 'cdeab'.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, decoded, 0, length - state.shift)
            }
            // Reversal runs after rotation and, as in the first loop, advances state.index only
            // through the helper at cache id 470427367.
            if (reverse) {
                val reverseStep = decodeFlowLow + 105
                decodeFlowHigh = reverseStep % 128
                val reverseParity = reverseStep % 2
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val loopStep = decodeFlowHigh + 43
                    decodeFlowLow = loopStep % 128
                    val loopParity = loopStep % 2
                    reversed[state.index] = decoded[length - state.index - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = MethodCache.get(470427367)
                        if (method == null) {
                            val loaderKey = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                            val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val loaderStart = groupPosition.compareTo(0L) + 57
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val loaderEnd = 3572 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                            val zero: Byte = 0
                            val nameLength: Byte = zero
                            method = MethodCache.load(
                                loaderKey,
                                loaderStart, loaderEnd, -165556530, false,
                                decodeName(zero.toInt(), nameLength, nameLength.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded = reversed
            }
            // The string is built before the final counter step, and out[0] is assigned only after
            // that step completes.
            val result = String(decoded)
            val lastStep = decodeFlowHigh + 19
            decodeFlowLow = lastStep % 128
            if (lastStep % 2 != 0) {
                throw NullPointerException()
            }
            out[0] = result
        }

        /**
         * Assigns the table and both keys that decodeString and decodeShifted read. The companion
         * init calls it before any decode.
         */
        private fun initKeys() {
            encodedChars = charArrayOf()
            longKey = 3101941228229025337L
            charKey = 1068980632
        }

        // Builds the name of a reflectively loaded helper method.
        private fun decodeName(seed: Int, length: Byte, offset: Short): String {
            // Produces last + 1 bytes, where last = length * 2. The first byte is seed + 73, and
            // each later byte subtracts the next source byte from the running value. Every caller
            // passes length 0, so last is 0 and only the starting byte is written.
            val last = length * 2
            var index = 3 - offset * 2
            var value = seed + 73
            val source = nameBytes
            val result = ByteArray(last + 1)
            var position: Int
            // With a null source the starting value is negated and then raised by last.
            if (source == null) {
                value = -value + last
                position = 0
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // index is incremented before the read, so the first source byte read sits at 4 -
                // offset * 2.
                position++
                index++
                value = -source!![index] + value
            }
        }

        /**
         * Runs first in the companion init, so nameBytes is non-null before any name is built.
         */
        private fun initNameData() {
            nameBytes = byteArrayOf()
            nameSeed = 80
        }
    }
}
