package io.unico.sdk.capture

/** What a [DrawSource] fetched. */
class DrawResult
