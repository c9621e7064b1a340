package io.unico.sdk.capture

/** The drag structure that [ContentReceiver] takes. */
interface DragStructureApi
