// Stand-in for the JalleLor face-capture API (not served): the engine is absent, so a started session reports State.Error.
package com.jallelor.sdk.api

import android.content.Context
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object JalleLor {

    private var session: Session? = null

    fun getSession(): Session? = session

    fun createSession(context: Context, token: String, deviceId: String, options: Options): Session {
        return Session().also { session = it }
    }

    class Options {
        var certificates: List<String> = emptyList()
    }

    class Session internal constructor() {
        private val states = MutableSharedFlow<State>(replay = 1)

        val state: SharedFlow<State> get() = states

        fun start() {
            states.tryEmit(State.Error)
        }
    }

    sealed class State {
        object Success : State()
        object Failure : State()
        object Canceled : State()
        object Error : State()
    }
}
