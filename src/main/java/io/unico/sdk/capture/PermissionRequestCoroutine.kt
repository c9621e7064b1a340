/*
 * Suspend function object that ignores its scope and runs CaptureController.runDeferredWork on its
 * controller.
 */
package io.unico.sdk.capture

import kotlinx.coroutines.CoroutineScope

internal class PermissionRequestCoroutine(
    private val sdk: CaptureController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CaptureController.runDeferredWork(sdk)
    }
}
