package io.unico.sdk.capture

/** The focus contract that FocusFeature implements. */
interface FocusContract
