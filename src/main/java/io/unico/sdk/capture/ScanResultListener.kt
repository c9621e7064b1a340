package io.unico.sdk.capture

/** What a ScanProcessManager reports a submitted face scan to (SessionResultHandler). */
interface ScanResultListener {
    fun auditTrailImages(): List<String>

    suspend fun process(): ScanResponse

    fun onFailure(faceScanError: ScanFailure)

    fun notifyResult(isSuccess: Boolean)

    fun checkRejected(): Boolean

    fun onSuccess(processResult: ProcessResult)

    fun onCancel(processCancel: ProcessResult?)

    fun onComplete()
}
