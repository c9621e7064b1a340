package io.unico.sdk.capture

/** The state of a face-scan session when it finishes (FaceScanProcessor.sessionInfo). */
data class SessionInfo(val captureMode: Int, val attempts: Int, val lastStatus: Int, val lastMessage: String?)
