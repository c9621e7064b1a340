/*
 * Lists camera errors, each carrying a fixed Portuguese message that getMessageError returns.
 */
package io.unico.sdk.capture

enum class ErrorCamera(private val messageError: String) {
    INTERFACE_LISTENER_ACESSOBIO("A Activity deve implementar AcessoBioListener");

    fun getMessageError(): String = messageError
}
