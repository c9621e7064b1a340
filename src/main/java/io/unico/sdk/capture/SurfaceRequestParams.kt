package io.unico.sdk.capture

/** What ChildSurfacePackage sends through [RemoteClient.send]. */
class SurfaceRequestParams(
    val first: String?,
    val second: String?,
    val sourceName: String,
    val decoderName: String,
    val count: Int,
    val extra: String?
)
