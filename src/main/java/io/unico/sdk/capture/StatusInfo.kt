package io.unico.sdk.capture

/** A status handed to StatusListener.onStatus. */
interface StatusInfo
