package io.unico.sdk.capture

/** The scroll-indicators part: CaptureTimeoutFactories registers ScrollIndicatorsProvider under it, ScrollIndicatorsHolder holds one. */
interface ScrollIndicators

/** ScrollIndicatorsProvider's name for ScrollIndicators. */
typealias ScrollIndicatorsApi = ScrollIndicators
