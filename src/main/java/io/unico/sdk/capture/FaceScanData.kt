package io.unico.sdk.capture

/** What a successful face-scan session gives: the audit-trail image, the face scan, the low-quality audit-trail image, the session id. */
class FaceScanData(
    private val auditTrail: String?,
    private val faceScan: String?,
    private val lowQualityAuditTrail: String?,
    private val sessionId: String?,
) {
    fun auditTrail(): String? = auditTrail

    fun faceScan(): String? = faceScan

    fun lowQualityAuditTrail(): String? = lowQualityAuditTrail

    fun sessionId(): String? = sessionId
}
