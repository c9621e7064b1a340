package io.unico.sdk.capture

/** The type IndicatorFeature provides. */
interface IndicatorContract
