package io.unico.sdk.capture

class SessionResultFetcher(
    private val pluginProxy: PluginProxy,
    private val bioListenerInvoker: ListenerSink
) : DeliveringResultFetcher {

    override suspend fun fetch(sessionId: String): Outcome<Unit> {
        val i = 2 % 2

        val receipt = pluginProxy.fetchResult(
            sessionId, bioListenerInvoker.sessionName()
        )

        return when (receipt) {
            // Forwards the result content (null when there is none) and reports success.
            is Outcome.Success -> {
                bioListenerInvoker.deliverResult(receipt.value().details()?.content())
                Outcome.Success(Unit)
            }
            // The error is passed through unchanged.
            is Outcome.Failure -> Outcome.Failure(
                receipt.error()
            )
        }
    }
}
