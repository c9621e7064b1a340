/*
 * Forwards every dispatched boolean unchanged to the listener given at construction.
 */
package io.unico.sdk.capture

class ActionBarHolder(private val listener: BooleanListener) {

    fun dispatch(eventId: Boolean) {
        listener.onChanged(eventId)
    }
}
