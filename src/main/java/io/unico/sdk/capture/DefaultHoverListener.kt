package io.unico.sdk.capture

/** The [HoverListener] that HoverListenerFactory builds, over the registered [ListenerDependency]. */
class DefaultHoverListener(private val dependency: ListenerDependency) : HoverListener
