package io.unico.sdk.capture

/** What StartInstrumentationProvider builds over the registered InstrumentationBackend. */
interface CaptureInstrumentation
