package io.unico.sdk.capture

import com.jalvolia.sdk.JalvoLiaSessionResult

/** Maps a face-scan session result to the FaceScanData that FaceScanProcessor sends. */
interface FaceScanDataMapper {
    fun map(sessionResult: JalvoLiaSessionResult): FaceScanData
}
