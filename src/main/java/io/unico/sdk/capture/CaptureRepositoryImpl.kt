package io.unico.sdk.capture

class CaptureRepositoryImpl(
    private val dataSource: CaptureDataSource,
    private val storage: CaptureStorage? = null,
    private val settings: CaptureSettings? = null
) : CaptureRepository {
    companion object
}
