/*
 * Supplies the CreationExtras used to create view models. It returns the given provider's result
 * when a provider was passed, and otherwise the activity's default extras.
 */
package io.unico.webapp.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class WebAppCreationExtrasProducer(
    private val extrasProvider: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke() = extras()

    fun extras(): CreationExtras = extrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
}
