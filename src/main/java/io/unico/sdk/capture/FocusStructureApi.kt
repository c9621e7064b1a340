package io.unico.sdk.capture

/** The focus structure that [ContentReceiver] takes. */
interface FocusStructureApi
