package io.unico.sdk.capture

/** The type LayoutFeature provides. */
interface LayoutContract
