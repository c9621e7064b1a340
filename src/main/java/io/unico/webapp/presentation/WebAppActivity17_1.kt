/*
 * A no-argument function object that, when invoked, tells the given activity to hide its loading
 * indicator.
 */
package io.unico.webapp.presentation

internal class WebAppActivity17_1(
    private val activity: io.unico.webapp.presentation.WebAppActivity
) : () -> Unit {
    override fun invoke() {
        hideLoadingAction()
    }

    fun hideLoadingAction() {
        activity.hideLoading()
    }
}
