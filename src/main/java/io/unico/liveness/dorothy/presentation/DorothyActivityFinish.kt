/*
 * Calls finish() on the held DorothyActivity whenever invoked as a no-argument function.
 */
package io.unico.liveness.dorothy.presentation

internal class DorothyActivityFinish(private val activity: DorothyActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
