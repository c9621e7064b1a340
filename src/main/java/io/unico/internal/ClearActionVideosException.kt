package io.unico.internal

/** The failure that OzAbstractMediaOzShotSet throws when renewing the attempts fails otherwise. */
internal class ClearActionVideosException : Exception()
