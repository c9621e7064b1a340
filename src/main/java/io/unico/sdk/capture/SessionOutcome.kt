package io.unico.sdk.capture

/** How a face-scan session ended, as SessionResultParser gives it to JalvoLiaSessionLauncher: its data, or an error code. */
sealed class SessionOutcome {
    class Success(private val data: FaceScanData) : SessionOutcome() {
        fun data(): FaceScanData = data
    }

    class Error(private val code: Int) : SessionOutcome() {
        fun code(): Int = code
    }
}
