package io.unico.sdk.capture

/** The capture dependencies that DefaultCaptureDependencies gives from a capture source and environment. */
interface SourceCaptureDependencies
