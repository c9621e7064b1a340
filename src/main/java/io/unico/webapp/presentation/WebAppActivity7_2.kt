/*
 * A function object whose invocation simply makes the wrapped activity hide its loading indicator.
 */
package io.unico.webapp.presentation

internal class WebAppActivity7_2(
    private val activity: WebAppActivity
) : () -> Unit {
    override fun invoke() {
        notifyCallback()
    }

    fun notifyCallback() {
        activity.hideLoading()
    }
}
