package io.unico.sdk.capture

/** A part of DefaultCaptureController, resolved by ReflectiveLookupLambda; its callers call no member. */
interface CaptureTracker
