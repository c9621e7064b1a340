package io.unico.sdk.capture

/** The lock that [CanvasLockProvider] creates. */
class CanvasLock
