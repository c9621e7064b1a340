/*
 * Exposes a ResultSource's current state through StateProvider, where callers receive it typed as
 * Any.
 */
package io.unico.sdk.capture

class SourceStateProvider(
    private val source: ResultSource
) : StateProvider {
    override fun provide(): Any {
        return sourceState()
    }

    private fun sourceState(): SourceState {
        return source.currentState()
    }
}
