/*
 * Builds a DependencyModule whose setup step registers three factories with ServiceLocator. One is
 * for CaptureService, and the other two hold the given Context and serve ContextProvider and
 * CaptureServiceClient.
 */
package io.unico.sdk.capture

import android.content.Context

internal object CaptureModule {

    @JvmStatic
    fun create(
        context: Context,
    ) = DependencyModule { registerDependencies(context) }

    private fun registerDependencies(context: Context) {
        ServiceLocator.register(
            CaptureService::class,
            CaptureServiceFactory
        )
        ServiceLocator.register(
            ContextProvider::class,
            ContextProviderFactory(context)
        )
        ServiceLocator.register(
            CaptureServiceClient::class,
            CaptureServiceClientFactory(context)
        )
    }
}
