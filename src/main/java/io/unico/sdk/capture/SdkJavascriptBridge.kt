/*
 * Exposes methods that JavaScript in a WebView can call by name. Each method forwards its string
 * argument, or nothing, to the matching callback given at construction.
 */
package io.unico.sdk.capture

import android.webkit.JavascriptInterface

/**
 * Callbacks de eventos retornados pelo JavaScript.
 */
class SdkJavascriptBridge(
    private val onReadyCallback: () -> Unit,
    private val onErrorSdkCallback: (String) -> Unit,
    private val onSuccessSdkCallback: (String) -> Unit,
    private val onErrorSdksCallback: (String) -> Unit,
    private val onConsentSdkCallback: (String) -> Unit,
    private val onConsentErrorCallback: (String) -> Unit,
    private val onFinishPrepareConsentCallback: () -> Unit,
) {

    /**
     * WebView invokes JavascriptInterface methods on a background thread, so callbacks that touch
     * views must switch to the main thread themselves.
     */
    @JavascriptInterface
    fun onReady() {
        onReadyCallback()
    }

    @JavascriptInterface
    fun onErrorSDK(value: String) {
        onErrorSdkCallback.invoke(value)
    }

    @JavascriptInterface
    fun onSuccessSDK(value: String) {
        onSuccessSdkCallback.invoke(value)
    }

    /**
     * A separate entry point from onErrorSDK, routed to its own callback.
     */
    @JavascriptInterface
    fun onErrorSDKS(value: String) {
        onErrorSdksCallback.invoke(value)
    }

    @JavascriptInterface
    fun onConsentSDK(value: String) {
        onConsentSdkCallback.invoke(value)
    }

    @JavascriptInterface
    fun onConsentError(value: String) {
        onConsentErrorCallback.invoke(value)
    }

    @JavascriptInterface
    fun onFinishPrepareConsent() {
        onFinishPrepareConsentCallback.invoke()
    }

}
