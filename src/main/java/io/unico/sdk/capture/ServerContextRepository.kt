package io.unico.sdk.capture

/** Fetches the startup context for a server context (ServerContextConsumerImpl). */
interface ServerContextRepository {
    suspend fun fetch(serverContext: String): FetchResult<StartupContext>
}
