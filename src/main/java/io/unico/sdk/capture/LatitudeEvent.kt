package io.unico.sdk.capture

/** The event of EventVisitor.onLatitudeChanged/onLatitudeFailed and SafeDispatcher.dispatchLatitude. */
interface LatitudeEvent
