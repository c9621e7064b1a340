package io.unico.sdk.capture

/**
 * Passes a non-null payload to every listener of [source]; yields null when there is no payload.
 */
class ListenerNotifier(private val source: ListenerRegistry) :
    Mapper {
    override fun map(value: Any?): Boolean? {
        return notifyListeners(value as EventPayload?)
    }

    private fun notifyListeners(payload: EventPayload?): Boolean? {
        if (payload != null) {
            for (listener in source.listeners()) {
                listener.onEvent(
                    SettingsKeys.defaultKey(),
                    payload
                )
            }
            return true
        }
        return null
    }
}
