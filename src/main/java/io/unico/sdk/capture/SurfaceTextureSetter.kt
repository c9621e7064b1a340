package io.unico.sdk.capture

/** What SurfaceTextureSupplier supplies; its callers call no member. */
interface SurfaceTextureSetter {
    /** The one kind SurfaceTextureSupplier creates. */
    class SurfaceTextureImpl : SurfaceTextureSetter
}
