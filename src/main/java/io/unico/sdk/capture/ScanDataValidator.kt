package io.unico.sdk.capture

/** Tells whether a face scan is rejected (FaceScanProcessor, SessionResultHandler). */
interface ScanDataValidator {
    fun isRejected(faceScan: String?, auditTrail: String?, lowQualityAuditTrail: String?): Boolean
}
