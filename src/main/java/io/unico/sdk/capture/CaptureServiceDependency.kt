package io.unico.sdk.capture

/** What BindServiceFactory resolves from ServiceLocator to build a CaptureServiceImpl. */
interface CaptureServiceDependency {
    suspend fun request(value: String): CaptureResult<Unit>
}
