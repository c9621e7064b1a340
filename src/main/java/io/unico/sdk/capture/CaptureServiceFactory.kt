/*
 * Each invocation builds a CaptureServiceImpl from the CaptureServiceDependency found in
 * ServiceLocator; casting a null lookup result to that non-null type throws at runtime.
 */
package io.unico.sdk.capture

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class CaptureServiceFactory private constructor() : Lambda<CaptureService>(0), Function0<CaptureService> {
    override fun invoke(): CaptureService {
        return create()
    }

    fun create(): CaptureService {
        return CaptureServiceImpl(ServiceLocator.get(CaptureServiceDependency::class) as CaptureServiceDependency) as CaptureService
    }

    companion object {
        @JvmField
        val INSTANCE = CaptureServiceFactory()
    }
}
