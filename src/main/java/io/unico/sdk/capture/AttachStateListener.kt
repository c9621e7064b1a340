package io.unico.sdk.capture

/** The listener that [AttachStateListenerHolder] holds. */
interface AttachStateListener
