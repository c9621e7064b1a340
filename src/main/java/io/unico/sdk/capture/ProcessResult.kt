package io.unico.sdk.capture

/** The result of a processed face scan (ScanResultListener.onSuccess/onCancel). */
interface ProcessResult {
    fun details(): Details?

    fun scanResult(): ScanResult

    /** What the result screen shows. */
    interface Details {
        fun title(): String?

        fun message(): String?
    }

    /** The blob that the face-scan session goes on with. */
    interface ScanResult {
        fun blob(): String
    }
}
