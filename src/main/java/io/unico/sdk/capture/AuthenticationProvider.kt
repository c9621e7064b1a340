package io.unico.sdk.capture

/** An authentication provider (DelegatingAuthenticationProvider). */
interface AuthenticationProvider {
    suspend fun authenticate(): AuthenticationResult
}
