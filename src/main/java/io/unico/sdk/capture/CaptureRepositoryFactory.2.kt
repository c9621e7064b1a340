/*
 * Builds a repository over the resolved data source, throwing NotImplementedError naming
 * CaptureDataSource when absent.
 */
package io.unico.sdk.capture

import kotlin.NotImplementedError

internal val captureRepositoryFactory = {
    DependencyContainer.resolve(CaptureDataSource::class)
        ?.let { CaptureRepositoryImpl(it as CaptureDataSource) }
        ?: throw NotImplementedError(CaptureDataSource::class.simpleName + "")
}
