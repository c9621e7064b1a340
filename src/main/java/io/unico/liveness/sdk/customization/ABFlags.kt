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
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName
import io.unico.internal.DecodeState
import io.unico.internal.DecryptCursor
import io.unico.internal.MethodCache
import io.unico.internal.ReflectionCache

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

    // Returns true at once when both references point to the same object. Otherwise it compares
    // field by field and returns false at the first mismatch, so the order of the checks decides
    // only which step exits, never the result.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            // Steps a shared counter, for example runState 20 gives 135, and 135 % 128 sets
            // instantModeState to 7; the result of equals does not depend on it.
            val i1 = runState + 115
            instantModeState = i1 % 128
            return true
        }
        // Kotlin classes are final by default, so only ABFlags instances get past this check.
        if (other !is ABFlags) return false

        // Kotlin's != calls equals on the nested object and copes with null on either side, so two
        // absent values count as equal; for these nested fields the result rests on their own
        // equals.
        if (attemptsCountValue != other.attemptsCountValue) return false
        if (shortActionDurationValue != other.shortActionDurationValue) return false
        if (logLevelValue != other.logLevelValue) return false
        if (recordSettingsValue != other.recordSettingsValue) return false
        if (saveFailedAlignVideoValue != other.saveFailedAlignVideoValue) return false
        if (saveFailedActionVideoValue != other.saveFailedActionVideoValue) return false
        if (disallowMultipleOutputsValue != other.disallowMultipleOutputsValue) return false
        if (optimizeSemiPlanarValue != other.optimizeSemiPlanarValue) {
            val i1 = runState + 103
            instantModeState = i1 % 128
            return false
        }
        if (sendBestShotValue != other.sendBestShotValue) return false
        if (sendLosslessFrameValue != other.sendLosslessFrameValue) return false
        if (sendOnDeviceFramesValue != other.sendOnDeviceFramesValue) {
            val i1 = instantModeState + 49
            runState = i1 % 128
            return false
        }
        if (podiumRulesValue != other.podiumRulesValue) {
            val i2 = instantModeState + 81
            runState = i2 % 128
            if (i2 % 2 == 0) {
                throw NullPointerException()
            }
            return false
        }
        if (cameraXEnabledValue != other.cameraXEnabledValue) return false
        if (cameraConfigurationValue != other.cameraConfigurationValue) return false
        // List equality goes element by element and depends on order, so the same encoders listed
        // in another order make the flags unequal.
        if (encodersBannedValue != other.encodersBannedValue) return false
        if (renderScriptEnabledValue != other.renderScriptEnabledValue) return false
        if (ignoreCryptlexUnknownErrorsValue != other.ignoreCryptlexUnknownErrorsValue) return false
        if (preCaptureQualityMetricsLimitValue != other.preCaptureQualityMetricsLimitValue) return false
        if (telemetryJwsEnabledValue != other.telemetryJwsEnabledValue) return false
        if (losslessFrameSendingDataForAnalysisEnabledValue != other.losslessFrameSendingDataForAnalysisEnabledValue) {
            val i1 = runState + 75
            instantModeState = i1 % 128
            return false
        }
        if (losslessFrameSendingMediaTagEnabledValue != other.losslessFrameSendingMediaTagEnabledValue) return false

        // Reached only when all 22 fields matched.
        return true
    }

    // Uses the usual 31-multiplier fold: each step multiplies the running result by 31 and adds
    // one field's hash, in the same field order equals uses. For example, with attemptsCountValue null,
    // shortActionDurationValue 3 and logLevelValue null, the result runs 0, then 3, then 93. If you add or
    // remove a field, change equals and this method together.
    override fun hashCode(): Int {
        val i1 = instantModeState + 77
        runState = i1 % 128
        val attemptsCountHash = if (i1 % 2 == 0) {
            val attemptsCountValue = this.attemptsCountValue
            val i4 = 65 / 0
            attemptsCountValue?.hashCode() ?: 0
        } else {
            attemptsCountValue?.hashCode() ?: 0
        }
        var result = attemptsCountHash
        // An Int's hash is its own value, so 3 adds exactly 3.
        result = 31 * result + (shortActionDurationValue?.hashCode() ?: 0)
        result = 31 * result + (logLevelValue?.hashCode() ?: 0)
        val recordSettingsHash = if (recordSettingsValue == null) {
            val i9 = runState + 77
            instantModeState = i9 % 128
            if (i9 % 2 != 0) 1 else 0
        } else {
            recordSettingsValue.hashCode()
        }
        result = 31 * result + recordSettingsHash
        val saveFailedAlignVideoHash = if (saveFailedAlignVideoValue == null) {
            val i11 = runState + 81
            instantModeState = i11 % 128
            0
        } else {
            // A Boolean hashes to 1231 when true and 1237 when false, so true and false flags give
            // different results.
            saveFailedAlignVideoValue.hashCode()
        }
        result = 31 * result + saveFailedAlignVideoHash
        val saveFailedActionVideoHash = if (saveFailedActionVideoValue == null) {
            val i13 = instantModeState + 49
            runState = i13 % 128
            0
        } else {
            saveFailedActionVideoValue.hashCode()
        }
        result = 31 * result + saveFailedActionVideoHash
        result = 31 * result + (disallowMultipleOutputsValue?.hashCode() ?: 0)
        val optimizeSemiPlanarHash = if (optimizeSemiPlanarValue == null) {
            val i15 = instantModeState + 119
            runState = i15 % 128
            if (i15 % 2 != 0) 0 else 1
        } else {
            optimizeSemiPlanarValue.hashCode()
        }
        result = 31 * result + optimizeSemiPlanarHash
        val sendBestShotHash = if (sendBestShotValue == null) {
            0
        } else {
            val hash = sendBestShotValue.hashCode()
            val i17 = instantModeState + 101
            runState = i17 % 128
            hash
        }
        result = 31 * result + sendBestShotHash
        result = 31 * result + (sendLosslessFrameValue?.hashCode() ?: 0)
        val sendOnDeviceFramesHash = if (sendOnDeviceFramesValue == null) {
            val i20 = instantModeState + 111
            runState = i20 % 128
            0
        } else {
            sendOnDeviceFramesValue.hashCode()
        }
        result = 31 * result + sendOnDeviceFramesHash
        result = 31 * result + (podiumRulesValue?.hashCode() ?: 0)
        result = 31 * result + (cameraXEnabledValue?.hashCode() ?: 0)
        result = 31 * result + (cameraConfigurationValue?.hashCode() ?: 0)
        val encodersBannedHash = if (encodersBannedValue == null) {
            val i25 = runState + 111
            instantModeState = i25 % 128
            0
        } else {
            // List.hashCode also depends on element order, which keeps it consistent with the list
            // comparison in equals.
            encodersBannedValue.hashCode()
        }
        result = 31 * result + encodersBannedHash
        val renderScriptEnabledHash = if (renderScriptEnabledValue == null) {
            val i27 = runState + 117
            instantModeState = i27 % 128
            0
        } else {
            renderScriptEnabledValue.hashCode()
        }
        result = 31 * result + renderScriptEnabledHash
        result = 31 * result + (ignoreCryptlexUnknownErrorsValue?.hashCode() ?: 0)
        val preCaptureQualityMetricsLimitHash = if (preCaptureQualityMetricsLimitValue == null) {
            val i30 = instantModeState + 89
            runState = i30 % 128
            0
        } else {
            preCaptureQualityMetricsLimitValue.hashCode()
        }
        result = 31 * result + preCaptureQualityMetricsLimitHash
        result = 31 * result + (telemetryJwsEnabledValue?.hashCode() ?: 0)
        result = 31 * result + (losslessFrameSendingDataForAnalysisEnabledValue?.hashCode() ?: 0)
        result = 31 * result + (losslessFrameSendingMediaTagEnabledValue?.hashCode() ?: 0)
        // Int overflow along the way wraps around without error, which is fine for a hash.
        return result
    }

    override fun toString(): String {
        val remainder = 2 % 2
        val builder = StringBuilder()

        // Each field value is preceded by a label decoded into a fresh one-slot array.
        val attemptsCountLabel = arrayOfNulls<Any>(1)
        decryptString("", -16777194 - android.graphics.Color.rgb(0, 0, 0), attemptsCountLabel)
        builder.append((attemptsCountLabel[0] as String).intern()).append(attemptsCountValue)

        val shortActionDurationLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            View.resolveSizeAndState(0, 0, 0) + 8,
            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 22,
            true,
            TextUtils.lastIndexOf("", '0', 0) + 200,
            shortActionDurationLabel
        )
        builder.append((shortActionDurationLabel[0] as String).intern()).append(shortActionDurationValue)

        val logLevelLabel = arrayOfNulls<Any>(1)
        decryptString("", 10 - TextUtils.indexOf("", '0', 0), logLevelLabel)
        builder.append((logLevelLabel[0] as String).intern()).append(logLevelValue)

        val recordSettingsLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            17 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            18 - SystemClock.uptimeMillis().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            false,
            PointF.length(0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 197,
            recordSettingsLabel
        )
        builder.append((recordSettingsLabel[0] as String).intern()).append(recordSettingsValue)

        val saveFailedAlignVideoLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            AudioTrack.getMinVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 7,
            23 - android.graphics.Color.blue(0),
            false,
            195 - TextUtils.getCapsMode("", 0, 0),
            saveFailedAlignVideoLabel
        )
        builder.append((saveFailedAlignVideoLabel[0] as String).intern()).append(saveFailedAlignVideoValue)

        val saveFailedActionVideoLabel = arrayOfNulls<Any>(1)
        decryptString("", 24 - android.graphics.Color.green(0), saveFailedActionVideoLabel)
        builder.append((saveFailedActionVideoLabel[0] as String).intern()).append(saveFailedActionVideoValue)

        val disallowMultipleOutputsLabel = arrayOfNulls<Any>(1)
        decryptString("", 26 - ExpandableListView.getPackedPositionGroup(0L), disallowMultipleOutputsLabel)
        builder.append((disallowMultipleOutputsLabel[0] as String).intern()).append(disallowMultipleOutputsValue)

        val optimizeSemiPlanarLabel = arrayOfNulls<Any>(1)
        decryptString("", View.resolveSize(0, 0) + 21, optimizeSemiPlanarLabel)
        builder.append((optimizeSemiPlanarLabel[0] as String).intern()).append(optimizeSemiPlanarValue)

        val sendBestShotLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            12 - (ViewConfiguration.getJumpTapTimeout() shr 16),
            TextUtils.indexOf("", '0', 0) + 16,
            false,
            193 - Drawable.resolveOpacity(0, 0),
            sendBestShotLabel
        )
        builder.append((sendBestShotLabel[0] as String).intern()).append(sendBestShotValue)

        val sendLosslessFrameLabel = arrayOfNulls<Any>(1)
        decryptString(
            "",
            21 - SystemClock.elapsedRealtime().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            sendLosslessFrameLabel
        )
        builder.append((sendLosslessFrameLabel[0] as String).intern()).append(sendLosslessFrameValue)

        val sendOnDeviceFramesLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            8 - (ViewConfiguration.getLongPressTimeout() shr 16),
            21 - android.graphics.Color.green(0),
            false,
            194 - (ViewConfiguration.getFadingEdgeLength() shr 16),
            sendOnDeviceFramesLabel
        )
        builder.append((sendOnDeviceFramesLabel[0] as String).intern()).append(sendOnDeviceFramesValue)

        val podiumRulesLabel = arrayOfNulls<Any>(1)
        decryptString("", 14 - android.graphics.Color.green(0), podiumRulesLabel)
        builder.append((podiumRulesLabel[0] as String).intern())
        builder.append(podiumRulesValue)

        val cameraXEnabledLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            android.graphics.Color.argb(0, 0, 0, 0) + 12,
            18 - SystemClock.currentThreadTimeMillis().let { if (it < -1L) -1 else if (it == -1L) 0 else 1 },
            false,
            191 - KeyEvent.getDeadChar(0, 0),
            cameraXEnabledLabel
        )
        builder.append((cameraXEnabledLabel[0] as String).intern()).append(cameraXEnabledValue)

        val cameraConfigurationLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            (ViewConfiguration.getEdgeSlop() shr 16) + 5,
            ExpandableListView.getPackedPositionGroup(0L) + 22,
            true,
            KeyEvent.keyCodeFromString("") + 198,
            cameraConfigurationLabel
        )
        builder.append((cameraConfigurationLabel[0] as String).intern()).append(cameraConfigurationValue)

        val encodersBannedLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            3 - TextUtils.lastIndexOf("", '0'),
            16 - MotionEvent.axisFromString(""),
            false,
            View.resolveSizeAndState(0, 0, 0) + 194,
            encodersBannedLabel
        )
        builder.append((encodersBannedLabel[0] as String).intern()).append(encodersBannedValue)

        val renderScriptEnabledLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            9 - View.resolveSize(0, 0),
            21 - ExpandableListView.getPackedPositionForChild(0, 0).let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            true,
            195 - ExpandableListView.getPackedPositionChild(0L),
            renderScriptEnabledLabel
        )
        builder.append((renderScriptEnabledLabel[0] as String).intern()).append(renderScriptEnabledValue)

        val ignoreCryptlexUnknownErrorsLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            TextUtils.lastIndexOf("", '0', 0, 0) + 9,
            30 - KeyEvent.normalizeMetaState(0),
            false,
            202 - (android.os.Process.myTid() shr 22),
            ignoreCryptlexUnknownErrorsLabel
        )
        builder.append((ignoreCryptlexUnknownErrorsLabel[0] as String).intern()).append(ignoreCryptlexUnknownErrorsValue)

        val preCaptureQualityMetricsLimitLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            20 - PointF.length(0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
            TextUtils.lastIndexOf("", '0', 0, 0) + 33,
            true,
            CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 } + 201,
            preCaptureQualityMetricsLimitLabel
        )
        builder.append((preCaptureQualityMetricsLimitLabel[0] as String).intern()).append(preCaptureQualityMetricsLimitValue)

        val telemetryJwsEnabledLabel = arrayOfNulls<Any>(1)
        decryptString(
            "",
            PointF.length(0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 22,
            telemetryJwsEnabledLabel
        )
        builder.append((telemetryJwsEnabledLabel[0] as String).intern()).append(telemetryJwsEnabledValue)

        val dataForAnalysisLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            KeyEvent.keyCodeFromString("") + 20,
            android.graphics.Color.blue(0) + 45,
            true,
            201 - SystemClock.elapsedRealtime().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            dataForAnalysisLabel
        )
        builder.append((dataForAnalysisLabel[0] as String).intern())
            .append(losslessFrameSendingDataForAnalysisEnabledValue)

        val mediaTagLabel = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            35 - KeyEvent.keyCodeFromString(""),
            39 - ViewConfiguration.getGlobalActionKeyTimeout().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            false,
            197 - ExpandableListView.getPackedPositionForChild(0, 0).let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            mediaTagLabel
        )
        builder.append((mediaTagLabel[0] as String).intern()).append(losslessFrameSendingMediaTagEnabledValue).append(')')

        val text = builder.toString()
        // Advances the shared counter; an odd intermediate value aborts with a NullPointerException.
        val next = runCounter + 81
        useInstantMode = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return text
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
        private var pendingChar: Char = '\u0000'
        private var charSlotA: Char = '\u0000'
        private var charSlotB: Char = '\u0000'
        private var charSlotC: Char = '\u0000'
        /**
         * Sent as the second argument of the per-char transform on every character, so changing it
         * changes every decoded char.
         */
        private var mediaSetIndex = 0

        // Shifts each char by i2, transforms it through a reflectively resolved method,
        // then rotates by i and optionally reverses; the result is stored in os[0].
        private var runCounter: Int = 1
        private var useInstantMode: Int = 0

        // Sets the companion's hidden table, which is empty in this tree.
        private fun initStatics() {
            encodedBytes = byteArrayOf()
        }

        // Builds a reflected method's name from encodedBytes: that table is not in this tree.
        private fun decodeMethodName(count: Int, seed: Byte, shift: Byte): String =
            throw IllegalStateException("ABFlags: the table of method names is not in this tree")

        @Suppress("UNCHECKED_CAST")
        private fun <T : Throwable> rethrow(t: Throwable): T = t as T

        private fun decodeChars(s: String?, i: Int, i1: Int, z: Boolean, i2: Int, os: Array<Any?>) {
            // Preconditions: s must be non-null and hold at least i1 chars whenever i1 > 0, and i
            // must not exceed i1, because the rotation copies i chars out of a buffer that holds
            // i1. When i1 is 0 the loop ends at once and os[0] becomes an empty string.
            try {
                val cs: CharArray? = if (s != null) {
                    val i4 = counterB + 91
                    counterA = i4 % 128
                    if (i4 % 2 != 0) {
                        s.toCharArray()
                        throw NullPointerException()
                    }
                    s.toCharArray()
                } else {
                    null
                }
                // DecodeState carries index, current and offset. The reflective advance call gets
                // it as both of its arguments, which is how the loop moves forward.
                val status = DecodeState()
                // Output buffer with exactly i1 slots; chars of s past index i1 - 1 are never
                // read.
                var cs1 = CharArray(i1)
                status.index = 0
                var error: Throwable? = null
                outer@ while (true) {
                    // The exit path runs only once every position has been filled.
                    if (status.index >= i1) {
                        // Left rotation by i. With i1 = 5, i = 2 and cs1 "abcde", the first copy
                        // puts "ab" at slots 3..4 and the second puts "cde" at slots 0..2, giving
                        // "cdeab".
                        if (i > 0) {
                            val i4 = counterA + 5
                            counterB = i4 % 128
                            val i5 = i4 % 2
                            status.offset = i
                            val cs2 = CharArray(i1)
                            System.arraycopy(cs1, 0, cs2, 0, i1)
                            System.arraycopy(cs2, 0, cs1, i1 - status.offset, status.offset)
                            System.arraycopy(cs2, status.offset, cs1, 0, i1 - status.offset)
                        }
                        // Reverses the buffer. The rotated "cdeab" becomes "baedc", because each
                        // slot k takes the char at i1 - k - 1.
                        if (z) {
                            val i4 = counterA + 3
                            counterB = i4 % 128
                            val i5 = i4 % 2
                            val cs2 = CharArray(i1)
                            status.index = 0
                            while (status.index < i1) {
                                cs2[status.index] = cs1[i1 - status.index - 1]
                                // Any failure in the advance call leaves both loops through the
                                // outer label and reaches the rethrow logic at the end.
                                try {
                                    val os1 = arrayOfNulls<Any>(2)
                                    os1[1] = status
                                    os1[0] = status
                                    // Advances status.index
                                    var o1 = ReflectionCache.lookup(7413036)
                                    if (o1 == null) {
                                        val i6 = View.MeasureSpec.makeMeasureSpec(0, 0) + 3391
                                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                        val c = (-1 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar()
                                        val i7 = 36 - (ViewConfiguration.getEdgeSlop() shr 16)
                                        val b = encodedBytes!!.size.toByte()
                                        o1 = ReflectionCache.resolve(
                                            i6, c, i7, 1268142672, false,
                                            decodeMethodName(0, b, (b - 4).toByte()),
                                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                        )
                                    }
                                    (o1 as Method).invoke(null, *os1)
                                } catch (t: Throwable) {
                                    error = t
                                    break@outer
                                }
                            }
                            // Swaps in the reversed buffer so the result is built from it.
                            cs1 = cs2
                        }
                        // Results go out through os[0] instead of a return value; the caller reads
                        // that slot after the call.
                        os[0] = String(cs1)
                        return
                    }
                    val i4 = counterA + 93
                    counterB = i4 % 128
                    val i5 = i4 % 2
                    // Throws NullPointerException here when s is null and i1 > 0.
                    status.current = cs!![status.index]
                    // Adds the shift to the char code, for example 'a' (97) with i2 = 2 gives 99,
                    // 'c'. Sums past 65535 wrap when converted to Char.
                    cs1[status.index] = (i2 + status.current.code).toChar()
                    val pos = status.index
                    val c = cs1[pos]
                    val mediaSet = mediaSetIndex
                    val charValue: Char
                    try {
                        val os1 = arrayOfNulls<Any>(2)
                        os1[1] = mediaSet
                        os1[0] = c.code
                        // Tries the cached Method first and calls resolve only when lookup returns
                        // null. The arguments to resolve come from Android framework calls and
                        // from decodeString.
                        var o1 = ReflectionCache.lookup(-1712415145)
                        if (o1 == null) {
                            val i6 = 3353 - TextUtils.getOffsetBefore("", 0)
                            val c1 = (7555 - TextUtils.lastIndexOf("", '0')).toChar()
                            val i7 = 38 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            val b: Byte = 0
                            o1 = ReflectionCache.resolve(
                                i6, c1, i7, -771108565, false,
                                decodeMethodName(b.toInt(), (b.toInt() or 7).toByte(), b),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        }
                        // Invoked with a null receiver, so the target is a static method taking
                        // two ints and returning a Char; any other return type fails the cast and
                        // ends up on the error path.
                        charValue = (o1 as Method).invoke(null, *os1) as Char
                    } catch (t: Throwable) {
                        error = t
                        break
                    }
                    // Overwrites the shifted char with the transformed one, so each slot goes
                    // through both the shift and the transform.
                    cs1[pos] = charValue
                    try {
                        val os1 = arrayOfNulls<Any>(2)
                        os1[1] = status
                        os1[0] = status
                        // Advances status.index
                        var o1 = ReflectionCache.lookup(7413036)
                        if (o1 == null) {
                            val i6 = (ViewConfiguration.getWindowTouchSlop() shr 8) + 3391
                            val c1 = ExpandableListView.getPackedPositionType(0L).toChar()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val i7 = 37 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            val b = encodedBytes!!.size.toByte()
                            o1 = ReflectionCache.resolve(
                                i6, c1, i7, 1268142672, false,
                                decodeMethodName(0, b, (b - 4).toByte()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (o1 as Method).invoke(null, *os1)
                        // Moves to the next character only after the advance call succeeds.
                        continue
                    } catch (t: Throwable) {
                        error = t
                    }
                    // Reached only when the advance call failed; error is set by then.
                    break
                }
                // Every break sets error before it leaves, so this !! does not fail on those
                // paths.
                val failure = error!!
                // Reflective invoke wraps whatever the target throws, so the cause is thrown when
                // one exists, and the wrapper itself is thrown only when there is no cause.
                val cause = failure.cause
                if (cause != null) {
                    throw cause
                }
                throw failure
            } catch (undeclared: Throwable) {
                // Every Throwable from the body above, including the cause thrown at the end, goes
                // through rethrow, and whatever rethrow returns is thrown.
                throw rethrow<Throwable>(undeclared)
            }
        }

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
