/*
 * Forwards a Boolean to every flow in the registry under the current default key.
 */
package io.unico.sdk.capture

class BooleanFlowNotifier(
    private val source: FlowRegistry
) : BooleanHandler {

    override fun handle(value: Any?): Any? {
        // A non-null value that isn't a Boolean makes this cast throw.
        return dispatch(value as Boolean?)
    }

    private fun dispatch(shouldNotify: Boolean?): Boolean? {
        // Emits and returns true for a value, or returns null without emitting for null.
        if (shouldNotify != null) {
            val flag = shouldNotify
            for (flow in source.flows()) {
                flow.emit(FlowKey.Defaults.current(), flag)
            }
            return true
        }
        return null
    }
}
