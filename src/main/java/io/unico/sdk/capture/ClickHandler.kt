package io.unico.sdk.capture

/** The type ScrollChangeListenerHolder is handed on as; its callers call no member. */
interface ClickHandler
