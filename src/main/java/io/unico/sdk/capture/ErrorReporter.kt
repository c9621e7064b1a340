package io.unico.sdk.capture

interface ErrorReporter {
    fun report(event: ErrorEvent)
}
