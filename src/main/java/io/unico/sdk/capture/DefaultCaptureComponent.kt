/*
 * Implements CaptureComponent with only a stored ComponentSource, adding no members of its own.
 */
package io.unico.sdk.capture

internal class DefaultCaptureComponent(private val source: ComponentSource) : CaptureComponent
