package io.unico.sdk.capture

/** What the selfie screen measured of the face: blinks and the head angle readings. */
data class FaceMetrics(
    val blinkCount: Int?,
    val pitch: List<AngleSample>,
    val roll: List<AngleSample>,
    val yaw: List<AngleSample>
)
