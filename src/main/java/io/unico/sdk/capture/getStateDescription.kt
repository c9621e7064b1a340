package io.unico.sdk.capture

/**
 * The object whose INSTANCE addExtraDataToAccessibilityNodeInfo and showAssist take by reflection; the
 * method they then call is named by a hidden table that the project doesn't hold.
 */
object getStateDescription
