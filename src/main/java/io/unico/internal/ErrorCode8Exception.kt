package io.unico.internal

/** The failure that the SDK reports to a status listener as an OzException with code 8. */
internal class ErrorCode8Exception(message: String? = null) : Exception(message)
