/*
 * Singleton factory that returns a new DocumentComponentImpl on every call, whether it is invoked
 * as a function or through create().
 */
package io.unico.sdk.capture

internal object DocumentFactory : () -> DocumentComponent {
    override fun invoke(): DocumentComponent = create()
    fun create(): DocumentComponent = DocumentComponentImpl()
}
