package io.unico.sdk.capture

/** The capture environment: the [EnvironmentEvent] an EnvironmentListener is given, under the name ListenerDelegate and the capture set-up use. */
typealias CaptureEnvironment = EnvironmentEvent
