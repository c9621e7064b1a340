package io.unico.sdk.capture

/** Hears how LivenessSdkController's licence registration ended. */
interface InitializationCallback {
    fun onInitialized()

    fun onInitializationFailed(error: CaptureError)
}
