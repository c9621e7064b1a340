package io.unico.sdk.capture

/** The ScrollIndicators that ScrollIndicatorsProvider builds; it holds its dependency. */
class ScrollIndicatorsComponent(private val dependency: ScrollIndicatorsDependency) : ScrollIndicators
