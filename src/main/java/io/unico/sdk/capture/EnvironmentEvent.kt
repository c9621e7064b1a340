package io.unico.sdk.capture

/** An event that an EnvironmentListener is given. */
interface EnvironmentEvent
