/*
 * Adapts one JalvoLia session result and its callback to the ScanResultListener interface that the
 * process manager drives. Each outcome goes back to the SDK callback. On success, details are
 * stored on the processor and the scan blob is forwarded through proceedToNextStep. Failure,
 * rejection and cancellation instead cancel the callback, with errors reported through the
 * processor.
 */
package io.unico.sdk.capture

import com.jalvolia.sdk.JalvoLiaFaceScanResultCallback
import com.jalvolia.sdk.JalvoLiaSessionResult

internal class SessionResultHandler(
    private val processor: FaceScanProcessor,
    private val sessionResult: JalvoLiaSessionResult,
    private val sessionCallback: JalvoLiaFaceScanResultCallback
) : ScanResultListener {

    override fun auditTrailImages(): List<String> {
        return sessionResult.auditTrailCompressedBase64.toList()
    }

    override suspend fun process(): ScanResponse {
        // The session result is mapped again on each call; checkRejected maps it separately.
        return processor.processScan(processor.resultMapper.map(sessionResult))
    }

    override fun onFailure(faceScanError: ScanFailure) {
        processor.onError(CaptureError.Code(37))
        sessionCallback.cancel()
    }

    override fun notifyResult(isSuccess: Boolean) {
        processor.onProcessResult.invoke(isSuccess)
    }

    // A rejected scan is reported as error 43 and the JalvoLia session is cancelled.
    override fun checkRejected(): Boolean {
        val result: FaceScanData = processor.resultMapper.map(sessionResult)
        val sent = processor.validator.isRejected(
                result.faceScan(),
                result.auditTrail(),
                result.lowQualityAuditTrail())
        if (sent) {
            processor.onError(CaptureError.Code(43))
            sessionCallback.cancel()
        }
        return sent
    }

    override fun onSuccess(processResult: ProcessResult) {
        // Details are stored before the SDK proceeds, so lastDetails already returns them once the
        // next step starts.
        processor.details = processResult.details()
        sessionCallback.proceedToNextStep(processResult.scanResult().blob())
    }

    override fun onCancel(processCancel: ProcessResult?) {
        sessionCallback.cancel()
        // This uses the same order as the processor's non-success path: first cancel, then report
        // the finished session with the current info.
        processor.finishSession(sessionResult)
    }

    override fun onComplete() {}
}
