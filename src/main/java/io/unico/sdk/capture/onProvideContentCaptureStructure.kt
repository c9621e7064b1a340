package io.unico.sdk.capture

/** The hasExplicitFocusable that ResolveClassFunction builds on the registered setSystemGestureExclusionRects. */
class onProvideContentCaptureStructure(private val starter: setSystemGestureExclusionRects) : hasExplicitFocusable
