package io.unico.sdk.capture

/**
 * The error that a failed [CaptureResult] carries: a code and a message.
 * RemoteCaptureRepository builds it from both; CaptureResultExtensions' default has an empty code.
 */
data class CaptureError(val code: String, val message: String = "") {
    /** The error as InputValidator reports it: a throwable and its details, the code and the message. */
    constructor(cause: Throwable, details: ErrorDetails) : this(details.first, details.second)

    companion object {
        /** The error with a numeric code, as FaceScanProcessor and SessionResultHandler report it. */
        fun Code(code: Int): CaptureError = CaptureError(code.toString())

        // JalleLorFaceCapture's failures: no session config (token) stored, no device id stored.
        @JvmField
        val MISSING_URL = CaptureError("MISSING_URL")

        @JvmField
        val MISSING_TOKEN = CaptureError("MISSING_TOKEN")

        // DefaultCaptureStateHandler's failures of a JalleLor session.
        @JvmField
        val PROOV_FAILED = CaptureError("PROOV_FAILED")

        @JvmField
        val PROOV_ERROR = CaptureError("PROOV_ERROR")

        @JvmField
        val CANCELED = CaptureError("CANCELED")

        @JvmField
        val MISSING_BIOMETRY_ID = CaptureError("MISSING_BIOMETRY_ID")

        // CaptureController's failures: the capture itself, or the request sending it.
        @JvmField
        val CaptureFailed = CaptureError("CaptureFailed")

        @JvmField
        val RequestFailed = CaptureError("RequestFailed")

        // LivenessSdkController's failure: the liveness SDK refused its licence.
        @JvmField
        val InitializationFailed = CaptureError("InitializationFailed")
    }
}
