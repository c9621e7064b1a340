/*
 * Sends each non-null capture event to every observer from the EventObserverRegistry, passing each
 * the current EventScope.
 */
package io.unico.sdk.capture

class CaptureEventDispatcher(
    private val dispatchOptimizer: EventObserverRegistry
) : EventHandler {

    /**
     * The untyped event is cast to CaptureEvent?, so a non-null object of another type throws
     * ClassCastException.
     */
    override fun handle(event: Any?) =
        dispatch(event as CaptureEvent?)

    /**
     * Returns true once all observers are notified and null for a null event. It never returns
     * false.
     */
    private fun dispatch(event: CaptureEvent?): Boolean? {
        if (event != null) {
            dispatchOptimizer.observers().forEach {
                it.onEvent(EventScope.Companion.current(), event)
            }
            return true
        }

        return null
    }
}
