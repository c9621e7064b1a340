/*
 * Keeps an AttachStateListener in a private field and declares ContextMenuHandler, adding no
 * members of its own.
 */
package io.unico.sdk.capture

class AttachStateListenerHolder(private val listener: AttachStateListener) : ContextMenuHandler
