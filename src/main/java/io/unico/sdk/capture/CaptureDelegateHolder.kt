/*
 * Keeps one process-wide CaptureDelegate and relays static calls to it. Until getOrCreate has run,
 * every forwarding method returns null or does nothing, so a null result means no delegate exists
 * rather than a delegate's answer. Once set, the delegate is never replaced, because getOrCreate
 * is the only writer.
 */
package io.unico.sdk.capture

/**
 * Holds the shared [CaptureDelegate] and forwards calls to it once it is set.
 */
object CaptureDelegateHolder {
    /**
     * Volatile so a delegate stored under the lock on one thread is seen by the unlocked reads in
     * the forwarding methods on other threads.
     */
    @Volatile
    private var instance: CaptureDelegate? = null

    @JvmStatic
    fun handleHolderEvent(event: HolderEvent): Boolean? = instance?.handleHolderEvent(event)

    @JvmStatic
    fun handleQueuedEvent(event: QueuedEvent, value: String?, configuration: EventConfiguration?): String? =
        instance?.handleQueuedEvent(event, value, configuration)

    @JvmStatic
    fun handlePreferencesEvent(event: PreferencesEvent): Boolean? = instance?.handlePreferencesEvent(event)

    @JvmStatic
    fun handleFileEvent(event: FileEvent): Boolean? = instance?.handleFileEvent(event)

    @JvmStatic
    fun handleSurfaceEvent(event: SurfaceEvent): Boolean? = instance?.handleSurfaceEvent(event)

    @JvmStatic
    fun checkValue(value: String?): Boolean? = instance?.checkValue(value)

    @JvmStatic
    fun start() {
        instance?.start()
    }

    @JvmStatic
    fun handleVisibilityEvent(event: VisibilityEvent): Boolean? = instance?.handleVisibilityEvent(event)

    @JvmStatic
    fun checkStarted(): Boolean? = instance?.checkStarted()

    @JvmStatic
    fun checkStopped(): Boolean? = instance?.checkStopped()

    @JvmStatic
    fun resolveValue(value: String? = null): String? = instance?.resolveValue(value)

    @JvmStatic
    fun submitValue(value: String) {
        instance?.submitValue(value)
    }

    @JvmStatic
    fun currentValue(): String? = instance?.currentValue()

    @JvmStatic
    fun clearValue(value: String) {
        instance?.clearValue(value)
    }

    @JvmStatic
    fun handlePermissionResult(data: PermissionRequest.Result) {
        instance?.handlePermissionResult(data)
    }

    @JvmStatic
    fun stop() {
        instance?.stop()
    }

    /** Creates the delegate under the lock when none is set yet. */
    fun getOrCreate(domain: CaptureProvider): CaptureDelegate {
        // Fast path: once a delegate exists it is returned without taking the lock.
        instance?.let { return it }
        return synchronized(this) {
            // Rechecks under the lock so threads that both missed the fast path create only one
            // delegate; later callers get the stored instance.
            instance ?: domain.create().also { instance = it }
        }
    }

}
