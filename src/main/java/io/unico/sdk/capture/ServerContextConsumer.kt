package io.unico.sdk.capture

/** Processes a server context (ServerContextConsumerImpl). */
interface ServerContextConsumer {
    suspend fun process(serverContext: String)
}
