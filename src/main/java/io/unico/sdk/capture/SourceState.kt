package io.unico.sdk.capture

/** What [ResultSource.currentState] gives (SourceStateProvider). */
interface SourceState
