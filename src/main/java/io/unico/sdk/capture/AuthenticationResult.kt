package io.unico.sdk.capture

/** The result of an authentication, as Authenticator gives it. */
interface AuthenticationResult
