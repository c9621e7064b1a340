package io.unico.sdk.capture

/** A remote service (DefaultRemoteService). */
interface RemoteService
