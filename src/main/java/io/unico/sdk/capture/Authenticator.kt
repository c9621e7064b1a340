package io.unico.sdk.capture

/** What DelegatingAuthenticationProvider hands authentication on to. */
interface Authenticator {
    suspend fun authenticate(): AuthenticationResult
}
