/*
 * Two-outcome callback: onSuccess with no data, or onError carrying an ErrorBio.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.services.dto.ErrorBio

interface IPrepareCamera {
    fun onSuccess()

    fun onError(errorBio: ErrorBio)
}
