/*
 * Builds a new ErrorIntentHandler on every call and gives it the SDK core's logger; invoke only
 * delegates to the private factory.
 */
package io.unico.internal

import io.unico.liveness.sdk.core.OzLivenessSDK

internal object ErrorIntentProvider: () -> ErrorIntentHandler {
    override fun invoke(): ErrorIntentHandler =
        createErrorIntent()

    private fun createErrorIntent(): ErrorIntentHandler =
        ErrorIntentHandler(
            OzLivenessSDK.logger
        )
}
