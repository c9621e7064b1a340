package io.unico.sdk.capture

/** The capture data source that CaptureServiceProvider resolves from ServiceLocator. */
interface CaptureDataSource {
    /** The licence request to the licence server, which is not in this tree: nothing here answers it. */
    suspend fun request(value: String): CaptureResult<Unit>
}
