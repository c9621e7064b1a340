/*
 * Adapts a generic Callback so a string request is sent to every registered listener under the
 * default event key, returning true, or null for a null request.
 */
package io.unico.sdk.capture

class ListenerNotifier(private val service: ListenerRegistry) : Callback {

    /**
     * A non-null request that is not a String fails this cast before dispatch runs.
     */
    override operator fun invoke(request: Any?): Any? = dispatch(request as String?)

    private fun dispatch(request: String?): Boolean? =
        request?.let { service.listeners().forEach { it.onEvent(EventType.DEFAULT.key(), request) }; true }

}
