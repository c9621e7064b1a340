/*
 * Builds a WebAppViewModel for a ViewModelProvider, passing each one the repository and dispatcher
 * given to this factory.
 */
package io.unico.sdk.capture

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.CoroutineDispatcher

class WebAppViewModelFactory(
    private val repository: WebAppRepository,
    private val dispatcher: CoroutineDispatcher,
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not read; every call builds a new WebAppViewModel.
        return WebAppViewModel(repository, dispatcher) as T
    }
}
