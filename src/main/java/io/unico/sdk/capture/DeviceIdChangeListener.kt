/*
 * Writes a non-null device ID under the primary file key into every directory the source returns.
 */
package io.unico.sdk.capture

class DeviceIdChangeListener(private val source: ForegroundServiceSource) : UriPermissionRevoker<String?, Boolean?> {

    /**
     * Null input returns null without touching any directory; otherwise the result is true once
     * every write has run.
     */
    override fun revoke(deviceId: String?): Boolean? =
        deviceId?.let { id ->
            source.dirs().forEach { dir ->
                dir.store(FileKeys.primary.key(), id)
            }
            true
        }
}
