package io.unico.sdk.capture

/** What StackSupplier builds: it holds the capture dependency it was resolved with. */
class ResolutionStack(private val dependency: CaptureDependency)
