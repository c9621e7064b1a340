/*
 * Suspends until ShowTryAgainCoroutine, built from the session, completes under
 * CaptureSession.workContext(session).
 */
package io.unico.sdk.capture

import kotlinx.coroutines.withContext

internal class FaceInferenceCoroutine(private val event: CaptureSession) {
    suspend fun run() {
        withContext(CaptureSession.workContext(event), ShowTryAgainCoroutine(event))
    }
}
