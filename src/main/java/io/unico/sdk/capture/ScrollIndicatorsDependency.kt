package io.unico.sdk.capture

/** What ScrollIndicatorsProvider resolves from the container to build a ScrollIndicatorsComponent. */
interface ScrollIndicatorsDependency
