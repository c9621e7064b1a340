package io.unico.sdk.capture

/** The DragListener that DragListenerFactory builds on the resolved CaptureComponent. */
class ComponentDragListener(private val component: CaptureComponent) : DragListener
