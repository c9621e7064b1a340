package io.unico.internal

/** The failure that OzAbstractMediaOzShotSet throws when renewing the attempts is refused with an error code 6, 7 or 8. */
internal class EventSessionIdException : Exception()
