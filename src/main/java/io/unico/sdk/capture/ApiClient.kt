package io.unico.sdk.capture

/** The chainable request that setVolumeControlStream builds: each setter returns an [ApiClient] so calls can be chained. */
interface ApiClient {
    fun withPath(path: Endpoints): ApiClient

    fun withConfig(config: Any): ApiClient

    fun withHeader(header: String): ApiClient

    fun withParams(params: MutableMap<String, String>): ApiClient

    fun withBody(body: SessionRequest): ApiClient

    /** Suspends until the request completes and returns its response typed by the given class. */
    suspend fun <T> execute(type: Class<T>): Response<T>
}
