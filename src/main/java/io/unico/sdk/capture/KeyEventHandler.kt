/*
 * Suspends while the delegate handles a context menu event and returns its dialog result.
 */
package io.unico.sdk.capture

class KeyEventHandler(
    private val delegate: KeyEventDelegate,
) {
    suspend fun handle(event: ContextMenuEvent): DialogResult<String> {
        return delegate.handle(event = event)
    }
}
