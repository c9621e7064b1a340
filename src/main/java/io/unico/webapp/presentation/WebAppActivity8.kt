package io.unico.webapp.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class WebAppActivity8(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke() = store()

    fun store(): ViewModelStore = activity.viewModelStore
}
