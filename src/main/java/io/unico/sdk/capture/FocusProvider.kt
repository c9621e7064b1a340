package io.unico.sdk.capture

/** The focus provider that FocusFeature holds. */
interface FocusProvider
