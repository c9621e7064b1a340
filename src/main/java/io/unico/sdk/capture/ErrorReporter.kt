package io.unico.sdk.capture

/**
 * Where the SDK reports an error: EnvironmentChecker an ErrorCode, HttpNetworkClient and OwnIdManager an
 * ErrorEvent, ApiErrorHandler an ErrorReport, CaptureEventRelay a CaptureError.
 */
interface ErrorReporter {
    fun report(error: Any)
}
