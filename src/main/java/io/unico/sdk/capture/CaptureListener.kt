/*
 * Declares how a capture reports back: one success call, error reports taking an ErrorBio, a
 * CaptureError, or a CaptureError plus a follow-up function, and notices for timeouts and manual
 * camera closing.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.services.dto.ErrorBio
import kotlin.Unit

/**
 * Callbacks for capture errors and camera closing events.
 */
interface CaptureListener {
    fun onSuccess()
    fun onError(error: CaptureError)
    fun onErrorAcessoBio(errorBio: ErrorBio)
    fun onErrorAcessoBio(type: CaptureError)
    fun onErrorAcessoBio(type: CaptureError, callback: () -> Unit)
    fun onSystemChangedTypeCameraTimeoutFaceInference()
    fun onSystemClosedCameraTimeoutSession()
    fun onUserClosedCameraManually()
    fun onUserClosedCameraManually(type: CaptureError)
}
