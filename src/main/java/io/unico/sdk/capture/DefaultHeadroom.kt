package io.unico.sdk.capture

/** The [Headroom] that HeadroomProvider builds, over the registered [AlphaSetter]. */
class DefaultHeadroom(private val alphaSetter: AlphaSetter) : Headroom
