/*
 * Supplies a new SurfaceTextureSetter.SurfaceTextureImpl on every invoke call and keeps no state
 * of its own.
 */
package io.unico.sdk.capture

internal object SurfaceTextureSupplier : () -> SurfaceTextureSetter {
    override fun invoke(): SurfaceTextureSetter = createSurfaceTexture()
    fun createSurfaceTexture(): SurfaceTextureSetter = SurfaceTextureSetter.SurfaceTextureImpl()
}
