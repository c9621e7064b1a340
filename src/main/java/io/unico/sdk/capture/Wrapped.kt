package io.unico.sdk.capture

/** A value as a SearchRepository hands it back: it holds the value. */
class Wrapped<T>(private val value: T)
