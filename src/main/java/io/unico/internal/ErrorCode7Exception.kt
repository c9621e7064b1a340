package io.unico.internal

/** The failure that the SDK reports to a status listener as an OzException with code 7. */
internal class ErrorCode7Exception(message: String? = null) : Exception(message)
