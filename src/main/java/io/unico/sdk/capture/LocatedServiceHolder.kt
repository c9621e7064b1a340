package io.unico.sdk.capture

/** Holds the [LocatedService] that LocatedServiceHolderLambda resolved. */
class LocatedServiceHolder(private val service: LocatedService)
