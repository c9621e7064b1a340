package io.unico.sdk.capture

/** The component HeadroomProvider builds (a [DefaultHeadroom] over the registered [AlphaSetter]). */
interface Headroom
