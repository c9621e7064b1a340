package io.unico.sdk.capture

/**
 * The capture dependency that CaptureInjector registers (created with no arguments) and the
 * Delegator lookups, InsetsFactory and the stack/texture suppliers resolve; CaptureDependencyImpl is one.
 */
open class CaptureDependency
