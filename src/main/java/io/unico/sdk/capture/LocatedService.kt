package io.unico.sdk.capture

/** The service LocatedServiceHolderLambda resolves by name and wraps in a [LocatedServiceHolder]. */
interface LocatedService
