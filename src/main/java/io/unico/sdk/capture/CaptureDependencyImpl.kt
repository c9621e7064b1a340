package io.unico.sdk.capture

/** The [CaptureDependency] that [CaptureDependencyProvider] hands out. */
class CaptureDependencyImpl : CaptureDependency()
