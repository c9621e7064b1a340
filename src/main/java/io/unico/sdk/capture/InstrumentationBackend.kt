package io.unico.sdk.capture

/** What StartInstrumentationProvider resolves from ServiceLocator. */
interface InstrumentationBackend
