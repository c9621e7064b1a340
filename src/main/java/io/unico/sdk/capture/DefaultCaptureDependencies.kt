/*
 * Wraps a capture source and environment as SourceCaptureDependencies, adding no members here.
 */
package io.unico.sdk.capture

class DefaultCaptureDependencies(
    private val source: CaptureSource,
    private val environment: CaptureEnvironment
) : SourceCaptureDependencies
