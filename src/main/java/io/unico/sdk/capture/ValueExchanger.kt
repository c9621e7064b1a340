package io.unico.sdk.capture

/** Exchanges a stored value for the header value that [ApiDataSourceImpl] sends. */
interface ValueExchanger {
    suspend fun exchange(value: String): ApiResult<String>
}
