/*
 * Receives each reported ErrorEvent; each implementation decides how to handle it.
 */
package io.unico.sdk.capture

interface ErrorHandler {
    fun handle(event: ErrorEvent)
}
