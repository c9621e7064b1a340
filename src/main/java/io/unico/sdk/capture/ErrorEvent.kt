package io.unico.sdk.capture

/** An error to report: the throwable, where it came from, and its details (HttpNetworkClient gives the request's). */
class ErrorEvent(val throwable: Throwable, val origin: ErrorOrigin, val properties: List<ErrorProperty> = emptyList())
