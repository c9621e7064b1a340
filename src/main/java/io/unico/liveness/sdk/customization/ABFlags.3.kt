package io.unico.liveness.sdk.customization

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

class ABFlags {

    companion object {
        private var runCounter: Int = 0
        private var useInstantMode: Int = 0
    }

    @SerializedName("renderscript_enabled")
    private val renderScriptEnabled: Boolean? = null

    @SerializedName("optimize_semi_planar")
    private val optimizeSemiPlanar: Boolean? = null

    @SerializedName("send_ondevice_frames")
    private val sendOnDeviceFrames: Boolean? = null

    @SerializedName("send_lossless_frame")
    private val sendLosslessFrame: Boolean? = null

    @SerializedName("lossless_frame_sending_data_for_analysis_enabled")
    private val losslessFrameSendingDataForAnalysisEnabled: Boolean? = null

    @SerializedName("lossless_frame_sending_media_tag_enabled")
    private val losslessFrameSendingMediaTagEnabled: Boolean? = null

    @SerializedName("telemetry_jws_enabled")
    private val telemetryJwsEnabled: Boolean? = null

    @SerializedName("send_best_shot")
    private val sendBestShot: Boolean? = null

    @SerializedName("camera_configuration")
    private val cameraConfiguration: CameraConfiguration? = null

    @SerializedName("pre_capture_quality_metrics_limit")
    private val preCaptureQualityMetricsLimit: Int? = null

    @SerializedName("short_action_duration")
    private val shortActionDuration: Int? = null

    @SerializedName("disable_mediarecorder")
    private val disallowMultipleOutputs: Boolean? = null

    @SerializedName("log_level")
    private val logLevel: String? = null

    @SerializedName("ignore_cryptlex_unknown_error")
    private val ignoreCryptlexUnknownErrors: Boolean? = null

    @SerializedName("save_failed_action_video")
    private val saveFailedActionVideo: Boolean? = null

    @SerializedName("save_failed_align_video")
    private val saveFailedAlignVideo: Boolean? = null

    @SerializedName("record_settings")
    private val recordSettings: RecordSettings? = null

    @SerializedName("podium_rules")
    private val podiumRules: PodiumRules? = null

    @SerializedName("camerax_enabled")
    private val cameraXEnabled: Boolean? = null

    @SerializedName("attempts_count")
    private val attemptsCount: AttemptsCount? = null

    @SerializedName("encoders_disabled")
    private val encodersBanned: List<String>? = null

    override fun toString(): String {
        val remainder = 2 % 2
        val builder = StringBuilder()

        // Each field value is preceded by a label decoded into a fresh one-slot array.
        val attemptsCountLabel = arrayOfNulls<Any>(1)
        decodeLabel("", -16777194 - android.graphics.Color.rgb(0, 0, 0), attemptsCountLabel)
        builder.append((attemptsCountLabel[0] as String).intern()).append(attemptsCount)

        val shortActionDurationLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            View.resolveSizeAndState(0, 0, 0) + 8,
            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 22,
            true,
            TextUtils.lastIndexOf("", '0', 0) + 200,
            shortActionDurationLabel
        )
        builder.append((shortActionDurationLabel[0] as String).intern()).append(shortActionDuration)

        val logLevelLabel = arrayOfNulls<Any>(1)
        decodeLabel("", 10 - TextUtils.indexOf("", '0', 0), logLevelLabel)
        builder.append((logLevelLabel[0] as String).intern()).append(logLevel)

        val recordSettingsLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            17 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            18 - SystemClock.uptimeMillis().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            false,
            PointF.length(0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 197,
            recordSettingsLabel
        )
        builder.append((recordSettingsLabel[0] as String).intern()).append(recordSettings)

