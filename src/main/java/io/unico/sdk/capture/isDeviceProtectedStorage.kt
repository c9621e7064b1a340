/*
 * Passes a non-null String value, with a getFilesDir-derived value, to each listener from
 * onUserClosedCameraManually.onErrorAcessoBio().
 */
package io.unico.sdk.capture

class isDeviceProtectedStorage(
    private val onUserClosedCameraManually: startForegroundService
) : checkContentUriPermissionFull {
    override fun onSystemClosedCameraTimeoutSession(value: Any?) {
        // A non-String value fails this cast; null notifies nobody.
        val customDomainUrl = value as String?

        customDomainUrl?.let {
            onUserClosedCameraManually.onErrorAcessoBio().forEach { listener ->
                listener.onErrorAcessoBio(getFilesDir.accesshideLoadingAndShowRetryDialog.AcessoBioListener(), customDomainUrl)
            }
        }
    }

}
