package io.unico.sdk.capture

/** The texture that TextureSupplier creates over the CaptureDependency registered in ComponentRegistry. */
class SurfaceTexture(private val dependency: CaptureDependency)
