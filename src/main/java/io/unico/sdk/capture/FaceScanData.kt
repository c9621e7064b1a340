package io.unico.sdk.capture

/** The data of a face scan, as a FaceScanDataMapper makes it from a session result (FaceScanProcessor, SessionResultHandler). */
interface FaceScanData {
    fun faceScan(): String?

    fun auditTrail(): List<String>

    fun lowQualityAuditTrail(): List<String>
}
