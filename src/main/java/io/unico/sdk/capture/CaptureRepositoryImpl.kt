/*
 * Implements the capture repository by passing each request value unchanged to the data source and
 * returning its result.
 */
package io.unico.sdk.capture

class CaptureRepositoryImpl(
    private val dataSource: CaptureDataSource,
    private val storage: CaptureStorage? = null,
    private val settings: CaptureSettings? = null
) : CaptureRepository {
    override suspend fun request(value: String) = dataSource.request(value)

    companion object
}
