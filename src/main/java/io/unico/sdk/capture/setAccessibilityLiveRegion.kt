package io.unico.sdk.capture

/** The three values that addFocusables takes from a [restoreDefaultFocus]. */
class setAccessibilityLiveRegion(val first: Any?, val second: Any?, val third: Any?)
