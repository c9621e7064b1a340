package io.unico.sdk.capture

/** The listener HoverListenerFactory builds (a [DefaultHoverListener] over the registered [ListenerDependency]). */
interface HoverListener
