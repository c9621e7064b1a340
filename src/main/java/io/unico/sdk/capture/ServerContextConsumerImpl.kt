package io.unico.sdk.capture

class ServerContextConsumerImpl(
    private val cameraController: ServerContextRepository,
    private val listener: StartupStateHolder
) : ServerContextConsumer {
    // Fetches once and hands the startup content to the listener only when the fetch succeeded.
    override suspend fun process(
        serverContext: String
    ) {
        when (val result = cameraController.fetch(serverContext)) {
            is FetchResult.Success -> {
                listener.publish(result.payload().content())
            }

            else -> {}
        }
    }
}
