/*
 * Callback contract for camera errors, carrying locale, detail, retry flag, message and
 * ErrorCallback.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.LocaleTypes

interface CameraErrorListener {

    fun onCameraError(localeType: LocaleTypes, detail: ErrorDetail, retry: Boolean, message: String, callback: ErrorCallback)
}
