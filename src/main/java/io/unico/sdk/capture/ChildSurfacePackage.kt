/*
 * Packs two names and the caller's arguments into SurfaceRequestParams, then suspends on
 * RemoteClient.send and returns its DecodedResult unchanged.
 */
package io.unico.sdk.capture

class ChildSurfacePackage(
    private val source: NamedStringSource,
    private val decoder: NamedStringDecoder,
    private val client: RemoteClient
) {
    suspend fun fetch(first: String?, second: String?, count: Int, extra: String? = null): DecodedResult {
        // A null name becomes an empty string, so SurfaceRequestParams always receives non-null
        // names from source and decoder.
        val sourceName = source.sourceName() ?: ""
        val decoderName = decoder.decoderName() ?: ""
        val param = SurfaceRequestParams(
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
