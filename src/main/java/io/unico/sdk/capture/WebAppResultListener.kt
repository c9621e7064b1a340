package io.unico.sdk.capture

/** Receives the web app screen's outcome (WebAppActivityCallbacks, WebAppActivity.unicoWebAppCallback). */
interface WebAppResultListener {
    fun onResult(e: WebAppResult)

    fun onError(e: WebAppError)
}
