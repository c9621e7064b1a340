package io.unico.sdk.capture

/** The key that ListenerNotifier hands to its listeners. */
interface ListenerKey
