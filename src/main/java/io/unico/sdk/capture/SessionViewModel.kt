package io.unico.sdk.capture

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher

/** The session screen's model that SessionViewModelFactory creates; it holds its repository and dispatcher. */
class SessionViewModel(
    private val repository: SessionRepository,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel()
