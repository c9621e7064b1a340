package io.unico.sdk.capture

/** Submits face scans for FaceScanProcessor and keeps the state of its attempts. */
interface ScanProcessManager {
    fun setCaptureMode(captureMode: Int)

    suspend fun submit(captureId: String, listener: ScanResultListener)

    fun attempts(): Int

    fun lastStatus(): Int

    fun lastMessage(): String?
}
