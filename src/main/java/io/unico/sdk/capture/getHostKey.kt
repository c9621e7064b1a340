package io.unico.sdk.capture

/** The host key that getHostInfo holds. */
interface getHostKey
