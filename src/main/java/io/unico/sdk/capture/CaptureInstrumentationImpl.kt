package io.unico.sdk.capture

/** The CaptureInstrumentation over an InstrumentationBackend (StartInstrumentationProvider). */
internal class CaptureInstrumentationImpl(private val backend: InstrumentationBackend) : CaptureInstrumentation
