package io.unico.sdk.capture

/** An event that an EventVisitor visits. */
interface OptionsMenuEvent
