/*
 * Carries a changed capture source, its enabled flag and a label as a CaptureEvent.
 */
package io.unico.sdk.capture

class SourceCaptureEvent(
    private val changed: CaptureSource,
    private val enabled: Boolean,
    private val label: String,
) : CaptureEvent
