/*
 * Returns a new CanvasLock on each call; invoke simply delegates to createCanvasLock.
 */
package io.unico.sdk.capture

internal object CanvasLockProvider : () -> CanvasLock {

    override fun invoke(): CanvasLock =
        createCanvasLock()


    fun createCanvasLock(): CanvasLock = CanvasLock()
}
