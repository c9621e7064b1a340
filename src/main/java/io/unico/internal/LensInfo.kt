package io.unico.internal

import android.util.SizeF

/** A camera's lenses: the sensor's physical size, the focal lengths and each one's view angles. */
internal class LensInfo(
    val sensorSize: SizeF?,
    val focalLengths: List<Float>,
    val viewAngles: List<CameraMetrics.AnalysisRequest.Lens.ViewAngle>?,
)
