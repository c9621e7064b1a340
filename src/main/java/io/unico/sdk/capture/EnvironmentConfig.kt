package io.unico.sdk.capture

/** The environment event that an EnvironmentCallback hands to its EnvironmentListener. */
interface EnvironmentConfig : EnvironmentEvent
