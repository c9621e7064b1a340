package io.unico.sdk.capture

/** One of the parts that addExtraDataToAccessibilityNodeInfo is built with (ContextClickDecoder resolves them from the ServiceLocator); its callers call no member. */
interface hasExplicitFocusable
