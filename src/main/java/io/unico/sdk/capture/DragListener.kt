package io.unico.sdk.capture

/** The drag listener that DragListenerFactory creates. */
interface DragListener
