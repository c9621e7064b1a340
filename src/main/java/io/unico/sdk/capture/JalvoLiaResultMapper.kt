/*
 * Turns a JalvoLia session result into a FaceScanOutcome: a completed session becomes Success
 * carrying the captured scan data, and every other status becomes Failure with a numeric code.
 * Codes fall in groups of ten: 20s for an unsuccessful session or camera start, 30s for lock-out,
 * orientation, network, key, permission, internal and guidance-image statuses, 40s for the three
 * cancellations, then 50 for a context switch and 61 for a timeout.
 */
package io.unico.sdk.capture

import com.jalvolia.sdk.JalvoLiaSessionResult
import com.jalvolia.sdk.JalvoLiaSessionStatus

object JalvoLiaResultMapper {
   @JvmStatic
   fun map(sessionResult: JalvoLiaSessionResult?): FaceScanOutcome {
       // A null result makes the subject null, which matches no status and falls to the else
       // branch with code 70, as does any status not listed.
       return when (sessionResult?.status) {
           JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY -> {
               // The !! cannot fail here, because a non-null status means sessionResult was
               // non-null.
               toSuccess(sessionResult!!)
           }
           JalvoLiaSessionStatus.SESSION_UNSUCCESSFUL -> {
               FaceScanOutcome.Failure(20)
           }
           JalvoLiaSessionStatus.CAMERA_INITIALIZATION_ISSUE -> {
               FaceScanOutcome.Failure(21)
           }
           JalvoLiaSessionStatus.LOCKED_OUT -> {
               FaceScanOutcome.Failure(30)
           }
           JalvoLiaSessionStatus.REVERSE_PORTRAIT_NOT_ALLOWED -> {
               FaceScanOutcome.Failure(31)
           }
           JalvoLiaSessionStatus.NON_PRODUCTION_MODE_NETWORK_REQUIRED -> {
               FaceScanOutcome.Failure(32)
           }
           JalvoLiaSessionStatus.NON_PRODUCTION_MODE_KEY_INVALID -> {
               FaceScanOutcome.Failure(33)
           }
           JalvoLiaSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED -> {
               FaceScanOutcome.Failure(34)
           }
           JalvoLiaSessionStatus.ENCRYPTION_KEY_INVALID -> {
               FaceScanOutcome.Failure(35)
           }
           JalvoLiaSessionStatus.CAMERA_PERMISSION_DENIED -> {
               FaceScanOutcome.Failure(36)
           }
           JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR -> {
               FaceScanOutcome.Failure(37)
           }
           JalvoLiaSessionStatus.MISSING_GUIDANCE_IMAGES -> {
               FaceScanOutcome.Failure(38)
           }
           JalvoLiaSessionStatus.USER_CANCELLED -> {
               FaceScanOutcome.Failure(40)
           }
           JalvoLiaSessionStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON -> {
               FaceScanOutcome.Failure(41)
           }
           JalvoLiaSessionStatus.USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT -> {
               FaceScanOutcome.Failure(42)
           }
           JalvoLiaSessionStatus.CONTEXT_SWITCH -> {
               FaceScanOutcome.Failure(50)
           }
           JalvoLiaSessionStatus.TIMEOUT -> {
               FaceScanOutcome.Failure(61)
           }
           else -> {
               FaceScanOutcome.Failure(70)
           }
       }
   }

    @JvmStatic
    private fun toSuccess(sessionResult: JalvoLiaSessionResult): FaceScanOutcome = FaceScanOutcome.Success(
        FaceScanData(
            sessionResult.auditTrailCompressedBase64[0],
            sessionResult.faceScanBase64,
            sessionResult.lowQualityAuditTrailCompressedBase64[0],
            sessionResult.sessionId
        )
    )
}
