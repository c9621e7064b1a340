/*
 * Invoking it returns the given activity's own ViewModelStore, so view models created through it
 * live in that activity's store.
 */
package io.unico.webapp.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class WebAppViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke() = store()

    fun store(): ViewModelStore = activity.viewModelStore
}
