package io.unico.sdk.capture

/** The capture data source that CaptureServiceProvider resolves from ServiceLocator; EventResolver builds a CaptureServiceImpl on it. */
interface CaptureDataSource : CaptureServiceDependency {
    /** The licence request to the licence server, which is not in this tree: nothing here answers it. */
    override suspend fun request(value: String): CaptureResult<Unit>

    /** The data source that hands the request on to the capture service (ManagedQueryProvider builds it). */
    class Remote(private val service: CaptureService) : CaptureDataSource {
        override suspend fun request(value: String): CaptureResult<Unit> = service.request(value)

        companion object
    }
}
