package io.unico.sdk.capture

/** The source a capture comes from, as the DI layer registers it. */
interface CaptureSource
