package io.unico.sdk.capture

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher

/** The web app screen's view model, built by WebAppViewModelFactory from its repository and dispatcher. */
class WebAppViewModel(
    private val repository: WebAppRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel()
