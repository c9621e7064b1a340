package io.unico.sdk.capture

/** The error codes that EnvironmentChecker reports. */
enum class ErrorCode {
    ENVIRONMENT_CHECK_FAILED,
}
