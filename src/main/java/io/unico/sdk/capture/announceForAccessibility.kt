package io.unico.sdk.capture

/** The part whose text addExtraDataToAccessibilityNodeInfo hands back. */
interface announceForAccessibility {
    fun AcessoBioListener(): String
}
