package io.unico.sdk.capture

/** A SuspendLoader's response: it holds the loaded data. */
class LoadResponse<T>(private val data: T)
