package io.unico.sdk.capture

/** Whether PackageComponentChecker found a requested name. */
enum class ResultType {
    FOUND,
    NOT_FOUND
}
