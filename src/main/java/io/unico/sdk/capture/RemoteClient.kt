package io.unico.sdk.capture

/** The remote client that DefaultRemoteService and ChildSurfacePackage hold. */
interface RemoteClient
