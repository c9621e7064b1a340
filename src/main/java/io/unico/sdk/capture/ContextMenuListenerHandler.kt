package io.unico.sdk.capture

/** The type ScrollIndicatorsHolder is handed on as; its callers call no member. */
interface ContextMenuListenerHandler
