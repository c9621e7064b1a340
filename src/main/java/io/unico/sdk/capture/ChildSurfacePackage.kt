package io.unico.sdk.capture

class ChildSurfacePackage(
    private val source: StringSource,
    private val decoder: StringDecoder,
    private val client: RemoteClient
) {
    suspend fun fetch(first: String?, second: String?, count: Int, extra: String? = null): DecodedResult {
        val sourceName = source.sourceName() ?: ""
        val decoderName = decoder.decoderName() ?: ""
        val param = RequestParams(
            first,
            second,
            sourceName,
            decoderName,
            count,
            extra
        )
        return client.send(param)
    }
}
