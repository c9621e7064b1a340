package io.unico.sdk.capture

class ListenerNotifier(
    private val registry: ListenerRegistry,
) : InputHandler<List<ResultItem>?, Boolean?> {
    override fun handle(input: List<ResultItem>?): Boolean? = notifyListeners(input)

    // Passes the list to every registered listener; null input yields null.
    private fun notifyListeners(list: List<ResultItem>?): Boolean? {
        if (list != null) {
            for (listener in registry.listeners()) {
                listener.onResult(CallbackSource.instance.callback(), list)
            }
            return true
        }
        return null
    }
}
