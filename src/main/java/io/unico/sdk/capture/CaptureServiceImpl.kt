package io.unico.sdk.capture

/** The CaptureService that BindServiceFactory builds from the registered CaptureServiceDependency. */
internal class CaptureServiceImpl(private val dependency: CaptureServiceDependency) : CaptureService {
    override suspend fun request(value: String) = dependency.request(value)
}
