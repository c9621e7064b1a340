package io.unico.sdk.capture

/** The event of EventVisitor.onMotionEvent. */
interface MotionEventInfo
