package io.unico.sdk.capture

/** How a capture ended, as CaptureEventRelay hands it on: its result, or the code of the failure's reason. */
sealed class CaptureOutcome {
    class Success(val result: Any?) : CaptureOutcome()

    class Failure(val code: Int) : CaptureOutcome()
}
