package io.unico.sdk.capture

/** The dependency HoverListenerFactory resolves and hands to [DefaultHoverListener]. */
interface ListenerDependency
