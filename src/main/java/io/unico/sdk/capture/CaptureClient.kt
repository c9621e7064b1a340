/*
 * Registers the capture modules in ServiceLocator on construction, then forwards each execute call
 * to a service that ServiceProvider resolves lazily on first use.
 */
package io.unico.sdk.capture

import android.content.Context

class CaptureClient(context: Context) {

    init {
        ServiceLocator.loadModules(listOf(CaptureModules.create(context)))
    }

    private val service: ServiceContract.Service by lazy(ServiceProvider)

    suspend fun execute(
        title: String,
        errorMessage: String,
        options: RequestOptions
    ) {
        service.execute(title, errorMessage, options)
    }
}
