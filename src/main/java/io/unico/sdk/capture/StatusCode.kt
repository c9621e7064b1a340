package io.unico.sdk.capture

/** The status StringDecryptor reports: whether the reported text held the marker. */
enum class StatusCode : StatusInfo {
    MATCHED,
    UNMATCHED
}
