/*
 * Returns a new HorizontalFadingEdgeTask each time it is invoked.
 */
package io.unico.sdk.capture

object HorizontalFadingEdgeTaskFactory : () -> Any {
    override fun invoke() = create()
    fun create() = HorizontalFadingEdgeTask()
}
