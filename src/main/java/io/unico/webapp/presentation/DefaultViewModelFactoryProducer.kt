/*
 * Hands back, on each call, the activity's default ViewModelProvider factory, wherever a function
 * returning a factory is expected.
 */
package io.unico.webapp.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke() = defaultFactory()

    fun defaultFactory(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
