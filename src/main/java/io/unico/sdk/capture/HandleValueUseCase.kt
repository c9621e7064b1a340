/*
 * Suspending use case that passes the given, possibly null, value to its handler.
 */
package io.unico.sdk.capture

class HandleValueUseCase(
    private val silhouetteError: SuspendingValueHandler
) {

    suspend fun execute(getTargetView: String?) {
        silhouetteError.handle(getTargetView)
    }

}
