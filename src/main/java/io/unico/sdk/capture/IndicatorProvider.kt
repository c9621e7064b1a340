package io.unico.sdk.capture

/** What IndicatorFeature is built with. */
interface IndicatorProvider
