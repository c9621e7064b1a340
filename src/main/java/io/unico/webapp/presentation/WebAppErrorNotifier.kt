/*
 * Invoking it passes its stored error to the static WebAppActivity callback's onError, then hides
 * the activity's loading indicator.
 */
package io.unico.webapp.presentation

import io.unico.sdk.capture.WebAppError

internal class WebAppErrorNotifier(
    private val focusables: WebAppError,
    private val activity: WebAppActivity
) : () -> Unit {
    override fun invoke() {
        dispatch()
    }

    fun dispatch() {
        WebAppActivity.unicoWebAppCallback.onError(focusables)
        activity.hideLoading()
    }
}
