package io.unico.sdk.capture

/** The event KeyEventHandler hands on to its [KeyEventDelegate]. */
class ContextMenuEvent
