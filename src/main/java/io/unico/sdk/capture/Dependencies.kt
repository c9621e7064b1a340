package io.unico.sdk.capture

/** The dependencies that DefaultDependencies implements. */
interface Dependencies
