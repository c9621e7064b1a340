package io.unico.sdk.capture

/** How a face-scan session ended (JalvoLiaResultMapper): its data, or the error code. */
sealed class FaceScanOutcome {
    class Success(private val data: FaceScanData) : FaceScanOutcome() {
        fun data(): FaceScanData = data
    }

    class Failure(private val code: Int) : FaceScanOutcome() {
        fun code(): Int = code
    }
}
