/*
 * Closes the held DorothyActivity by calling finish() each time it is invoked.
 */
package io.unico.liveness.dorothy.presentation

internal class DorothyActivityErrorFinish(private val activity: DorothyActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
