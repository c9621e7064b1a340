/*
 * Wires the capture chain into DependencyContainer as service, data source, repository and use
 * case, where each factory resolves the layer below it and the data source also takes the stored
 * Android context.
 */
package io.unico.sdk.capture

import android.content.Context
import kotlin.NotImplementedError

/** Registers the capture dependencies in [DependencyContainer]. */
class CaptureModule(
    private val context: Context
) : DependencyModule {

    override fun inject() {

        DependencyContainer.register(
            CaptureService::class, captureServiceFactory
        )

        DependencyContainer.register(
            CaptureDataSource::class
        ) {
            // Resolution happens only when this factory runs; if no service resolves, it throws
            // NotImplementedError named after CaptureService rather than returning null.
            DependencyContainer.resolve(CaptureService::class)
                ?.let { CaptureDataSourceImpl(context, it as CaptureService) }
                ?: throw NotImplementedError(CaptureService::class.simpleName + "")
        }

        DependencyContainer.register(
            CaptureRepository::class,
            captureRepositoryFactory
        )

        DependencyContainer.register(
            CaptureUseCase::class,
            captureUseCaseFactory
        )
    }

}
