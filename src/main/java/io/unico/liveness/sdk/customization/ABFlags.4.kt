package io.unico.liveness.sdk.customization

import com.google.gson.annotations.SerializedName

// Feature flags deserialized by Gson; every field is optional.
data class ABFlags(
    @SerializedName("attempts_count")
    val attemptsCount: AttemptsCount?,
    @SerializedName("short_action_duration")
    val shortActionDuration: Int?,
    @SerializedName("log_level")
    val logLevel: String?,
    @SerializedName("record_settings")
    val recordSettings: RecordSettings?,
    @SerializedName("save_failed_align_video")
    val saveFailedAlignVideo: Boolean?,
    @SerializedName("save_failed_action_video")
    val saveFailedActionVideo: Boolean?,
    @SerializedName("disable_mediarecorder")
    val disallowMultipleOutputs: Boolean?,
    @SerializedName("optimize_semi_planar")
    val optimizeSemiPlanar: Boolean?,
    @SerializedName("send_best_shot")
    val sendBestShot: Boolean?,
    @SerializedName("send_lossless_frame")
    val sendLosslessFrame: Boolean?,
    @SerializedName("send_ondevice_frames")
    val sendOnDeviceFrames: Boolean?,
    @SerializedName("podium_rules")
    val podiumRules: PodiumRules?,
    @SerializedName("camerax_enabled")
    val cameraXEnabled: Boolean?,
    @SerializedName("camera_configuration")
    val cameraConfiguration: CameraConfiguration?,
    @SerializedName("encoders_disabled")
    val encodersBanned: List<String>?,
    @SerializedName("renderscript_enabled")
    val renderScriptEnabled: Boolean?,
    @SerializedName("ignore_cryptlex_unknown_error")
    val ignoreCryptlexUnknownErrors: Boolean?,
    @SerializedName("pre_capture_quality_metrics_limit")
    val preCaptureQualityMetricsLimit: Int?,
    @SerializedName("telemetry_jws_enabled")
    val telemetryJwsEnabled: Boolean?,
    @SerializedName("lossless_frame_sending_data_for_analysis_enabled")
    val losslessFrameSendingDataForAnalysisEnabled: Boolean?,
    @SerializedName("lossless_frame_sending_media_tag_enabled")
    val losslessFrameSendingMediaTagEnabled: Boolean?
)
