package io.unico.sdk.capture

/** The part registered in the ServiceLocator that ResolveClassFunction and findFocus are built with; its callers call no member. */
interface setSystemGestureExclusionRects
