package io.unico.sdk.capture

/** The last selfie capture's measurements, kept for the SDK to read. */
object CaptureMetrics {

    @JvmStatic
    var faceMetrics: FaceMetrics? = null

    var captureDuration: Long = 0L
        private set
    var startupDuration: Long = 0L
        private set
    var alignDuration: Long = 0L
        private set

    @JvmStatic
    fun setTimings(captureDuration: Long, startupDuration: Long, alignDuration: Long) {
        this.captureDuration = captureDuration
        this.startupDuration = startupDuration
        this.alignDuration = alignDuration
    }
}
