package io.unico.sdk.capture

/** The scroll-change listener that ScrollChangeListenerHolder holds; its callers call no member. */
interface ScrollChangeListener
