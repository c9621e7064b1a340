/*
 * Declares the calls a delegate answers: event handlers, value lookups and updates, a permission
 * result, and start and stop with status checks. Five event handlers and the three check methods
 * return Booleans; handleQueuedEvent, resolveValue and currentValue return nullable strings.
 */
package io.unico.sdk.capture

/** What [CaptureDelegateHolder] forwards its calls to once a [CaptureProvider] has created it. */
interface CaptureDelegate {
    fun handleHolderEvent(event: HolderEvent): Boolean
    fun handleQueuedEvent(event: QueuedEvent, value: String?, configuration: EventConfiguration?): String?
    fun handlePreferencesEvent(event: PreferencesEvent): Boolean
    fun handleFileEvent(event: FileEvent): Boolean
    fun handleSurfaceEvent(event: SurfaceEvent): Boolean
    fun checkValue(value: String?): Boolean
    fun start()
    fun handleVisibilityEvent(event: VisibilityEvent): Boolean
    fun checkStarted(): Boolean
    fun checkStopped(): Boolean
    fun resolveValue(value: String?): String?
    fun submitValue(value: String)
    fun currentValue(): String?
    fun clearValue(value: String)
    fun handlePermissionResult(data: PermissionRequest.Result)
    fun stop()
}
