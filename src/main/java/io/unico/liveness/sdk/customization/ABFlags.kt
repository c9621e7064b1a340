/*
 * Holds remote feature flags and tuning values that Gson fills from JSON, using the key named in
 * each @SerializedName, with grouped settings held in nested data classes. Each top-level getter
 * returns its stored value. While doing so it also updates two counters, instantModeState and
 * runState, that live in the companion object, so every ABFlags instance shares them. Several
 * getters check the parity of a counter sum and throw before returning, so the result of a call
 * depends on the counter values left by earlier getter calls. The companion also holds
 * decryptString. It turns pairs of chars into plain text in 16 rounds that use key chars and round
 * functions looked up by reflection.
 */
package io.unico.liveness.sdk.customization

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration

import com.google.gson.annotations.SerializedName
import io.unico.internal.DecryptCursor
import io.unico.internal.MethodCache

import java.lang.reflect.Method

class ABFlags(
    @SerializedName("attempts_count")
    private val attemptsCountValue: AttemptsCount? = null,
    @SerializedName("short_action_duration")
    private val shortActionDurationValue: Int? = null,
    @SerializedName("log_level") private val logLevelValue: String? = null,
    @SerializedName("record_settings")
    private val recordSettingsValue: RecordSettings? = null,
    @SerializedName("save_failed_align_video")
    private val saveFailedAlignVideoValue: Boolean? = null,
    @SerializedName("save_failed_action_video")
    private val saveFailedActionVideoValue: Boolean? = null,
    @SerializedName("disable_mediarecorder")
    private val disallowMultipleOutputsValue: Boolean? = null,
    @SerializedName("optimize_semi_planar")
    private val optimizeSemiPlanarValue: Boolean? = null,
    @SerializedName("send_best_shot")
    private val sendBestShotValue: Boolean? = null,
    @SerializedName("send_lossless_frame")
    private val sendLosslessFrameValue: Boolean? = null,
    @SerializedName("send_ondevice_frames")
    private val sendOnDeviceFramesValue: Boolean? = null,
    @SerializedName("podium_rules") private val podiumRulesValue: PodiumRules? = null,
    @SerializedName("camerax_enabled")
    private val cameraXEnabledValue: Boolean? = null,
    @SerializedName("camera_configuration")
    private val cameraConfigurationValue: CameraConfiguration? = null,
    @SerializedName("encoders_disabled")
    private val encodersBannedValue: List<String>? = null,
    @SerializedName("renderscript_enabled")
    private val renderScriptEnabledValue: Boolean? = null,
    @SerializedName("ignore_cryptlex_unknown_error")
    private val ignoreCryptlexUnknownErrorsValue: Boolean? = null,
    @SerializedName("pre_capture_quality_metrics_limit")
    private val preCaptureQualityMetricsLimitValue: Int? = null,
    @SerializedName("telemetry_jws_enabled")
    private val telemetryJwsEnabledValue: Boolean? = null,
    @SerializedName("lossless_frame_sending_data_for_analysis_enabled")
    private val losslessFrameSendingDataForAnalysisEnabledValue: Boolean? = null,
    @SerializedName("lossless_frame_sending_media_tag_enabled")
    private val losslessFrameSendingMediaTagEnabledValue: Boolean? = null,
) {
    // Each accessor advances the shared counters; the parity checks guard throws that never trigger
    val attemptsCount: AttemptsCount?
        get() {
            // Both writes derive from the same runState, so the second one decides the result.
            // With runState 1, instantModeState ends at 70, and runState itself is left unchanged.
            val current = runState
            instantModeState = (current + 73) % 128
            val value = attemptsCountValue
            instantModeState = (current + 69) % 128
            return value
        }

    // Traced from runState 1: step is 74, which is even, so nothing is thrown and instantModeState
    // becomes 74. runState then becomes (74 + 27) % 128 = 101.
    val shortActionDuration: Int?
        get() {
            val step = runState + 73
            var next = step % 128
            instantModeState = next
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val value = shortActionDurationValue
            next += 27
            runState = next % 128
            return value
        }

    // Because 47 is odd, this throws whenever instantModeState is odd. From instantModeState 0,
    // step is 47, runState becomes 47 and the value is returned.
    val logLevel: String?
        get() {
            val current = instantModeState
            runState = (current + 123) % 128
            val value = logLevelValue
            val step = current + 47
            runState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }

    // The second write to instantModeState replaces the first, so only the offset 37 affects later
    // getters.
    val recordSettings: RecordSettings?
        get() {
            val current = runState
            instantModeState = (current + 7) % 128
            val value = recordSettingsValue
            instantModeState = (current + 37) % 128
            return value
        }

    // Because 73 is odd, this throws whenever runState is even. runState itself is not changed
    // here.
    val saveFailedAlignVideo: Boolean?
        get() {
            val step = runState + 73
            instantModeState = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return saveFailedAlignVideoValue
        }

    val saveFailedActionVideo: Boolean?
        get() {
            val current = runState
            instantModeState = (current + 33) % 128
            val value = saveFailedActionVideoValue
            instantModeState = (current + 111) % 128
            return value
        }

    // The value is read before the check, but it is returned only when runState was odd. runState
    // is updated only after the check passes.
    val disallowMultipleOutputs: Boolean?
        get() {
            val step = runState + 67
            var next = step % 128
            instantModeState = next
            val value = disallowMultipleOutputsValue
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            next += 103
            runState = next % 128
            return value
        }

    // This throws when next is odd, since next + 13 is then even. The new runState is written
    // before the check, so it stays changed even when the getter throws.
    val optimizeSemiPlanar: Boolean?
        get() {
            val step = runState + 65
            val next = step % 128
            instantModeState = next
            val value = optimizeSemiPlanarValue
            val nextStep = next + 13
            runState = nextStep % 128
            if (nextStep % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    // This throws when next is even, since 81 is odd. runState has already been advanced by then.
    val sendBestShot: Boolean?
        get() {
            val step = runState + 51
            val next = step % 128
            instantModeState = next
            val value = sendBestShotValue
            val nextStep = next + 81
            runState = nextStep % 128
            if (nextStep % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }

    // This reads instantModeState rather than runState. It throws when that counter is odd and
    // writes runState before checking.
    val sendLosslessFrame: Boolean?
        get() {
            val step = instantModeState + 95
            runState = step % 128
            val value = sendLosslessFrameValue
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    // This throws when runState is even. It returns the field directly, without holding it in a
    // local first.
    val sendOnDeviceFrames: Boolean?
        get() {
            val step = runState + 35
            instantModeState = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return sendOnDeviceFramesValue
        }

    // Only the second write to runState, offset 117, survives the call.
    val podiumRules: PodiumRules?
        get() {
            val current = instantModeState
            runState = (current + 7) % 128
            val value = podiumRulesValue
            runState = (current + 117) % 128
            return value
        }

    // There are two checks. An odd runState makes step even and next even, so next + 47 is odd and
    // both checks pass. From runState 1, instantModeState becomes 96 and runState becomes 143 %
    // 128 = 15.
    val cameraXEnabled: Boolean?
        get() {
            val step = runState + 95
            var next = step % 128
            instantModeState = next
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val value = cameraXEnabledValue
            next += 47
            runState = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }

    // An even instantModeState passes the first check and gives an odd next, so next + 83 is even
    // and the second check also passes. From instantModeState 0, runState becomes 1 and
    // instantModeState becomes 84.
    val cameraConfiguration: CameraConfiguration?
        get() {
            val step = instantModeState + 1
            var next = step % 128
            runState = next
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            val value = cameraConfigurationValue
            next += 83
            instantModeState = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }

    // This throws when instantModeState is odd, because 55 is odd. The first write to runState is
    // replaced by the second.
    val encodersBanned: List<String>?
        get() {
            val current = instantModeState
            runState = (current + 5) % 128
            val value = encodersBannedValue
            val step = current + 55
            runState = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    // Both counters advance and there is no parity check. runState ends as (runState + 39 + 49)
    // reduced mod 128 in two steps.
    val renderScriptEnabled: Boolean?
        get() {
            val step = runState + 39
            val next = step % 128
            instantModeState = next
            val value = renderScriptEnabledValue
            runState = (next + 49) % 128
            return value
        }

    // This throws when runState is even. Only instantModeState is changed.
    val ignoreCryptlexUnknownErrors: Boolean?
        get() {
            val step = runState + 43
            instantModeState = step % 128
            val value = ignoreCryptlexUnknownErrorsValue
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    // This throws when instantModeState is odd, after runState has already been updated.
    val preCaptureQualityMetricsLimit: Int?
        get() {
            val step = instantModeState + 45
            runState = step % 128
            val value = preCaptureQualityMetricsLimitValue
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    // Both writes store the same value, current + 103 mod 128. The check throws when
    // instantModeState is odd.
    val telemetryJwsEnabled: Boolean?
        get() {
            val current = instantModeState
            runState = (current + 103) % 128
            val value = telemetryJwsEnabledValue
            val step = current + 103
            runState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }

    // Only the offset 51 survives as the new runState. There is no parity check.
    val losslessFrameSendingDataForAnalysisEnabled: Boolean?
        get() {
            val current = instantModeState
            runState = (current + 73) % 128
            val value = losslessFrameSendingDataForAnalysisEnabledValue
            runState = (current + 51) % 128
            return value
        }

    // Only the offset 35 survives as the new instantModeState. There is no parity check.
    val losslessFrameSendingMediaTagEnabled: Boolean?
        get() {
            val current = runState
            instantModeState = (current + 103) % 128
            val value = losslessFrameSendingMediaTagEnabledValue
            instantModeState = (current + 35) % 128
            return value
        }

    // Any count missing from the JSON stays null. Because the backing values are constructor
    // properties of a data class, equals, hashCode and toString cover all four of them.
    data class AttemptsCount(
        @SerializedName("analyze")
        private val analyzeValue: Int?,
        @SerializedName("short_actions") private val shortActionsValue: Int?,
        @SerializedName("long_actions") private val longActionsValue: Int?,
        @SerializedName("stub_actions") private val stubActionsValue: Int?
    ) {
        val analyze: Int?
            get() = analyzeValue

        val shortActions: Int?
            get() = shortActionsValue

        val longActions: Int?
            get() = longActionsValue

        val stubActions: Int?
            get() = stubActionsValue

    }

    // Recording tuning values, grouped in one object. A key missing from the JSON leaves its field
    // null.
    data class RecordSettings(
        @SerializedName("random_withdraw")
        private val randomWithdrawValue: Int?,
        @SerializedName("use_record_on_stub_action")
        private val useRecordOnStubActionValue: Boolean?,
        @SerializedName("cut_postfix_size_ms")
        private val cutPostfixSizeMsValue: Int?,
        @SerializedName("cut_prefix_size_ms")
        private val cutPrefixSizeMsValue: Int?,
        @SerializedName("holdup_time_ms") private val holdupTimeMsValue: Int?,
        @SerializedName("mixed_crf") private val mixedCrfValue: Int?
    ) {
        val randomWithdraw: Int?
            get() = randomWithdrawValue

        val useRecordOnStubAction: Boolean?
            get() = useRecordOnStubActionValue

        val cutPostfixSizeMs: Int?
            get() = cutPostfixSizeMsValue

        val cutPrefixSizeMs: Int?
            get() = cutPrefixSizeMsValue

        val holdupTimeMs: Int?
            get() = holdupTimeMsValue

        val mixedCrf: Int?
            get() = mixedCrfValue

    }

    // Thresholds grouped under "podium_rules". Each one is an Int that may be null, and it is left
    // to the callers to pick a fallback.
    data class PodiumRules(
        @SerializedName("max_analyses") private val maxAnalysesValue: Int?,
        @SerializedName("min_actions_analysed_percentage")
        private val minActionsAnalysedPercentageValue: Int?,
        @SerializedName("max_errors") private val maxErrorsValue: Int?,
        @SerializedName("max_percentage_of_failed_requests")
        private val maxPercentageOfFailedRequestsValue: Int?,
        @SerializedName("min_liveness_percent") private val minLivenessPercentValue: Int?,
        @SerializedName("max_percentage_of_reserve")
        private val maxPercentageOfReserveValue: Int?,
        @SerializedName("max_lex_errors") private val maxLexErrorsValue: Int?
    ) {
        val maxAnalyses: Int?
            get() = maxAnalysesValue

        val minActionsAnalysedPercentage: Int?
            get() = minActionsAnalysedPercentageValue

        val maxErrors: Int?
            get() = maxErrorsValue

        val maxPercentageOfFailedRequests: Int?
            get() = maxPercentageOfFailedRequestsValue

        val minLivenessPercent: Int?
            get() = minLivenessPercentValue

        val maxPercentageOfReserve: Int?
            get() = maxPercentageOfReserveValue

        val maxLexErrors: Int?
            get() = maxLexErrorsValue

    }

    // resolutionCorrectionFactor is the only Double among these settings. Width and height are
    // nullable Ints.
    data class CameraConfiguration(
        @SerializedName("max_resolution_width") private val maxResolutionWidthValue: Int?,
        @SerializedName("max_resolution_height")
        private val maxResolutionHeightValue: Int?,
        @SerializedName("resolution_correction_factor")
        private val resolutionCorrectionFactorValue: Double?
    ) {
        val maxResolutionWidth: Int?
            get() = maxResolutionWidthValue

        val maxResolutionHeight: Int?
            get() = maxResolutionHeightValue

        val resolutionCorrectionFactor: Double?
            get() = resolutionCorrectionFactorValue

    }

    // Companion properties and init blocks run in the order they appear. The initializers placed
    // below this init block therefore run after initStatics() and assign their values regardless
    // of what that call set.
    companion object {
        private var encodedBytes: ByteArray? = null

        private var decodeOffset: Int = 0

        init {
            initStatics()
        }

        private var counterA: Int = 0
        /**
         * counterA is recomputed inside decryptString as (counterB + k) % 128, so the parity
         * checks there depend on counterB.
         */
        private var counterB: Int = 1

        // Round keys of the string cipher
        private var cipherKey2: Char = '\ud0f9'
        private var cipherKey3: Char = '\uda45'
        private var cipherKey0: Char = '\u2795'
        private var cipherKey1: Char = '\uf246'
        private var scrambleSeed: Int = -1156253542

        // Decrypts pairs of chars with 16 Feistel rounds whose round function is resolved by reflection
        private fun decryptString(encryptedString: String?, length: Int, out: Array<Any?>) {
            // A null input leaves chars null, and the !! below then throws NullPointerException
            // before any decoding starts.
            val chars: CharArray?
            if (encryptedString != null) {
                val step = counterB + 31
                counterA = step % 128
                chars = encryptedString.toCharArray()
                val nextStep = counterB + 73
                counterA = nextStep % 128
            } else {
                chars = null
            }
            val cursor = DecryptCursor()
            // The output buffer has the same size as the input. The length parameter later cuts
            // the output down to the real text length.
            val result = CharArray(chars!!.size)
            cursor.position = 0
            val block = CharArray(2)
            // Each pass reads the chars at position and position + 1. The loop moves on only
            // through the reflected advance call at the end of the pass, so the input must hold a
            // char at position + 1 for every position the cursor reaches.
            while (cursor.position < chars.size) {
                block[0] = chars[cursor.position]
                block[1] = chars[cursor.position + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds. Because it
                // is Int arithmetic it turns negative: 17721 after the first round, then -22782
                // after the second.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    // The Long key mix is cut to its low 32 bits by toInt(), and the mask then
                    // keeps only the low 16 bits. The mask keeps that added term between 0 and
                    // 65535.
                    val leftMixed = (left.code + sum) xor
                        ((left.code shl 4) + ((cipherKey0.code.toLong() xor 0x7635331d39ba8be8L).toInt() and 0xFFFF))
                    val leftShifted = left.code ushr 5
                    val key1 = cipherKey1
                    // The round function receives the old right half, leftMixed, leftShifted and
                    // key1, and its Char result becomes the new right half. It is looked up in
                    // MethodCache by id, and on a miss it is loaded with the argument-type array
                    // for four Ints.
                    val newRight = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key1.code
                        args[2] = leftShifted
                        args[1] = leftMixed
                        args[0] = right.code
                        var roundFunction = MethodCache.find(-1775255603)
                        if (roundFunction == null) {
                            val low: Byte = 0
                            val high = (low + 2).toByte()
                            roundFunction = MethodCache.load(
                                549 - KeyEvent.getModifierMetaStateMask().toByte(),
                                Color.argb(0, 0, 0, 0).toChar(),
                                37 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                -574033743,
                                false,
                                decodeMethodName(low.toInt(), high, (high - 2).toByte()),
                                arrayOf<Class<*>>(
                                    Int::class.java,
                                    Int::class.java,
                                    Int::class.java,
                                    Int::class.java
                                )
                            )
                        }
                        (roundFunction as Method).invoke(null, *args) as Char
                    } catch (th: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException. Rethrowing the cause lets the caller see the
                        // original exception.
                        throw (th.cause ?: th)
                    }
                    // The right half is replaced first. The left half is then derived from the new
                    // right half, so the two updates cannot be swapped.
                    block[1] = newRight
                    val leftValue = block[0]
                    val rightMixed = (newRight.code + sum) xor
                        ((newRight.code shl 4) + ((cipherKey2.code.toLong() xor 0x7635331d39ba8be8L).toInt() and 0xFFFF))
                    val rightShifted = newRight.code ushr 5
                    val key3 = cipherKey3
                    // This is the same reflected round function as above, now applied to the left
                    // half with key3, rightMixed and rightShifted.
                    val newLeft = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key3.code
                        args[2] = rightShifted
                        args[1] = rightMixed
                        args[0] = leftValue.code
                        var roundFunction = MethodCache.find(-1775255603)
                        if (roundFunction == null) {
                            val low: Byte = 0
                            val high = (low + 2).toByte()
                            roundFunction = MethodCache.load(
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 550,
                                (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                KeyEvent.normalizeMetaState(0) + 37,
                                -574033743,
                                false,
                                decodeMethodName(low.toInt(), high, (high - 2).toByte()),
                                arrayOf<Class<*>>(
                                    Int::class.java,
                                    Int::class.java,
                                    Int::class.java,
                                    Int::class.java
                                )
                            )
                        }
                        (roundFunction as Method).invoke(null, *args) as Char
                    } catch (th: Throwable) {
                        throw (th.cause ?: th)
                    }
                    block[0] = newLeft
                    // sum must change only after both halves are updated. Otherwise the two halves
                    // of a round would use different sum values.
                    sum -= 40503
                    round++
                }
                // The decoded pair goes back into the same two positions it was read from, so the
                // output has the same layout as the input.
                result[cursor.position] = block[0]
                result[cursor.position + 1] = block[1]
                // The cursor is passed as both arguments. This reflected call is the only place
                // where position changes, so the loop's termination depends on it.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var advance = MethodCache.find(-1130869636)
                    if (advance == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val low: Byte = 0
                        val high: Byte = low
                        advance = MethodCache.load(
                            TextUtils.indexOf("", '0', 0) + 988,
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 7196).toChar(),
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 35,
                            -142671104,
                            false,
                            decodeMethodName(low.toInt(), high, high),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, *args)
                } catch (th: Throwable) {
                    throw (th.cause ?: th)
                }
            }
            // length must not exceed the input size. Otherwise String(char[], offset, count)
            // throws IndexOutOfBoundsException.
            val decoded = String(result, 0, length)
            // This throws when counterB is even, because 41 is odd. The throw happens before
            // out[0] is assigned.
            val step = counterB + 41
            counterA = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            // The result is handed back through out[0], so the caller must pass an array with at
            // least one slot.
            out[0] = decoded
        }

        /**
         * These counters start at 0 and 1 and are shared by all ABFlags instances and threads.
         * Every top-level getter reads one of them and writes the other, or the same one.
         */
        private var instantModeState: Int = 0
        private var runState: Int = 1
    }

}
