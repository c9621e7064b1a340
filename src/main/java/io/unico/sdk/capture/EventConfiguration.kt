package io.unico.sdk.capture

/** The configuration that goes with a [QueuedEvent]. */
class EventConfiguration
