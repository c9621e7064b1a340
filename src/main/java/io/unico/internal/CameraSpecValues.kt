package io.unico.internal

import com.google.gson.annotations.SerializedName

/** A width and a height (CameraSpecs' view angles and sensor size). */
data class Dimensions(
    @SerializedName("width") val width: Float?,
    @SerializedName("height") val height: Float?,
)

/** A range from [lower] to [upper] (CameraSpecs' frame rate and exposure time ranges). */
data class ValueRange<T>(
    @SerializedName("lower") val lower: T?,
    @SerializedName("upper") val upper: T?,
)

/** The exposure compensation range and its step (CameraSpecs). */
data class CompensationRange(
    @SerializedName("range") val range: ValueRange<Int>?,
    @SerializedName("step") val step: Float?,
)
