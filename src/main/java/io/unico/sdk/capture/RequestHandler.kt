package io.unico.sdk.capture

/** A handler of requests, as [CredentialWrapperFactory] creates it. */
interface RequestHandler
