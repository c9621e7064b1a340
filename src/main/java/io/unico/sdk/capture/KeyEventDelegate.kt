package io.unico.sdk.capture

/** Handles a context menu event and gives back the dialog's result; KeyEventHandler hands the event on to it. */
interface KeyEventDelegate {
    suspend fun handle(event: ContextMenuEvent): DialogResult<String>
}
