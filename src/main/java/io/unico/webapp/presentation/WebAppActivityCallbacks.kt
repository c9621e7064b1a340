/*
 * Bridges the capture SDK's result listener to the activity: each successful result is forwarded
 * to handleResult and each error to handleError, passed through unchanged.
 */
package io.unico.webapp.presentation

import io.unico.sdk.capture.WebAppError
import io.unico.sdk.capture.WebAppResult
import io.unico.sdk.capture.WebAppResultListener

class WebAppActivityCallbacks internal constructor(private val activity: WebAppActivity) : WebAppResultListener {

    override fun onResult(e: WebAppResult) {
        activity.handleResult(e)
    }

    override fun onError(e: WebAppError) {
        activity.handleError(e)
    }
}
