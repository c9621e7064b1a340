/*
 * Implements AuthenticationProvider by returning the wrapped Authenticator's result unchanged.
 */
package io.unico.sdk.capture

public class DelegatingAuthenticationProvider(
    private val authenticator: Authenticator,
) : AuthenticationProvider {

    override suspend fun authenticate(): AuthenticationResult {
        return authenticator.authenticate()
    }
}
