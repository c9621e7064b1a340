/*
 * Builds the use case over the resolved repository, throwing NotImplementedError naming
 * CaptureRepository when absent.
 */
package io.unico.sdk.capture

import kotlin.NotImplementedError

internal val captureUseCaseFactory = {
    DependencyContainer.resolve(CaptureRepository::class)
        ?.let { CaptureUseCase(it as CaptureRepository) }
        ?: throw NotImplementedError(CaptureRepository::class.simpleName + "")
}
