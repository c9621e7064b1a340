package io.unico.sdk.capture

/** Handles a context menu; [AttachStateListenerHolder] is one. */
interface ContextMenuHandler
