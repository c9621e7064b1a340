package io.unico.sdk.capture

/** The colour box that getHostInfo holds. */
interface getColorBoxMessage
