package io.unico.sdk.capture

/** The monitor CaptureController is built with; it calls no member. */
interface CaptureMonitor
