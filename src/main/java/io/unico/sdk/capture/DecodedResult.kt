package io.unico.sdk.capture

/** What [RemoteClient.send] gives (ChildSurfacePackage). */
interface DecodedResult
