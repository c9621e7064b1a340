package io.unico.sdk.capture

/** An error to report: the throwable and where it came from. */
class ErrorEvent(val throwable: Throwable, val origin: ErrorOrigin)
