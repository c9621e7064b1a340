package io.unico.sdk.capture

/** The [RequestHandler] that holds the registered [RequestService]. */
class PendingRequestHandler(private val service: RequestService) : RequestHandler
