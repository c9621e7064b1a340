package io.unico.internal

/** The camera measures that the lens description carries (CameraParametersBuilder names them so). */
internal object CameraMetrics {
    object AnalysisRequest {
        object Lens {
            /** A lens's horizontal and vertical view angles, in degrees. */
            data class ViewAngle(val horizontal: Float, val vertical: Float)
        }
    }
}
