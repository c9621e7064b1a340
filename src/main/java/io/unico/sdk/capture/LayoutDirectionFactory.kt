/*
 * Supplies a new setLayoutDirection instance each time this factory object is invoked.
 */
package io.unico.sdk.capture

object LayoutDirectionFactory : () -> setLayoutDirection {
    override fun invoke(): setLayoutDirection = setLayoutDirection()
}
