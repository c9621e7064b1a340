package io.unico.sdk.capture

/** The role that [ContentReceiver] fills. */
interface ContentReceiverApi
