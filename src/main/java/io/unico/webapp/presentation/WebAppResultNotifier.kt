/*
 * Invoking it hands its stored result to the static WebAppActivity callback's onResult and touches
 * no activity.
 */
package io.unico.webapp.presentation

import io.unico.sdk.capture.WebAppResult

internal class WebAppResultNotifier(
    private val text: WebAppResult
) : () -> Unit {
    override fun invoke() {
        notifyCallback()
    }

    fun notifyCallback() {
        WebAppActivity.unicoWebAppCallback.onResult(text)
    }
}