        val saveFailedAlignVideoLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            AudioTrack.getMinVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 7,
            23 - android.graphics.Color.blue(0),
            false,
            195 - TextUtils.getCapsMode("", 0, 0),
            saveFailedAlignVideoLabel
        )
        builder.append((saveFailedAlignVideoLabel[0] as String).intern()).append(saveFailedAlignVideo)

        val saveFailedActionVideoLabel = arrayOfNulls<Any>(1)
        decodeLabel("", 24 - android.graphics.Color.green(0), saveFailedActionVideoLabel)
        builder.append((saveFailedActionVideoLabel[0] as String).intern()).append(saveFailedActionVideo)

        val disallowMultipleOutputsLabel = arrayOfNulls<Any>(1)
        decodeLabel("", 26 - ExpandableListView.getPackedPositionGroup(0L), disallowMultipleOutputsLabel)
        builder.append((disallowMultipleOutputsLabel[0] as String).intern()).append(disallowMultipleOutputs)

        val optimizeSemiPlanarLabel = arrayOfNulls<Any>(1)
        decodeLabel("", View.resolveSize(0, 0) + 21, optimizeSemiPlanarLabel)
        builder.append((optimizeSemiPlanarLabel[0] as String).intern()).append(optimizeSemiPlanar)

        val sendBestShotLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            12 - (ViewConfiguration.getJumpTapTimeout() shr 16),
            TextUtils.indexOf("", '0', 0) + 16,
            false,
            193 - Drawable.resolveOpacity(0, 0),
            sendBestShotLabel
        )
        builder.append((sendBestShotLabel[0] as String).intern()).append(sendBestShot)

        val sendLosslessFrameLabel = arrayOfNulls<Any>(1)
        decodeLabel(
            "",
            21 - SystemClock.elapsedRealtime().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            sendLosslessFrameLabel
        )
        builder.append((sendLosslessFrameLabel[0] as String).intern()).append(sendLosslessFrame)

        val sendOnDeviceFramesLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            8 - (ViewConfiguration.getLongPressTimeout() shr 16),
            21 - android.graphics.Color.green(0),
            false,
            194 - (ViewConfiguration.getFadingEdgeLength() shr 16),
            sendOnDeviceFramesLabel
        )
        builder.append((sendOnDeviceFramesLabel[0] as String).intern()).append(sendOnDeviceFrames)

        val podiumRulesLabel = arrayOfNulls<Any>(1)
        decodeLabel("", 14 - android.graphics.Color.green(0), podiumRulesLabel)
        builder.append((podiumRulesLabel[0] as String).intern())
        builder.append(podiumRules)

        val cameraXEnabledLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            android.graphics.Color.argb(0, 0, 0, 0) + 12,
            18 - SystemClock.currentThreadTimeMillis().let { if (it < -1L) -1 else if (it == -1L) 0 else 1 },
            false,
            191 - KeyEvent.getDeadChar(0, 0),
            cameraXEnabledLabel
        )
        builder.append((cameraXEnabledLabel[0] as String).intern()).append(cameraXEnabled)

        val cameraConfigurationLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            (ViewConfiguration.getEdgeSlop() shr 16) + 5,
            ExpandableListView.getPackedPositionGroup(0L) + 22,
            true,
            KeyEvent.keyCodeFromString("") + 198,
            cameraConfigurationLabel
        )
        builder.append((cameraConfigurationLabel[0] as String).intern()).append(cameraConfiguration)

        val encodersBannedLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            3 - TextUtils.lastIndexOf("", '0'),
            16 - MotionEvent.axisFromString(""),
            false,
            View.resolveSizeAndState(0, 0, 0) + 194,
            encodersBannedLabel
        )
        builder.append((encodersBannedLabel[0] as String).intern()).append(encodersBanned)

        val renderScriptEnabledLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            9 - View.resolveSize(0, 0),
            21 - ExpandableListView.getPackedPositionForChild(0, 0).let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            true,
            195 - ExpandableListView.getPackedPositionChild(0L),
            renderScriptEnabledLabel
        )
        builder.append((renderScriptEnabledLabel[0] as String).intern()).append(renderScriptEnabled)

        val ignoreCryptlexUnknownErrorsLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            TextUtils.lastIndexOf("", '0', 0, 0) + 9,
            30 - KeyEvent.normalizeMetaState(0),
            false,
            202 - (android.os.Process.myTid() shr 22),
            ignoreCryptlexUnknownErrorsLabel
        )
        builder.append((ignoreCryptlexUnknownErrorsLabel[0] as String).intern()).append(ignoreCryptlexUnknownErrors)

        val preCaptureQualityMetricsLimitLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            20 - PointF.length(0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
            TextUtils.lastIndexOf("", '0', 0, 0) + 33,
            true,
            CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 } + 201,
            preCaptureQualityMetricsLimitLabel
        )
        builder.append((preCaptureQualityMetricsLimitLabel[0] as String).intern()).append(preCaptureQualityMetricsLimit)

        val telemetryJwsEnabledLabel = arrayOfNulls<Any>(1)
        decodeLabel(
            "",
            PointF.length(0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 22,
            telemetryJwsEnabledLabel
        )
        builder.append((telemetryJwsEnabledLabel[0] as String).intern()).append(telemetryJwsEnabled)

        val dataForAnalysisLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            KeyEvent.keyCodeFromString("") + 20,
            android.graphics.Color.blue(0) + 45,
            true,
            201 - SystemClock.elapsedRealtime().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            dataForAnalysisLabel
        )
        builder.append((dataForAnalysisLabel[0] as String).intern())
            .append(losslessFrameSendingDataForAnalysisEnabled)

        val mediaTagLabel = arrayOfNulls<Any>(1)
        decodeShiftedLabel(
            "",
            35 - KeyEvent.keyCodeFromString(""),
            39 - ViewConfiguration.getGlobalActionKeyTimeout().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            false,
            197 - ExpandableListView.getPackedPositionForChild(0, 0).let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            mediaTagLabel
        )
        builder.append((mediaTagLabel[0] as String).intern()).append(losslessFrameSendingMediaTagEnabled).append(')')

        val text = builder.toString()
        // Advances the shared counter; an odd intermediate value aborts with a NullPointerException.
        val next = runCounter + 81
        useInstantMode = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }
}
