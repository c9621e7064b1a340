package io.unico.sdk.capture

/** The capture data source that CaptureServiceProvider resolves from ServiceLocator; EventResolver builds a CaptureServiceImpl on it. */
interface CaptureDataSource : CaptureServiceDependency {
    /** The licence request to the licence server, which is not in this tree: nothing here answers it. */
    override suspend fun request(value: String): CaptureResult<Unit>
}
