package io.unico.sdk.capture

/** The event of EventVisitor.onFeatureDrawable. */
interface FeatureDrawableEvent
