package io.unico.sdk.capture

import com.privora.acessobio_android.services.dto.ErrorBio

/** The callbacks of a capture, as EnvironmentCallbacks implements them. */
interface CaptureCallbacks {
    fun onError(bio: ErrorBio)

    fun onResult(result: CaptureResult<*>)

    fun onResultThen(result: CaptureResult<*>, function: () -> Unit)

    fun onInterrupted()

    fun onPrimaryEvent()

    fun onSecondaryEvent()

    fun onResultReady(result: CaptureResult<*>)
}
