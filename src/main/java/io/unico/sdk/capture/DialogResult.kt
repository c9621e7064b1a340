package io.unico.sdk.capture

/** What a [KeyEventDelegate] gives back for a handled event. */
class DialogResult<out T>
