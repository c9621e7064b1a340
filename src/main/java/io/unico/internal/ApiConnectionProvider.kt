/*
 * Creates a new ApiConnection on every call, passing it the logger held by the SDK core object.
 */
package io.unico.internal

import io.unico.liveness.sdk.core.OzLivenessSDK

internal object ApiConnectionProvider : () -> ApiConnection {
    override fun invoke(): ApiConnection =
        ApiConnection(
            OzLivenessSDK.logger
        )
}
