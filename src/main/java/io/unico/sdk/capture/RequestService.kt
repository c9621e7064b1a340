package io.unico.sdk.capture

/** The request service registered in ServiceLocator, which [PendingRequestHandler] wraps. */
interface RequestService
