package io.unico.sdk.capture

class DefaultCaptureRequestHandler(
    private val dataSource: CaptureDataSource,
    ) : CaptureRequestHandler
{
    // Any throwable from the data source or the mapping ends up as a failed response
    override suspend fun handle(request: CaptureRequest): CaptureResponse {
        return try {
            when (val raw = dataSource.execute(request)) {
                is CaptureResult.Success ->
                    CaptureResponseMapper.map(raw.data())

                is CaptureResult.Failure ->
                    CaptureResponse(false, null, raw.error())
            }
        } catch (throwable: Throwable) {
            CaptureResponse(false, null, throwable)
        }
    }

}
