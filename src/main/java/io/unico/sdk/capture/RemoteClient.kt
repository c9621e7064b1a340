package io.unico.sdk.capture

/** The remote client that DefaultRemoteService and ChildSurfacePackage hold; ChildSurfacePackage sends through it. */
interface RemoteClient {
    suspend fun send(params: SurfaceRequestParams): DecodedResult
}
